/*
 * Contact section of a person summary, filled by ByuPersonSummaryHandler from the
 * contact_information object. The two addresses are string arrays and the other values are plain
 * strings.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class ContactInformation {

    private String email;
    private String[] mailingAddress;
    private String phoneNumber;
    private String[] workAddress;
    private String workPhone;

    /**
     * Each address array is stored by reference, so later changes to it show through the getters.
     */
    public ContactInformation(String email, String[] mailingAddresses, String phoneNumber,
                               String[] workAddresses, String workPhone) {
        this.email = email;
        this.mailingAddress = mailingAddresses;
        this.phoneNumber = phoneNumber;
        this.workAddress = workAddresses;
        this.workPhone = workPhone;
    }

    public String getEmail() {
        return email;
    }

    public String[] getMailingAddress() {
        return mailingAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String[] getWorkAddress() {
        return workAddress;
    }

    public String getWorkPhone() {
        return workPhone;
    }
}
