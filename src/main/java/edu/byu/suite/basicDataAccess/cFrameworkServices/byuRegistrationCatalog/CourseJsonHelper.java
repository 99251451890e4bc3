package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import edu.byu.suite.common.JsonParsingHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This class is used to convert CourseSection and CourseDetails objects to
 * and from JSON.
 *
 */
public class CourseJsonHelper extends JsonParsingHelper 
{
	/**
	 * Converts the CourseDetails object into a JSON string.
	 * @param cd the CourseDetails to convert to JSON
	 * @return the JSON String
	 */
	public String createJsonString(CourseDetails cd)
	{
		return toJsonString(createJsonObj(cd));
	}
	
	/**
	 * Converts a CourseSection into a JSON String
	 * @param cs the CourseSection to convert to JSON
	 * @return the JSON String
	 */
	public String createJsonString(CourseSection cs)
	{
		return toJsonString(createJsonObj(cs));
	}
	
	/**
	 * Creates a JSONObject of the CourseDetails
	 * @param cd the CourseDetails to convert to JSON
	 * @return the JSONObject
	 */
	public JSONObject createJsonObj(CourseDetails cd)
	{
		JSONObject obj = newObj();
	    put(obj, "catalog_name", cd.getCourseName());
	    put(obj, "description", cd.getDescription());
	    put(obj, "credit_hours", cd.getCreditHours());
	    put(obj, "header_text", cd.getHeaderText());
	    // The header array is written as a JSON array so extractHeaders can read it back into a
	    // String array.
	    put(obj, "header_list", addAll(newArr(), cd.getHeaderList()));
	    put(obj, "prerequisites", cd.getPrerequisites());
	    put(obj, "recommended", cd.getRecommended());
	    put(obj, "note", cd.getNote());
	    put(obj, "when_taught", cd.getWhenTaught());
	    put(obj, "offered", cd.getOffered());
	    put(obj, "semester", cd.getSemester());
	    put(obj, "curriculum_id", cd.getCurriculumId());
	    put(obj, "title_code", cd.getTitleCode());
	    // Null or empty section lists come out as an empty JSON array, never a missing key.
	    put(obj, "course_sections", createJsonArr(cd.getSections()));
	    put(obj, "slc_sections", createJsonArr(cd.getSlcSections()));
		return obj;
	}
	
	/**
	 * Creates a List of CourseSection into a JSONArray of JSONObject
	 * @param csl the List of CourseSection to convert to JSON
	 * @return a JSONArray of JSONObject representing the List of CourseSection
	 */
	public JSONArray createJsonArr(List<CourseSection> csl)
	{
		JSONArray arr = newArr();
		if(csl != null && !csl.isEmpty())
		{
			for(CourseSection cs : csl)
			{
				add(arr, createJsonObj(cs));
			}
		}
		return arr;
	}
	
	/** 
	 * Creates a JSONObject of the CourseSection
	 * @param cs the CourseSection to convert to JSON
	 * @return the JSONObject representation of the CourseSection
	 */
	public JSONObject createJsonObj(CourseSection cs)
	{
		JSONObject obj = newObj();
	    put(obj, "sequence", cs.getSequence());
	    put(obj, "permission_code_required", cs.getPermissionCodeRequired());
	    put(obj, "add_action", cs.getAddAction());
	    put(obj, "limitations", cs.getLimitations());
	    put(obj, "section", cs.getSectionNumber());
	    put(obj, "section_type", cs.getSectionType());
	    put(obj, "available_seats", cs.getAvailableSeats());
	    put(obj, "section_size", cs.getSectionSize());
	    put(obj, "lab_quiz_section", cs.getLabQuizSection());
	    put(obj, "credit_hours", cs.getCreditHours());
	    put(obj, "class_period", cs.getClassPeriod());
	    put(obj, "days", cs.getDays());
	    put(obj, "room", cs.getRoom());
	    put(obj, "building", cs.getBuilding());
	    put(obj, "honors", cs.getHonors());
	    put(obj, "service_learning", cs.getServiceLearning());
	    put(obj, "na1", cs.getNa1());
	    put(obj, "instructor", cs.getInstructor());
	    put(obj, "section_begin_date", cs.getSectionBeginDate());
	    put(obj, "section_end_date", cs.getSectionEndDate());
	    put(obj, "course_fee", cs.getCourseFee());
	    put(obj, "room_capacity", cs.getRoomCapacity());
	    put(obj, "total_enrolled", cs.getTotalEnrolled());
	    // Child sections are written nested under their parent, which is why reading stored JSON
	    // uses fromService false and keeps every entry.
	    put(obj, "child", createJsonArr(cs.getChild()));
		return obj;
	}
	
