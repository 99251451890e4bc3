package edu.byu.suite.apps.campusReservation;

import edu.byu.suite.common.JsonParsingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses out all of the campus locations which have reservable locations
 * from the JSON results
 */
public final class ReservationProviderHandler extends JsonParsingHelper {
	
	private static volatile ReservationProviderHandler handler;
	
	/**
	 * Synchronized with a second null check so the handler is built only once.
	 */
	private synchronized static void createHandler(){
		if (handler == null)
			handler = new ReservationProviderHandler();
	}
	
	public static ReservationProviderHandler getHandler(){
		if (handler == null)
			createHandler();
		return handler;
	}
	
	private ReservationProviderHandler(){}
	
	/**
	 * Parses the reservation providers
	 * @param json the JSON array of reservation providers
	 * @return a list of ReservationProviderInfo, sorted by name
	 */
	public List<ReservationProviderInfo> processJson(String json)throws JSONException{
		// The text must be a JSON array of objects; anything else throws JSONException to the
		// caller.
		JSONArray response = new JSONArray(json);

		// Sized to the array length, since exactly one entry is added per element.
		List<ReservationProviderInfo> result = new ArrayList<ReservationProviderInfo>(response.length());

		ReservationProviderInfo rpi;
		
		// parse the server and load the objects
		JSONObject cur;
		int len = response.length();
		for(int i=0;i<len;i++) {
			cur = response.getJSONObject(i);
			rpi = new ReservationProviderInfo();
			// grab the values from the JSON
			
			
			rpi.setName(optString(cur, "name"));
			rpi.setDescription(nullStr(cur, "description"));
			rpi.setAddress(nullStr(cur, "address"));
			rpi.setEmail(nullStr(cur, "email"));
			rpi.setPhone(nullStr(cur, "phone"));
			rpi.setFax(nullStr(cur, "fax"));
			rpi.setWebsite(nullStr(cur, "website"));
			// Name, latitude and longitude use optString while the other fields use nullStr.
			rpi.setLatitude(optString(cur,"latitude"));
			rpi.setLongitude(optString(cur,"longitude"));

			// add it to the list
			result.add(rpi);
		}
		// sort it
		Collections.sort(result, new ReservationProviderInfoComparator());
		
		return result;
	}
	
	/**
	 * Sorts the list for campus reservations
	 */
	private static class ReservationProviderInfoComparator implements Comparator<ReservationProviderInfo> {
		@Override
		public int compare(ReservationProviderInfo r1, ReservationProviderInfo r2) {
			// Case-sensitive name comparison; a missing name was read as "", so none is null.
			return r1.getName().compareTo(r2.getName());
		}

	}

}
