/*
 * Turns ID card JSON into IdCardData, IdCardRole and IdCardRelationship objects through one shared
 * handler instance. Each String overload parses the text into a JSONObject and passes it to the
 * matching JSONObject overload. idCardDataFromJson copies the flat fields, builds both roles from
 * the nested id_card_roles object, and appends one relationship for each element of the
 * relationships array. Every field lookup goes through the opt helpers inherited from
 * JsonParsingHelper.
 */
package edu.byu.suite.apps.idCard;

import edu.byu.suite.common.JsonParsingHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardResponseHandler extends JsonParsingHelper{
	/**
	 * Created lazily by getHandler; createHandler rechecks null under the lock, so two threads
	 * that both pass the first check still build only one instance.
	 */
	private static IdCardResponseHandler handler;
	
	private static synchronized void createHandler() {
        if(handler == null) {
        	handler = new IdCardResponseHandler();
        }
    }
	
	public static IdCardResponseHandler getHandler() {
        if(handler == null) {
        	createHandler();
        }
        return handler;
    }
	
	/**
	 * Private, so instances come only through getHandler.
	 */
	private IdCardResponseHandler() {
	       
	}
	
	/**
	 * new JSONObject(String) throws JSONException when the text is not a valid JSON object, so
	 * malformed input fails here before any field is read.
	 */
	public IdCardData idCardDataFromJson(String json) throws JSONException {
		return idCardDataFromJson(new JSONObject(json));
	}
	
	public IdCardRole idCardRoleFromJson(String json) throws JSONException {
		return idCardRoleFromJson(new JSONObject(json));
	}
	
	public IdCardRelationship idCardRelationshipFromJson(String json) throws JSONException {
		return idCardRelationshipFromJson(new JSONObject(json));
	}
	
	public IdCardData idCardDataFromJson(JSONObject json) throws JSONException {
		IdCardData data = new IdCardData();
		data.setPhotoUrl(optString(json, "photo_URL"));
		data.setCardStatus(optString(json, "card_status"));
		data.setCardName(optString(json, "ID_card_name"));
		data.setCardRole(optString(json, "ID_card_role"));
		data.setByuId(optString(json, "byu_id"));
		data.setIssueNumber(optString(json, "issue_number"));
		data.setDtf(optBoolean(json, "dtf"));
		data.setBeard(optBoolean(json, "beard"));
		data.setExpirationDate(optString(json, "expiration_date"));
		data.setStudentStatus(optString(json, "student_status"));
		data.setEmployeeStatus(optString(json, "employee_status"));		
		data.setUnlisted(optBoolean(json, "unlisted"));
		data.setLostStolen(optBoolean(json, "lost_stolen"));
		
		// Both roles come from the same nested id_card_roles object, under the keys current and
		// when_issued. A new IdCardRole is built for each.
		data.setCurrentRole(idCardRoleFromJson(optObj(optObj(json, "id_card_roles"), "current")));
		data.setIssuedRole(idCardRoleFromJson(optObj(optObj(json, "id_card_roles"), "when_issued")));
		
		// Each array element becomes one relationship, appended in array order to the list data
		// already holds.
		Iterator<JSONObject> iter = iterObj(optArr(json, "relationships"));
		while(iter.hasNext()) {
			JSONObject rel = iter.next();
			data.getRelationships().add(idCardRelationshipFromJson(rel));
		}
		
		return data;
	}
	
	public IdCardRole idCardRoleFromJson(JSONObject json) throws JSONException {
		IdCardRole role = new IdCardRole();
		role.setPrimaryRole(optString(json, "primary_role"));
		role.setSecondaryRole(optString(json, "secondary_role"));
		return role;
	}
	
	public IdCardRelationship idCardRelationshipFromJson(JSONObject json) throws JSONException {
		IdCardRelationship rel = new IdCardRelationship();
		rel.setType(optString(json, "type"));
		rel.setName(optString(json, "name"));
		rel.setPersonId(optString(json, "person_id"));
		rel.setDeceased(optString(json, "deceased"));
		rel.setEmployee(optString(json, "employee"));
		rel.setStudent(optString(json, "student"));
		rel.setAffiliation(optString(json, "affiliation"));
		return rel;
	}
}
