package edu.byu.suite.common;

import android.util.Log;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so callers go through getInstance(); the private nested subclass is the only concrete
 * type this file creates.
 */
public abstract class JsonParsingHelper {

	private static final class ConcreteJsonParsingHelper extends JsonParsingHelper {		
	}

	/**
	 * Provides consistency in the handling of JSON and JSON parsing. Among
	 * other things, provides one centralized place to set a default date format
	 * string so that all dates will be parsed using the same format.
	 */
	public static final String DEFAULT_DATE_FORMAT = "dd MMM yyyy";

	

	private static JsonParsingHelper instance;

	/**
	 * Creates the singleton instance if it hasn't been created yet. It's
	 * synchronized so the singleton won't accidentally be created twice when
	 * doing any heavy lifting.
	 */
	private static synchronized void createInstance() {
		if(instance == null)
			instance = new ConcreteJsonParsingHelper();
	}

	/**
	 * Access a static instance of the {@link JsonParsingHelper}.
	 * 
	 * @return A JsonParsingHelper instance
	 */
	public static JsonParsingHelper getInstance() {
		// The unsynchronized check skips the lock once the instance exists; createInstance
		// re-checks under the lock so two racing threads still create only one.
		if (instance == null)
			createInstance();
		return instance;
	}
	
	protected JsonParsingHelper() {
	}

	/**
	 * Parses a String to a Date object using the {@link #DEFAULT_DATE_FORMAT}.
	 * 
	 * @param str
	 *            A String to be parsed into a date
	 * @return The Date object, or null if it wasn't able to parse the date
	 *         because the date wasn't in the correct format.
	 */
	public Date parseStringToDate(String str) {
		return parseStringToDate(str, DEFAULT_DATE_FORMAT);
	}

	/**
	 * Parses a String to a Date object using the passed in date format.
	 * 
	 * @param str
	 *            A String to be parsed into a date
	 * @param dateFormat
	 *            A String dateFormat used to parse the string
	 * @return The Date object, or null if it wasn't able to parse the date
	 *         because the date wasn't in the correct format.
	 */
	public Date parseStringToDate(String str, String dateFormat) {
		if (str == null)
			return null;
		// A new SimpleDateFormat per call, because one instance must not be shared across threads
		// without locking. Services write month names in English, whatever the device's locale.
		DateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
		return parseStringToDate(str, format);
	}

	/**
	 * Parses a String to a Date object using the passed in date format.
	 * 
	 * @param str
	 *            A String to be parsed into a date
	 * @param format
	 *            A DateFormat used to parse the string
	 * @return The Date object, or null if it wasn't able to parse the date
	 *         because the date wasn't in the correct format.
	 */
	public Date parseStringToDate(String str, DateFormat format) {
		// A null str returns null without touching format, so format may then be null too.
		Date date = null;
		if (str != null)
			try {
				date = format.parse(str);
			} catch (ParseException e) {
				// no date :)
			}
		return date;
	}
	
	public String nullStr(JSONObject json, String index) {
		String str = null;
		// Both checks are needed: has() alone is true for an explicit JSON null, which should give
		// null, not a value or an exception.
		if (json.has(index) && !json.isNull(index))
			try {
				str = json.getString(index);
			} catch (JSONException e) {
				// best not to log something if nothing is there
			}
		return str;
	}
	
	public Boolean nullBool(JSONObject json, String index) {
		Boolean b = null;
		if (json.has(index) && !json.isNull(index))
			try {
				b = json.getBoolean(index);
			} catch (JSONException e) {
			}
		return b;
	}
	
	public Integer nullInt(JSONObject json, String index) {
		Integer i = null;
		if (json.has(index) && !json.isNull(index))
			try {
				i = json.getInt(index);
			} catch (JSONException e) {
			}
		return i;
	}
	
	public Long nullLong(JSONObject json, String index) {
		Long l = null;
		if (json.has(index) && !json.isNull(index))
			try {
				l = json.getLong(index);
			} catch (JSONException e) {
			}
		return l;
	}
	
	public Double nullDouble(JSONObject json, String index) {
		Double d = null;
		if (json.has(index) && !json.isNull(index))
			try {
				d = json.getDouble(index);
			} catch (JSONException e) {
			}
		return d;
	}

	public JSONObject nullObj(JSONObject json, String index) {
		JSONObject obj = null;
		if (json.has(index) && !json.isNull(index))
			try {
				obj = json.getJSONObject(index);
			} catch (JSONException e) {
			}
		return obj;
	}
	

