/*
 * Employment section of a person summary, built by ByuPersonSummaryHandler from
 * employee_information. It holds a nested DateHired, which the handler builds from a further
 * date_hired object, next to the department, role and job title strings.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class EmployeeInformation {

    private DateHired dateHired;
    private String department;
    private String employeeRole;
    private String jobTitle;

    public EmployeeInformation(DateHired dateHired, String department, String employeeRole, String jobTitle) {
        this.dateHired = dateHired;
        this.department = department;
        this.employeeRole = employeeRole;
        this.jobTitle = jobTitle;
    }

    public DateHired getDateHired() {
        return dateHired;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmployeeRole() {
        return employeeRole;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