	/** Creates a CourseSection from a JSONObject
	 * @param obj - JSONObject representation of a CourseSection
	 * @return a CourseSection represented by the JSONObject
	 */
	public CourseSection parseCourseSectionFromJson(JSONObject obj)
	{
		// Each field is read with a default, so a missing key gives a default value rather than an
		// exception.
		return new CourseSection(
				optString(obj, "sequence"),
				optBoolean(obj, "permission_code_required"),
				optString(obj,"add_action"),
				optString(obj, "limitations"),
				optString(obj, "section"),
				optString(obj, "section_type"),
				optInt(obj, "available_seats"),
				optInt(obj, "section_size"),
				optString(obj, "lab_quiz_section"),
				optString(obj, "credit_hours"),
				optString(obj, "class_period"),
				optString(obj, "days"),
				optString(obj, "room"),
				optString(obj, "building"),
				optBoolean(obj, "honors"),
				optBoolean(obj, "service_learning"),
				optString(obj, "na1"),
				optString(obj, "instructor"),
				optString(obj, "section_begin_date"),
				optString(obj, "section_end_date"),
				optString(obj, "course_fee"),
				optInt(obj, "room_capacity"),
				optInt(obj, "total_enrolled"),
				extractCourseSections(optArr(obj, "child"), false));
	}
	
	/**
	 * Creates a CourseDetails object from a JSONObject
	 * @param obj - JSONObject representation of a CourseDetails object
	 * @return a CourseDetails represented by the JSONObject
	 */
	public CourseDetails parseCourseDetailsFromJson(JSONObject obj, boolean fromService)
	{
		return new CourseDetails(
				optString(obj,"catalog_name"),
				optString(obj, "description"),
				optString(obj, "credit_hours"),
				optString(obj, "header_text"),
				extractHeaders(optArr(obj, "header_list")),
				optString(obj, "prerequisites"),
				optString(obj, "recommended"),
				optString(obj, "note"),
				optString(obj, "when_taught"),
				optString(obj, "offered"),
				optString(obj, "semester"),
				optString(obj, "curriculum_id"),
				optString(obj, "title_code"),
				extractCourseSections(optArr(obj, "course_sections"), fromService),
				extractCourseSections(optArr(obj, "slc_sections"), fromService));	
	}
	
	/** Creates a CourseDetails object from a JSON String
	 * @param json - JSON string representation of a CourseDetails object
	 * @return the CourseDetails represented by the JSON String
	 */
	public CourseDetails parseCourseDetailsFromJson(String json, boolean fromService)
	{
		CourseDetails details;
		try {
			details = parseCourseDetailsFromJson(new JSONObject(json), fromService);
		} catch (JSONException e) {
			// Malformed JSON gives an empty CourseDetails with null lists, so callers should not
			// call getAvailableSections on it without setting sections first.
			details = new CourseDetails(); // errors just return empty objects
		}
		return details;
	}
	
	/**
	 * Converts a JSONObject representation of a CourseSection into a CourseSection
	 * @param json - JSONObject string representation of a CourseSection
	 */
	public CourseSection parseSectionFromJson(String json)
	{
		CourseSection section;
		try {
			section = parseCourseSectionFromJson(new JSONObject(json));
		} catch (JSONException e) {
			// Malformed JSON gives an empty CourseSection instead of throwing.
			section = new CourseSection();
		}
		
		return section;
	}
	
	/** Takes a JSONArray representation of the header list and converts it into a String array.
	 * @param details JSONArray of the headers.
	 * @return String array of the headers
	 */
	public String[] extractHeaders(JSONArray details)
	{
		// The result has one slot per array entry, so an empty JSON array gives an empty String
		// array.
		String[] result = new String[details.length()];
		for(int i = 0; i < details.length(); ++i)
		{
			result[i] = objAtIdx(details, i, String.class);
		}
		return result;
	}
	
	/**
	 * Converts a JSONArray representation of a List of CourseSections 
	 * @param details JSONArray representation of a List of CourseSections
	 * @param fromService when converting, set this to true if using the original
	 * JSON from the service (uses sequence). Set this to false otherwise.
	 * @return the List of CourseSections
	 */
	public List<CourseSection> extractCourseSections(JSONArray details, boolean fromService)
	{
		Iterator<JSONObject> iter = iterObj(details);
		List<CourseSection> result = new ArrayList<CourseSection>(details.length());
		CourseSection last = null;
		CourseSection cur;
		while(iter.hasNext())
		{
			JSONObject obj = iter.next();
			cur = parseCourseSectionFromJson(obj);
			if(fromService)
			{
				// Entries whose sequence is neither parent nor child are dropped in service mode.
				if("parent".equals(cur.getSequence()))
				{
					last = cur;
					result.add(cur);
				}
				else if("child".equals(cur.getSequence()))
				{
					// A child that comes before any parent is passed a null parent.
					cur.addParent(last);
				}
			}
			else
			{
				// Outside service mode every entry is kept in order, because the children are
				// already nested.
				result.add(cur);
			}
		}
		
		return result;
	}
}
