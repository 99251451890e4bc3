/*
 * Identifier section of a person summary, copied from the identifiers object of the service
 * response. Every identifier, the issue number included, is held as a String exactly as the
 * handler's optString returned it, with no parsing or validation.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class Identifiers {

    private String byuId;
    private String byuIdIssueNumber;
    private String netId;
    private String personId;
    private String ssn;

    public Identifiers(String byuId, String byuIdIssueNumber, String netId, String personId, String ssn) {
        this.byuId = byuId;
        this.byuIdIssueNumber = byuIdIssueNumber;
        this.netId = netId;
        this.personId = personId;
        this.ssn = ssn;
    }

    public String getByuId() {
        return byuId;
    }

    public String getByuIdIssueNumber() {
        return byuIdIssueNumber;
    }

    public String getNetId() {
        return netId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getSsn() {
        return ssn;
    }
}
