/*
 * Immutable holder for GetCoursesTask's inputs: a web session plus the year-term and department
 * that form the request path. The constructor stores values as given, nulls included. The task
 * rejects a missing or expired session, but year-term and department must be non-null.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.security.websession.WebSession;

public class CoursesParams {
    private final WebSession webSession;
    private final YearTerm yearTerm;
    private final Department department;

    public CoursesParams(WebSession ws, YearTerm yearTerm, Department department) {
        this.webSession = ws;
        this.yearTerm = yearTerm;
        this.department = department;
    }

    public WebSession getWebSession() {
        return webSession;
    }

    public YearTerm getYearTerm() {
        return this.yearTerm;
    }

    public Department getDepartment() {
        return this.department;
    }


}