	/**
	 * Missing keys, JSON nulls and strings that do not match DEFAULT_DATE_FORMAT all give null.
	 */
	public Date nullDate(JSONObject json, String index) {
		String str = nullStr(json, index);
		Date date = null;
		if (str != null)
			date = parseStringToDate(str);
		return date;
	}
	
	public Date nullDate(JSONObject json, String index, String dateFormat) {
		String str = nullStr(json, index);
		Date date = null;
		if (str != null)
			date = parseStringToDate(str, dateFormat);
		return date;
	}
	
	public Date nullDate(JSONObject json, String index, DateFormat dateFormat) {
		String str = nullStr(json, index);
		Date date = null;
		if (str != null)
			date = parseStringToDate(str, dateFormat);
		return date;
	}

	public JSONArray nullArr(JSONObject json, String index) {
		JSONArray arr = null;
		if (json.has(index) && !json.isNull(index))
			try {
				arr = json.getJSONArray(index);
			} catch (JSONException e) {
			}
		return arr;
	}
	
	public String optString(JSONObject json, String index) {
		// Missing or JSON-null keys give the empty string rather than null, so callers can use the
		// result directly.
		String str = "";
		if (json.has(index) && !json.isNull(index))
			str = json.optString(index);
		return str;
	}
	
	public boolean optBoolean(JSONObject json, String index) {
		// These opt* wrappers fall back to the org.json defaults: false, 0, 0L and NaN for a
		// double.
		return json.optBoolean(index);
	}
	
	public int optInt(JSONObject json, String index) {
		return json.optInt(index);
	}
	
	public long optLong(JSONObject json, String index) {
		return json.optLong(index);
	}
	
	public double optDouble(JSONObject json, String index) {
		return json.optDouble(index);
	}

	public JSONObject optObj(JSONObject json, String index) {
		JSONObject obj;
		// Unlike the null* methods there is no isNull check here; a JSON null or a non-object
		// value falls into the catch and gives an empty object.
		if (json.has(index))
			try {
				obj = json.getJSONObject(index);
			} catch (JSONException e) {
				obj = new JSONObject();
			}
		else
			obj = new JSONObject();
		return obj;
	}

	public JSONArray optArr(JSONObject json, String index) {
		JSONArray arr;
		if (json.has(index))
			try {
				arr = json.getJSONArray(index);
			} catch (JSONException e) {
				arr = new JSONArray();
			}
		else
			arr = new JSONArray();
		return arr;
	}

	/**
	 * Yields one JSONObject per element; null elements are swapped for empty objects in the array
	 * itself, so the array is changed by iterating.
	 */
	public Iterator<JSONObject> iterObj(JSONArray array) {
		return new OptIterator(array);
	}

	private static class OptIterator implements Iterator<JSONObject> {
		protected final JSONArray array;
		protected final AtomicInteger pos;

		public OptIterator(JSONArray array) {
			this.array = array;
			pos = new AtomicInteger(-1);
		}

		public boolean hasNext() {
			// pos starts at -1, so an empty array (length 0) gives -1 < -1, which is false.
			return pos.get() < array.length() - 1;
		}

		@Override
		public JSONObject next() {
			pos.incrementAndGet();
			if (pos.get() >= array.length())
				throw new NoSuchElementException();
			else {
				if (array.isNull(pos.get())) {
					try {
						// Writes an empty object back into the array so the element returned below
						// is the same one stored there.
						array.put(pos.get(), new JSONObject());
					} catch (JSONException ex) {
						
					}
				}
				// A non-null element that is not an object still comes back as null.
				return array.optJSONObject(pos.get());
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removal not supported.");
		}
	}

	/**
	 * Each path step goes through optObj, so a missing or wrong-typed step gives an empty object
	 * instead of throwing; bad JSON or a null string also give an empty object.
	 */
	public JSONObject unwrapToObj(String responseString, String... path) {
		JSONObject obj;
		if (responseString == null)
			obj = new JSONObject();
		else
			try {
				obj = new JSONObject(responseString);
				for (String p : path)
					obj = optObj(obj, p);
			} catch (JSONException e) {
				Log.e("json", "error parsing json", e);
				obj = new JSONObject();
			}
		return obj;
	}

