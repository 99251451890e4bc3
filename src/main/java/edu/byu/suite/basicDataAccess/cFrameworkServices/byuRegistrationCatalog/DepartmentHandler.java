/*
 * Turns an HTTP response from the registration offerings service into a sorted list of Department
 * objects, one per teaching area. handleResponse throws UnableToRetrieveDataException for any
 * status other than 200, and otherwise passes the response to extractDepartments.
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

public class DepartmentHandler extends JsonParsingHelper implements ResponseHandler<List<Department>> {
	@Override
	public List<Department> handleResponse(HttpResponse response) throws IOException, UnableToRetrieveDataException {
		StatusLine status = response.getStatusLine();
		// Any code but exactly 200, including other 2xx codes, is treated as failure; the log line
		// carries the whole status line.
		if (status.getStatusCode() != 200) {
			Log.e("YearTermClient", "got invalid status code: " + status);
			throw new UnableToRetrieveDataException("Unable to retrieve year term");
		}

		return extractDepartments(response);
	}

	private static final String SERVICE_RESPONSES = "RegOfferingsService";
	private static final String RESPONSES = "response";
	private static final String DEPTS = "teaching_areas ";
	
	private List<Department> extractDepartments(HttpResponse response) {
		// Follows the three keys from the outer service object down to the teaching-area array,
		// then walks its elements as JSON objects, keeping each one's department code and
		// description.
		JSONArray json = unwrapToArray(ConverterUtils.convertEntityContentToString(response), SERVICE_RESPONSES, RESPONSES, DEPTS);
		Iterator<JSONObject> jsonModel = iterObj(json);
		List<Department> objModel = new ArrayList<Department>(json.length());
		while (jsonModel.hasNext()) {
			JSONObject departmentJson = jsonModel.next();
			String dept = optString(departmentJson, "department");
			String descr = optString(departmentJson, "description");
			objModel.add(new Department(dept, descr));
		}
		// Sorts with Department's own compareTo, so the response's order is not kept.
		Collections.sort(objModel);
		return objModel;
	}
}
