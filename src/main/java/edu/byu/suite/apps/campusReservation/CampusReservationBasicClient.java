/*
 * Downloads the reservation-provider JSON from one fixed address and returns it parsed and sorted
 * by name through ReservationProviderHandler. A lazily created shared instance is used, with the
 * null check repeated inside the synchronized method so racing callers get one instance.
 */
package edu.byu.suite.apps.campusReservation;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.GenericServiceClient;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

/**
 * Interface to the Campus Reservation Data
 */
public class CampusReservationBasicClient extends GenericServiceClient {
	
	/**
	 * volatile so a thread that sees the instance set also sees it fully built.
	 */
	private static volatile CampusReservationBasicClient client;
	
	private synchronized static void createClient(){
		if (client == null)
			client = new CampusReservationBasicClient();
	}
	
	public static CampusReservationBasicClient getClient(){
		if (client == null)
			createClient();
		return client;
	}
	
	protected CampusReservationBasicClient(){
		super();
	}

	/**
	 * returns a list of ReservationProviderInfo objects
	 * @return the reservation providers, sorted by name
	 */
	public List<ReservationProviderInfo> getReservationProviders(){
		HttpGet get = new HttpGet("https://home.university.example/jnlpapp/schemas/campusReservation.json");
		try {
			// The handler sorts providers by name, case-sensitively. I/O and JSON failures become
			// UnableToRetrieveDataException with messages that tell retrieval apart from parsing;
			// other exceptions pass through unchanged.
			return ReservationProviderHandler.getHandler()
					.processJson(execute(get, basicRespHand(), getContext()));
		} catch (IOException e) {
			throw new UnableToRetrieveDataException("An error has occurred while retrieving data.", e);
		} catch (JSONException e) {
			throw new UnableToRetrieveDataException("An error has occurred while processing data.", e);
		}
	}

}