	public JSONArray unwrapToArray(String responseString, String... path) {
		JSONArray arr;
		if (responseString == null)
			arr = new JSONArray();
		else
			try {
				JSONObject obj = new JSONObject(responseString);
				// With an empty path, stop is -1 and path[stop] throws
				// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle,
				// so callers must pass at least one key.
				int stop = path.length - 1;
				for (int i = 0; i < stop; i++) {
					Log.d("json", String.valueOf(i));
					obj = optObj(obj, path[i]);
				}
				// The last key is read as an array; every earlier key is walked as an object.
				arr = optArr(obj, path[stop]);
			} catch (JSONException e) {
				Log.e("json", "error parsing json", e);
				arr = new JSONArray();
			}
		return arr;
	}

	/**
	 * Gets the object specified, casted to the class provided
	 */
	public <T> T objAtIdx(JSONArray arr, int idx, Class<T> klass) {
		// Only the upper bound is checked; a negative idx is passed on to opt().
		if (idx >= arr.length())
			throw new ArrayIndexOutOfBoundsException(idx
					+ " is invalid, only " + arr.length()
					+ " elements in this array.");
		else {
			Object o = arr.opt(idx);
			// o is null for a JSON-null element, so this line throws NullPointerException before
			// the cast.
			Log.d("json", String.valueOf(klass.isAssignableFrom(o.getClass())));
			// Throws ClassCastException when the element is not of klass.
			return klass.cast(o);
		}
	}

	/**
	 * Copies the elements of the array into a typed array; an empty one if
	 * arr is null.
	 */
	public <T> T[] optArray(JSONArray arr, Class<T> klass) {
		T[] ts;
		if (arr == null) {
			// The unchecked casts hold because Array.newInstance creates an array whose component
			// type is klass.
			ts = (T[]) Array.newInstance(klass, 0);
		} else {
			final int l = arr.length();
			ts = (T[]) Array.newInstance(klass, l);
			for (int i = 0; i < l; i++) {
				ts[i] = objAtIdx(arr, i, klass);
			}
		}
		return ts;
	}

	public JSONArray newArr() {
		return new JSONArray();
	}

	public JSONObject newObj() {
		return new JSONObject();
	}

	public JSONObject put(JSONObject obj, String name, int val) {
		try {
			obj.put(name, val);
		} catch (JSONException e) {
			// exception thrown if name=null or double is NaN/Infinity. Nothing
			// to do there.
		}
		return obj;
	}

	public JSONObject put(JSONObject obj, String name, long val) {
		try {
			obj.put(name, val);
		} catch (JSONException e) {
			// exception thrown if name=null or double is NaN/Infinity. Nothing
			// to do there.
		}
		return obj;
	}

	public JSONObject put(JSONObject obj, String name, boolean val) {
		try {
			obj.put(name, val);
		} catch (JSONException e) {
			// exception thrown if name=null or double is NaN/Infinity. Nothing
			// to do there.
		}
		return obj;
	}

	public JSONObject put(JSONObject obj, String name, double val) {
		try {
			obj.put(name, val);
		} catch (JSONException e) {
			// exception thrown if name=null or double is NaN/Infinity. Nothing
			// to do there.
		}
		return obj;
	}

	public JSONObject put(JSONObject obj, String name, Object val) {
		try {
			obj.put(name, val);
		} catch (JSONException e) {
			// exception thrown if name=null or double is NaN/Infinity. Nothing
			// to do there.
		}
		return obj;
	}

	public JSONArray add(JSONArray arr, int val) {
		arr.put(val);
		return arr;
	}

	public JSONArray add(JSONArray arr, long val) {
		arr.put(val);
		return arr;
	}

	public JSONArray add(JSONArray arr, boolean val) {
		arr.put(val);
		return arr;
	}

	public JSONArray add(JSONArray arr, double val) {
		try {
			arr.put(val);
		} catch (JSONException e) {
			// Double is invalid Nothing to do there.
		}
		return arr;
	}

	public JSONArray add(JSONArray arr, Object val) {
		arr.put(val);
		return arr;
	}

	public <T> JSONArray addAll(JSONArray arr, Iterable<T> objs) {
		if (objs != null)
			for (T t : objs)
				arr.put(t);
		return arr;
	}

	public <T> JSONArray addAll(JSONArray arr, T[] objs) {
		if (objs != null)
			for (T t : objs)
				arr.put(t);
		return arr;
	}

	public String toJsonString(JSONArray array) {
		return array.toString();
	}

	public String toJsonString(JSONObject object) {
		return object.toString();
	}

}
