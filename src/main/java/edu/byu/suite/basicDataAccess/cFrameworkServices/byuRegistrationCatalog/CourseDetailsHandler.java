/*
 * Turns the course catalog service's HTTP response into a CourseDetails. On status 200 the body is
 * read as a string, unwrapped through RegOfferingsService, response and course_catalog_information
 * to an array, and its first object is parsed with fromService set to true; any other status is
 * logged and raised as UnableToRetrieveDataException.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import android.util.Log;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.ConverterUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

public class CourseDetailsHandler extends CourseJsonHelper implements ResponseHandler<CourseDetails> 
{
	@Override
	public CourseDetails handleResponse(HttpResponse response) throws IOException, UnableToRetrieveDataException 
	{	
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() == 200)
		{			
			return extractCourses(response);
		} else 
		{
			Log.e("YearTermClient", "got invalid status code: " + status);
			throw new UnableToRetrieveDataException("Unable to retrieve year term");
		}	
	}
	
	private CourseDetails extractCourses(HttpResponse response) 
	{
		JSONObject details = objAtIdx(
				unwrapToArray(ConverterUtils.convertEntityContentToString(response), "RegOfferingsService", "response", "course_catalog_information"), 
				0, JSONObject.class);
	
		// Passing true makes child sections attach to the preceding parent section.
		return parseCourseDetailsFromJson(details, true);
	}
}
