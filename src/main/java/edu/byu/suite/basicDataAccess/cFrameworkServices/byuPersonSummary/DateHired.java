/*
 * Hire details nested inside the employment section: a Date produced by the handler's
 * parseStringToDate, plus qualification and years of service, with years of service kept as text
 * rather than a number.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

import java.util.Date;

public class DateHired {

    private Date date;
    private String qualification;
    private String yearsOfService;

    public DateHired(Date date, String qualification, String yearsOfService) {
        this.date = date;
        this.qualification = qualification;
        this.yearsOfService = yearsOfService;
    }

    public Date getDate() {
        return date;
    }

    public String getQualification() {
        return qualification;
    }

    public String getYearsOfService() {
        return yearsOfService;
    }
}
