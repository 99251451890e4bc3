/*
 * Turns an HTTP response from the person summary service into a ByuPersonSummary. handleResponse
 * accepts only status 200. extractPersonSummary then reads the body as a string, unwraps it to the
 * inner object, and passes each named sub-object to a matching extract method that builds one
 * section. Every field lookup uses the opt helpers inherited from JsonParsingHelper, and the date
 * fields go through parseStringToDate.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

import android.util.Log;

import edu.byu.suite.basicDataAccess.ParseException;
import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.JsonParsingHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

public class ByuPersonSummaryHandler extends JsonParsingHelper implements ResponseHandler<ByuPersonSummary> {

    @Override
    public ByuPersonSummary handleResponse(HttpResponse httpResponse) throws IOException, ParseException {
        StatusLine status = httpResponse.getStatusLine();
        // A status of 300 or above, such as 404, fails here with an HttpResponseException as the
        // cause, carrying the code and the reason phrase.
        if (status.getStatusCode() >= 300) {
            Log.e("PersonSummaryClient", "Got invalid status code: " + status);
            throw new UnableToRetrieveDataException("Unable to retrieve personSummary",
                    new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
        }
        else if (status.getStatusCode() != 200) {
            // Any other status that is not 200, such as 204 or a 1xx code, reaches this branch and
            // fails with only the status text in the message and no cause.
            Log.e("PersonSummaryClient", "Got invalid status code: " + status);
            throw new UnableToRetrieveDataException("Unable to retrieve personSummary, http error: " + status);
        }

        // Only a 200 response gets this far and is parsed.
        return extractPersonSummary(httpResponse);
    }

    private ByuPersonSummary extractPersonSummary(HttpResponse httpResponse) throws ParseException {
        String data = ConverterUtils.convertEntityContentToString(httpResponse);
        // The summary sits inside a "response" wrapper under the service name, the first key of
        // the path.
        JSONObject obj = unwrapToObj(data, "Person Summary Service", "response");

        // Each section is read from its own key of the unwrapped object. The argument order must
        // match the ByuPersonSummary constructor, and several neighbouring parameters share a
        // type, so a swap would still compile.
        return new ByuPersonSummary(
                extractContactInformation(optObj(obj, "contact_information")),
                extractEmployeeInformation(optObj(obj, "employee_information")),
                extractIdentifiers(optObj(obj, "identifiers")),
                extractNames(optObj(obj, "names")),
                extractPersonalInformation(optObj(obj, "personal_information")),
                optString(obj, "photo_URL"),
                extractStudentInformation(optObj(obj, "student_information")),
                extractSummaryLine(optObj(obj, "summary_line")),
                optArray(optArr(obj, "warnings"), String.class));

    }

    private ContactInformation extractContactInformation(JSONObject obj) {
        return new ContactInformation(
                optString(obj, "email"),
                optArray(optArr(obj, "mailing_address"), String.class),
                optString(obj, "phone_number"),
                optArray(optArr(obj, "work_address"), String.class),
                optString(obj, "work_phone"));
    }

    private EmployeeInformation extractEmployeeInformation(JSONObject obj) {
        return new EmployeeInformation(
                extractDateHired(optObj(obj, "date_hired")),
                optString(obj, "department"),
                optString(obj, "employee_role"),
                optString(obj, "job_title"));
    }

    /**
     * The hire date is an object nested one level below employee_information, so it is built by
     * its own method from the date_hired key.
     */
    private DateHired extractDateHired(JSONObject obj) {
        return new DateHired(
                parseStringToDate(optString(obj, "date")),
                optString(obj, "qualification"),
                optString(obj, "years_of_service"));
    }

    /**
     * Every identifier is kept as the string optString returns, including the ones that look
     * numeric.
     */
    private Identifiers extractIdentifiers(JSONObject obj) {
        return new Identifiers(
                optString(obj, "byu_id"),
                optString(obj, "byu_id_issue_number"),
                optString(obj, "net_id"),
                optString(obj, "person_id"),
                optString(obj, "ssn"));
    }

    private Names extractNames(JSONObject obj) {
        return new Names(
                optString(obj, "complete_name"),
                optString(obj, "preferred_name"));
    }


    /**
     * The birth date is parsed into a Date, deceased and restricted_record are read as booleans,
     * and every other value stays a string, age included.
     */
    private PersonalInformation extractPersonalInformation(JSONObject obj) {
        return new PersonalInformation(
                optString(obj, "age"),
                optString(obj, "citizenship"),
                parseStringToDate(optString(obj, "date_of_birth")),
                optBoolean(obj, "deceased"),
                optString(obj, "ethnicity"),
                optString(obj, "gender"),
                optString(obj, "home_town"),
                optString(obj, "marital_status"),
                optString(obj, "religion"),
                optBoolean(obj, "restricted_record"));
    }

    /**
     * The student section holds only the student_role value.
     */
    private StudentInformation extractStudentInformation(JSONObject obj) {
        return new StudentInformation(
                optString(obj, "student_role"));
    }

    /**
     * The summary line repeats values found in other sections (byu_id, net_id, date_of_birth,
     * gender, email and the roles) but reads them from its own object, so the two copies can
     * differ if the service sends different values.
     */
    private SummaryLine extractSummaryLine(JSONObject obj) {
        return new SummaryLine(
                optString(obj, "byu_id"),
                parseStringToDate(optString(obj, "date_of_birth")),
                optBoolean(obj, "deceased"),
                optString(obj, "email"),
                optString(obj, "employee_role"),
                optString(obj, "gender"),
                optBoolean(obj, "merge_pending"),
                optString(obj, "net_id"),
                optBoolean(obj, "organization"),
                optBoolean(obj, "restricted"),
                optString(obj, "sort_name"),
                optString(obj, "student_role"),
                optString(obj, "suffix"));
    }
}
