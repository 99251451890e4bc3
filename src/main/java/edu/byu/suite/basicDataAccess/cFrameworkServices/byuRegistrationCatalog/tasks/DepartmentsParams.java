/*
 * Immutable pair of web session and year-term read by GetDepartmentsTask; values are stored as
 * given, and the year-term must be non-null because the task reads it without a check.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.security.websession.WebSession;

public class DepartmentsParams {
    private final WebSession webSession;
    private final YearTerm yearTerm;

    public DepartmentsParams(WebSession ws, YearTerm yearTerm) {
        this.webSession = ws;
        this.yearTerm = yearTerm;
    }

    public WebSession getWebSession() {
        return webSession;
    }

    public YearTerm getYearTerm() {
        return this.yearTerm;
    }


}
