/*
 * Immutable holder for the four inputs of GetCourseDetailsTask: the web session plus the
 * year-term, department and course summary whose values form the request path. Every field is
 * final and set once by the constructor, which stores nulls as given. The task checks only the
 * session; the other three are read without a check and must be non-null.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.security.websession.WebSession;

public class CourseDetailsParams {
    private final WebSession webSession;
    private final YearTerm yearTerm;
    private final Department department;
    private final CourseSummary courseSummary;

    public CourseDetailsParams(WebSession ws, YearTerm yearTerm, Department department, CourseSummary courseSummary) {
        this.webSession = ws;
        this.yearTerm = yearTerm;
        this.department = department;
        this.courseSummary = courseSummary;
    }

    public WebSession getWebSession() {
        return webSession;
    }

    public YearTerm getYearTerm() {
        return yearTerm;
    }

    public Department getDepartment() {
        return department;
    }

    public CourseSummary getCourseSummary() {
        return this.courseSummary;
    }
}
