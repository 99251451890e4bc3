/*
 * Plain holder filled through setters, with every value kept as a string, including the deceased,
 * employee and student flags.
 */
package edu.byu.suite.apps.idCard;

/**
 * A person related to the card holder, as the ID card service lists them.
 */
public class IdCardRelationship {
    /**
     * Protected, so readable by subclasses and by code in this package; the class itself offers no
     * getters.
     */
    protected String type;
    protected String name;
    protected String personId;
    /**
     * Stored exactly as given; nothing here turns it into a boolean.
     */
    protected String deceased;
    protected String employee;
    protected String student;
    protected String affiliation;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setDeceased(String deceased) {
        this.deceased = deceased;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }
}
