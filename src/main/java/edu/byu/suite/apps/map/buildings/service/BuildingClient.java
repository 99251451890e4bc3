/*
 * Talks to the building location web service through the HTTP client inherited from
 * GenericServiceClient. It fetches the full XML building list and individual building images. IO
 * failures are rethrown as unchecked exceptions for the calling task to handle.
 */
package edu.byu.suite.apps.map.buildings.service;

import android.graphics.Bitmap;
import android.util.Log;

import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.common.BitmapResponseHandler;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.common.xml.XmlResponseHandler;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class BuildingClient extends GenericServiceClient {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static BuildingClient INSTANCE;
	private static final String SERVICE_URL = "https://registry.example/services/rest/v1/location/building?additionalOnly=true";
	
	private final HttpClient client;
	
	/**
	 * There is only one BuildingClient per application
	 */
	public static BuildingClient getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BuildingClient();
		}
		return INSTANCE;
	}
	
	/**
	 * Reuses the HTTP client from the super implementation.
	 */
	public BuildingClient() {
		super();
		client = super.getHttpClient();
	}
	
	public List<Building> findAllBuildings() {
		final HttpGet get = makeRequest();
		try {
			final BuildingList response = client.execute(get, new XmlResponseHandler<BuildingList>(BuildingList.class));
			final List<Building> result = response.getBuildings();
			// remove buildings that can't be translated to a geopoint
			ListIterator<Building> li = result.listIterator();
			while (li.hasNext()) {
				Building each = li.next();
				Log.d("BuildingClient", "coords: " + GeoPointConverter.toFormattedString(each.getCoordinates()));
				if (each.getCoordinates() == null) {
					li.remove();
				}
			}
			return result;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Bitmap loadBuildingImage(Building building) {
		final Bitmap bitmap;
		// No image URL means no request is made and null is returned.
		if (building.getImageURL() == null) {
			bitmap = null;
		} else {
			final HttpGet get = new HttpGet(building.getImageURL());
			try {
				bitmap = client.execute(get, new BitmapResponseHandler());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return bitmap;
	}

	private HttpGet makeRequest() {
		return makeRequestToUri(SERVICE_URL);
	}
	
	private HttpGet makeRequestToUri(String uri) {
		HttpGet req;
		// A null URI gives a null request rather than an exception.
		if (uri == null) {
			req = null;
		} else {
			req = new HttpGet(uri);
			req.addHeader("Accept", "application/xml");
		}
		return req;
	}
}
