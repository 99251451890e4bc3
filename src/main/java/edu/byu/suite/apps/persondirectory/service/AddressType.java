/*
 * Names the three address blocks a person record can hold and the JSON key each is stored under.
 */
package edu.byu.suite.apps.persondirectory.service;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public enum AddressType {
	HOME("Home Address Block"),
	CAMPUS("Campus Address Block"),
	PERMANENT("Permanent Address Block");
	private final String jsonKey;
	
	private AddressType(String jsonKey) {
		this.jsonKey = jsonKey;
	}
	
	public String getJsonKey() {
		return jsonKey;
	}
	
	static Set<AddressType> extract(JSONObject object) {
		final Set<AddressType> result = new HashSet<AddressType>(3);
		for(AddressType type : values()) {
			// A key holding JSON null still counts, since opt returns JSONObject.NULL there rather
			// than null.
			if(object.opt(type.jsonKey) != null)
				result.add(type);
		}
		return result;
	}
}
