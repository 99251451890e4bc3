/*
 * Turns an HTTP response from the registration offerings service into a list of CourseSummary
 * objects sorted by catalog number. handleResponse rejects any status other than 200 by logging it
 * and throwing UnableToRetrieveDataException, and only then hands the response to
 * extractCourseSummaries.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.util.Log;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.JsonParsingHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSummaryHandler extends JsonParsingHelper implements ResponseHandler<List<CourseSummary>> {
	@Override
	public List<CourseSummary> handleResponse(HttpResponse response) throws IOException, UnableToRetrieveDataException {
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() != 200) {
			Log.e("CourseSummaryClient", "got invalid status code: " + status);
			throw new UnableToRetrieveDataException("Unable to retrieve course summaries.");
		}

		return extractCourseSummaries(response);
	}

	private static final String SERVICE_RESPONSE = "RegOfferingsService";
	private static final String RESPONSES = "response";
	private static final String SUMMARIES = "courses ";
	
	private List<CourseSummary> extractCourseSummaries(HttpResponse response) {
		// The body text is unwrapped through the three keys in order to reach the course array,
		// whose elements are then read as JSON objects.
		JSONArray json = unwrapToArray(ConverterUtils.convertEntityContentToString(response), SERVICE_RESPONSE, RESPONSES, SUMMARIES);
		List<CourseSummary> summaries = new ArrayList<CourseSummary>(json.length());
		for (Iterator<JSONObject> iter = iterObj(json); iter.hasNext(); ) {
			JSONObject summaryJson = iter.next();
			// The inherited optString reads each of the four fields, so what a missing key yields
			// depends on that helper.
			String curriculumId = optString(summaryJson, "curriculum_id");
			String titleCode = optString(summaryJson, "title_code");
			String catalogNumber = optString(summaryJson, "catalog_number");
			String courseTitle = optString(summaryJson, "course_title");
			summaries.add(new CourseSummary(curriculumId, titleCode, catalogNumber, courseTitle));
		}
		// Sorts with CourseSummary.compareTo, which compares catalog numbers as strings, so "110"
		// comes before "20".
		Collections.sort(summaries);
		return summaries;
	}
}
