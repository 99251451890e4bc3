/*
 * Student section of a person summary, holding only the student role string read from
 * student_information.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class StudentInformation {

    private String studentRole;

    public StudentInformation(String studentRole) {
        this.studentRole = studentRole;
    }

    public String getStudentRole() {
        return studentRole;
    }
}
