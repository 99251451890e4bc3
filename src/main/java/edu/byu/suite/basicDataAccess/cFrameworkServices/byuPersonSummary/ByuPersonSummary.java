/*
 * Holds one person's summary from the person summary service, grouped into sections for contact,
 * employment, identifiers, names, personal, student and summary line, plus a photo URL and
 * warnings. ByuPersonSummaryHandler builds it in one constructor call from the parsed response,
 * and callers read it through the getters. Fields are assigned only in the constructor.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

public class ByuPersonSummary {

    /**
     * Endpoint that ByuPersonSummaryTask passes to CFrameworkServiceClient; no person ID is
     * appended, so the session cookie alone decides whose summary is returned.
     */
    public static final String URI = "https://registry.example/services/personSummary/";

    private ContactInformation contactInformation;
    private EmployeeInformation employeeInformation;
    private Identifiers identifiers;
    private Names names;
    private PersonalInformation personalInformation;
    private String photoUrl;
    private StudentInformation studentInformation;
    private SummaryLine summaryLine;
    private String[] warnings;

    /**
     * Stores each argument reference as given, without copying or checking; the handler's argument
     * order must match this parameter order.
     */
    public ByuPersonSummary(ContactInformation contactInformation, EmployeeInformation employeeInformation,
            Identifiers identifiers, Names names, PersonalInformation personalInformation, String photoUrl,
            StudentInformation studentInformation, SummaryLine summaryLine, String[] warnings) {
        this.contactInformation = contactInformation;
        this.employeeInformation = employeeInformation;
        this.identifiers = identifiers;
        this.names = names;
        this.personalInformation = personalInformation;
        this.photoUrl = photoUrl;
        this.studentInformation = studentInformation;
        this.summaryLine = summaryLine;
        this.warnings = warnings;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public EmployeeInformation getEmployeeInformation() {
        return employeeInformation;
    }

    public Identifiers getIdentifiers() {
        return identifiers;
    }

    public Names getNames() {
        return names;
    }

    public PersonalInformation getPersonalInformation() {
        return personalInformation;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public StudentInformation getStudentInformation() {
        return studentInformation;
    }

    public SummaryLine getSummaryLine() {
        return summaryLine;
    }

    /**
     * Returns the stored array itself, so any change a caller makes is seen by every other reader
     * of this summary.
     */
    public String[] getWarnings() {
        return warnings;
    }
}
