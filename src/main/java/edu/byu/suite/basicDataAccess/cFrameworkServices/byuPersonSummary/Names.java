/*
 * Name section of a person summary, holding the complete and preferred names read from the names
 * object of the response.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class Names {

    private String completeName;
    private String preferredName;

    public Names(String completeName, String preferredName) {
        this.completeName = completeName;
        this.preferredName = preferredName;
    }

    public String getCompleteName() {
        return completeName;
    }

    public String getPreferredName() {
        return preferredName;
    }
}
