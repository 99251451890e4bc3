/*
 * Turns an HTTP response from the registration offerings service into a list of YearTerm objects,
 * one per element of the registration year-term array. handleResponse throws
 * UnableToRetrieveDataException for any status other than 200; otherwise extractYearTerms unwraps
 * the body and builds the list.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.util.Log;

import edu.byu.suite.basicDataAccess.ParseException;
import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.JsonParsingHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;

public class YearTermHandler extends JsonParsingHelper implements ResponseHandler<List<YearTerm>> {
	@Override
	public List<YearTerm> handleResponse(HttpResponse response) throws IOException, UnableToRetrieveDataException {
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() != 200) {
			Log.e("YearTermClient", "got invalid status code: " + status);
			throw new UnableToRetrieveDataException("Unable to retrieve year term");
		}

		return extractYearTerms(response);
	}

	private static final String SERVICE_RESPONSE = "RegOfferingsService";
	private static final String RESPONSES = "response";
	private static final String YEAR_TERMS = "registration_year_terms ";

	private List<YearTerm> extractYearTerms(HttpResponse response) throws ParseException {
		JSONArray json =
			unwrapToArray(ConverterUtils.convertEntityContentToString(response), SERVICE_RESPONSE, RESPONSES, YEAR_TERMS);
		List<YearTerm> yearTerms = new ArrayList<YearTerm>();
		for (int i = 0; i < json.length(); i++) {
			// Each array element is read as a string and passed to the YearTerm constructor, which
			// derives the display form at once, so a malformed code throws here. The list keeps
			// the response's order and is not sorted.
			yearTerms.add(new YearTerm(objAtIdx(json, i, String.class)));
		}
		return yearTerms;
	}
}
