package edu.byu.suite.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A class to convert a response to a string.
 */
public class ConverterUtils {
	
	/**
	 * Simple method to convert the response to a String
	 * 
	 * @param response
	 *            - the response
	 * @return a formatted String
	 */
    public static String convertEntityContentToString(HttpResponse response) {
        // A read failure is logged and becomes an empty string, so callers cannot tell it apart
        // from an empty body.
        String returnString;
        try {
            returnString = convertToString(response.getEntity().getContent());
        } catch (IOException e) {
            Log.w("dataConverter", "error when processing response", e);
            returnString = "";
        }

        return returnString;
    }
    
    public static String convertToYesNoString(boolean value) {
    	return value ? "Yes" : "No";
    }
    
    public static String convertToTrueFalseString(boolean value) {
    	return value ? "True" : "False";
    }
    
    public static String convertToString(int value) {
    	return Integer.toString(value);
    }

	/**
	 * Always closes the stream, even on a read error. Every line, including the last, gets a
	 * trailing "\n", so "a\nb" becomes "a\nb\n". A null stream gives "".
	 */
	public static String convertToString(InputStream is) throws IOException {
		String body;
		if (is != null) {
			StringBuilder sb = new StringBuilder();

		    try {
		    	BufferedReader reader = new BufferedReader(
		    			new InputStreamReader(is, "UTF-8"));
		    	
		    	String line;
		    	while ((line = reader.readLine()) != null) {
		    		sb.append(line).append("\n");
		    	}
		    } finally {
		    	is.close();
		    }
		    
		    body = sb.toString();
		}
		else {
			body = "";
		}

		return body;
	}
	
	
	/**
	 * Simple utility method to convert a {@link JSONArray} to a
	 * String array
	 * 
	 * @param jsonArray
	 *            - the json array
	 * @return <code>null</code> - if an element could not be read, otherwise
	 *         it returns a configured String array
	 */
	public static String[] convertToStringArray(JSONArray jsonArray) {
		// Returns null, not a partial array, if any element cannot be read as a string.
		String[] jsonStringArray = null;
		
		try {
    		int length = jsonArray.length();
    		
    		jsonStringArray = new String[length];
    		
    		for (int i = 0; i < length; i++) {
    			jsonStringArray[i] = jsonArray.getString(i);
    		}
	    }
		catch (JSONException e) {
			e.printStackTrace();
			jsonStringArray = null;
		}
		
		return jsonStringArray;
	}

	/**
     * Joins the arguments together with `glue` in between.
     * 
     * Returns a blank string if passed a null or 0-length array.
     */
    public static String join(String glue, String... strings) {
        String result;
    	if (strings == null || strings.length == 0) {
            result = "";
        }
        else {
	        // A single element is returned as is, so join(",", "x") gives "x"; join("-", "a", "b",
	        // "c") gives "a-b-c".
	        int maxIndex = strings.length - 1;
	        if (maxIndex == 0) {
	        	result = strings[maxIndex];
	        }
	        else {
		        StringBuilder sb = new StringBuilder();
		        for (int i = 0; i < maxIndex; ++i) {
		            sb.append(strings[i]);
		            sb.append(glue);
		        }
		        sb.append(strings[maxIndex]);
				result = sb.toString();
			}
        }
        
        return result;
    }
    
    /**
     * A null collection throws, unlike the array form.
     */
    public static String join(String glue, Collection<String> strings) {
    	return join(glue, strings.toArray(new String[0]));
    }

    /**
     * Takes in a date string and inserts a space at index 10, between the date and time. Also checks for null and too short strings.
     * 
     * @param date - the date string in need of cleansing. If the string is null, shorter than 11 characters or already has a space at index 10, it does not change.
     * @return the cleaned string.
     */
    public static String cleanDateString(String date)
    {
    	// Example: "2011-01-01T10:00" becomes "2011-01-01 T10:00"; the character at index 10 is
    	// kept, not replaced.
    	if (date != null && date.length() >= 11 && date.charAt(10) != ' ')
    	{
    		StringBuilder build = new StringBuilder(date.length() + 1);
    		build.append(date);
    		build.insert(10, ' ');
    		date = build.toString();
    	}
    	
    	return date;
    }

}
