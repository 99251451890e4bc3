/*
 * Fetches vending data over HTTP and turns each JSON response into model objects. Every request
 * URL comes from ENDPOINT_FORMAT, with a service and action filled in once when the class loads,
 * plus one query parameter whose placeholder is filled per call. Each fetch method runs a GET
 * through the inherited HTTP client, reads the body with BasicResponseHandler, parses it with the
 * matching listFromJson or fromJson, and rethrows any failure as a RuntimeException naming the
 * request's argument. Combined calls such as populateInventory and findAllProducts chain these
 * single fetches.
 */
package edu.byu.suite.apps.map.vending.service;

import android.net.Uri;

import edu.byu.suite.common.GenericServiceClient;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

public class VendingClient extends GenericServiceClient {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static VendingClient INSTANCE;
	private static final String ENDPOINT_FORMAT = "http://www.vending-service.example/housing/vending/vending.ashx?service=%1$s&action=%2$s&format=json";
	private static final String INVENTORY_SERVICE_NAME = "inventory";
	/**
	 * The first format fills in the service and action and leaves %d for the location id; for id 7
	 * the query ends in "service=inventory&action=getAllLocation&format=json&loc=7".
	 */
	private static final String LOCATION_INVENTORY_FORMAT = String.format(ENDPOINT_FORMAT, INVENTORY_SERVICE_NAME, "getAllLocation") + "&loc=%d";
	private static final String FIND_MACHINES_STOCK_QUERY_FORMAT = String.format(ENDPOINT_FORMAT, INVENTORY_SERVICE_NAME, "findMachinesWithStock") + "&q=%s";
	private static final String FIND_MACHINES_STOCK_CATEGORY_FORMAT = String.format(ENDPOINT_FORMAT, INVENTORY_SERVICE_NAME, "findMachinesWithStock") + "&cat=%d";

	private static final String SERVICE_ROOT = "http://www.vending-service.example/housing/vending/vending.ashx";
	private static final String MACHINES_SERVICE_NAME = "machines";
	private static final String GET_MACHINE_FORMAT = String.format(ENDPOINT_FORMAT, MACHINES_SERVICE_NAME, "getMachine") + "&loc=%d";
	private static final String GET_MICROWAVE_FORMAT = String.format(ENDPOINT_FORMAT, MACHINES_SERVICE_NAME, "getMicrowave") + "&loc=%d";
	private static final String LIST_MACHINES_URL = String.format(ENDPOINT_FORMAT, MACHINES_SERVICE_NAME, "listAllMachines");
	private static final String LIST_MICROWAVES_URL = String.format(ENDPOINT_FORMAT, MACHINES_SERVICE_NAME, "listAllMicrowaves");

	private static final String MERCH_SERVICE_NAME = "merchandise";
	private static final String LIST_MERCH_CATEGORIES_URL = String.format(ENDPOINT_FORMAT, MERCH_SERVICE_NAME, "listCategories");
	private static final String GET_PRODUCTS_FORMAT = String.format(ENDPOINT_FORMAT, MERCH_SERVICE_NAME, "getProducts") + "&cat=%d";
	
	public static VendingClient getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VendingClient();
		}
		return INSTANCE;
	}
	
	private VendingClient() { }
	
	/**
	 * Fetches the inventory for the machine's id and copies its items into the given machine,
	 * which is changed in place and returned.
	 */
	public VendingMachine populateInventory(VendingMachine machine) {
		final VendingMachine inventory = getLocationInventory(machine.getId());
		machine.addItems(inventory.getItems());
		return machine;
	}
	
	public VendingMachine getLocationInventory(int id) {
		final HttpGet req = new HttpGet(String.format(LOCATION_INVENTORY_FORMAT, id));
		
		try {
			// BasicResponseHandler returns the body as a string and throws for status codes of 300
			// or above, which the catch below wraps.
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
		
			return VendingMachine.fromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable to get location inventory (location = " + id + ")", e);
		}
	}
	
	public ArrayList<VendingMachine> findMachinesWithStock(String query) {
		// Uri.encode percent-encodes the free-text query so spaces and reserved characters don't
		// break the URL.
		final HttpGet req = new HttpGet(
				String.format(FIND_MACHINES_STOCK_QUERY_FORMAT,
						Uri.encode(query)));
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return VendingMachine.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable search machines for query " + query, e);
		}
	}
	
	public ArrayList<VendingMachine> findMachinesWithStock(MerchandiseCategory category) {
		return findMachinesWithStock(category.getId());
	}
	
	/**
	 * Same flow as the text search, except the category id goes into the cat parameter.
	 */
	public ArrayList<VendingMachine> findMachinesWithStock(int category) {
		final HttpGet req = new HttpGet(String.format(FIND_MACHINES_STOCK_CATEGORY_FORMAT, category));
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return VendingMachine.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable search machines for category " + category, e);
		}
	}
	
	public ArrayList<VendingMachine> findAllVendingMachines() {
		final HttpGet req = new HttpGet(LIST_MACHINES_URL);
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return VendingMachine.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable to find all vending machines", e);
		}
	}
	
	public ArrayList<Microwave> findAllMicrowaves() {
		final HttpGet req = new HttpGet(LIST_MICROWAVES_URL);
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return Microwave.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable to find all microwaves", e);
		}
	}
	
	public VendingMachine findVendingMachine(int id) {
		final HttpGet req = new HttpGet(String.format(GET_MACHINE_FORMAT, id));
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			// The single-machine action still answers with an array; the first entry is taken, and
			// an empty array gives null instead of an exception.
			final ArrayList<VendingMachine> results = VendingMachine.listFromJson(body);
			return !results.isEmpty() ? results.get(0) : null;
		} catch (Exception e) {
			throw new RuntimeException("Unable to find vending machine " + id, e);
		}
	}
	
	public Microwave findMicrowave(int id) {
		final HttpGet req = new HttpGet(String.format(GET_MICROWAVE_FORMAT, id));
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			final ArrayList<Microwave> results = Microwave.listFromJson(body);
			return !results.isEmpty() ? results.get(0) : null;
		} catch (Exception e) {
			throw new RuntimeException("Unable to find microwave " + id, e);
		}
	}
	
	public ArrayList<MerchandiseCategory> findMerchandiseCategories() {
		final HttpGet req = new HttpGet(LIST_MERCH_CATEGORIES_URL);
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return MerchandiseCategory.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable to find all merchandise categories", e);
		}
	}
	
	public ArrayList<Product> findProducts(int category) {
		final HttpGet req = new HttpGet(String.format(GET_PRODUCTS_FORMAT, category));
		
		try {
			final String body = getHttpClient().execute(req, new BasicResponseHandler());
			
			return Product.listFromJson(body);
		} catch (Exception e) {
			throw new RuntimeException("Unable to find products for category " + category, e);
		}
	}
	
	public ArrayList<Product> findProducts(MerchandiseCategory category) {
		return findProducts(category.getId());
	}
	
	public ArrayList<Product> findAllProducts() {
		// 250 is only an initial capacity; the list grows if more products come back.
		ArrayList<Product> results = new ArrayList<Product>(250);
		
		// One request fetches the categories, then one more runs per category; any failing request
		// aborts the whole call with its RuntimeException.
		for (MerchandiseCategory each : findMerchandiseCategories()) {
			results.addAll(findProducts(each));
		}
		
		return results;
	}
}
