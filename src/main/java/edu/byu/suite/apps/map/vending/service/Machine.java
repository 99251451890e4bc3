/*
 * Base for located machines: it holds an id, a description and a map point, filled either directly
 * by a subclass or from a service JSON object. equals and hashCode both use all three fields, so
 * they stay consistent for hashed collections.
 */
package edu.byu.suite.apps.map.vending.service;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.apps.map.common.Locatable;
import edu.byu.suite.common.JsonParsingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Machine implements Locatable {
	protected final int id;
	protected final String description;
	protected final GeoPoint location;
	
	protected Machine(int id, String description, GeoPoint location) {
		this.id = id;
		this.description = description;
		this.location = location;
	}
	
	protected Machine(JSONObject json) throws JSONException {
		final JsonParsingHelper helper = JsonParsingHelper.getInstance();
		// The id may arrive under "loc" or "location", and "loc" wins when both are digit strings:
		// loc "12" with location "30" gives 12, while loc "" with location "30" gives 30.
		final int idFromLoc = Util.intFromString(json, "loc");
		final int idFromLocation = Util.intFromString(json, "location");
		
		if (idFromLoc == Util.EMPTY_INT && idFromLocation == Util.EMPTY_INT) {
			throw new IllegalArgumentException("Unable to parse id, invalid value for loc or location");
		}
		
		this.id = idFromLoc != Util.EMPTY_INT ? idFromLoc : idFromLocation;
		this.description = helper.nullStr(json, "description");
		
		final String rawLat = helper.nullStr(json, "lat");
		final String rawLng = helper.nullStr(json, "lng");
		
		// Both coordinates are needed. If either is empty the machine has no location; otherwise
		// they are joined as "lat,lng" for the converter.
		if (rawLat.length() == 0 || rawLng.length() == 0) {
			this.location = null;
		} else {
			this.location = GeoPointConverter.fromFormattedString(rawLat + ',' + rawLng);
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getId() {
		return id;
	}
	
	public GeoPoint getLocation() {
		return location;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes means machines of different subclasses are never equal, even
		// with the same id.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Machine machine = (Machine) o;

		return id == machine.id && !(description != null
				? !description.equals(machine.description)
				: machine.description != null) && !(location != null
				? !location.equals(machine.location) : machine.location != null);

	}

	@Override
	public int hashCode() {
		int result = id;
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (location != null ? location.hashCode() : 0);
		return result;
	}
}
