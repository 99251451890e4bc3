/*
 * Short one-line view of a person, read from summary_line and built by ByuPersonSummaryHandler.
 * Several values, such as ID, net ID, birth date, gender, email and roles, also appear in other
 * sections. This object keeps its own copies parsed from its own part of the response.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

import java.util.Date;

public class SummaryLine {

    private String byuId;
    private Date dateOfBirth;
    private boolean deceased;
    private String email;
    private String employeeRole;
    private String gender;
    private boolean mergePending;
    private String netId;
    /**
     * The four flags are primitive booleans, so this class cannot tell a missing flag from a false
     * or a true one.
     */
    private boolean organization;
    private boolean restricted;
    /**
     * sortName is the only name held in this section; the complete and preferred names are kept in
     * Names.
     */
    private String sortName;
    private String studentRole;
    private String suffix;

    /**
     * Takes thirteen values by position, and organization and restricted are adjacent booleans, so
     * swapping them in the handler would compile without error. The handler's argument order is
     * all that links each flag to its key.
     */
    public SummaryLine(String byuId, Date dateOfBirth, boolean deceased, String email, String employeeRole,
                       String gender, boolean mergePending, String netId, boolean organization,
                       boolean restricted, String sortName, String studentRole, String suffix) {
        this.byuId = byuId;
        this.dateOfBirth = dateOfBirth;
        this.deceased = deceased;
        this.email = email;
        this.employeeRole = employeeRole;
        this.gender = gender;
        this.mergePending = mergePending;
        this.netId = netId;
        this.organization = organization;
        this.restricted = restricted;
        this.sortName = sortName;
        this.studentRole = studentRole;
        this.suffix = suffix;
    }

    public String getByuId() {
        return byuId;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public boolean isDeceased() {
        return deceased;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeRole() {
        return employeeRole;
    }

    public String getGender() {
        return gender;
    }

    public boolean isMergePending() {
        return mergePending;
    }

    public String getNetId() {
        return netId;
    }

    public boolean isOrganization() {
        return organization;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public String getSortName() {
        return sortName;
    }

    public String getStudentRole() {
        return studentRole;
    }

    public String getSuffix() {
        return suffix;
    }
}
