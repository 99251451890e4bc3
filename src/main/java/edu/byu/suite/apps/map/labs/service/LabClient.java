/*
 * Fetches lab data from a REST service as XML and turns it into model objects. One shared
 * instance, created lazily under a lock, keeps a single HttpClient. Each finder builds a GET
 * through createRequest, runs it with an XmlResponseHandler for the expected root class, then
 * casts and unwraps the result. I/O failures become RuntimeExceptions, except that findLabs
 * returns null on a protocol error.
 */
package edu.byu.suite.apps.map.labs.service;

import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.common.xml.XmlResponseHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class LabClient extends GenericServiceClient {
    public static final int KIOSKS_MAP_ID = 116;
    public static final int KIOSKS_COLLECTION_ID = 37;
    public static final int OPEN_ACCESS_PRINTERS_COLLECTION_ID = 37;
    public static final int OPEN_ACCESS_PRINTERS_MAP_ID = 160;

    private static final String SERVICE_BASE_URL = "https://labs-service.example/services/rest/v1/labUsage/Collections";

    private static LabClient INSTANCE;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LabClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LabClient();
        }
        return INSTANCE;
    }

    private final HttpClient client;

    private LabClient() {
        this.client = super.getHttpClient();
    }

    /**
     * Sorts in place by display name, ignoring case, through LabCollection.compareTo. The sorted
     * list is the one held by the parsed CollectionList, which substitutes an empty list when the
     * response has no collections.
     */
    public List<LabCollection> findAllCollectionTypes() {
        HttpGet req = createRequest("?locOnly=true");
        try {
            CollectionList result = (CollectionList) this.client.execute(req, new XmlResponseHandler(CollectionList.class));
            List<LabCollection> collections = result.getCollections();
            Collections.sort(collections);
            return collections;
        } catch (IOException e) {
            throw new RuntimeException("Unable to load collection types", e);
        }
    }

    /**
     * The ClientProtocolException catch must stay before the IOException one because it is a
     * subclass. A protocol error returns null, while other I/O errors throw.
     */
    public List<Lab> findLabs(int collectionId) {
        HttpGet req = createRequest("/" + collectionId + "?locOnly=true");
        List<Lab> list = null;
        try {
            LabList result = (LabList) this.client.execute(req, new XmlResponseHandler(LabList.class));
            list = result.getLabs();
        } catch (ClientProtocolException e) {
            // protocol errors leave the list null
        } catch (IOException e) {
            throw new RuntimeException("Unable to load lab list", e);
        }
        return list;
    }

    /**
     * Example: collection 2 and lab 5 request "/2/5/Detailed?locOnly=true" under the base URL.
     */
    public List<Station> findStations(int collectionId, int labId) {
        HttpGet req = createRequest(String.format("/%d/%d/Detailed?locOnly=true", collectionId, labId));
        try {
            StationList list = (StationList) this.client.execute(req, new XmlResponseHandler(StationList.class));
            return list.getStations();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load station list", e);
        }
    }

    public List<Printer> findPrinters(int collectionId, int labId) {
        final HttpGet req = createRequest(String.format("/%d/%d/printers?locOnly=true", collectionId, labId));
        try {
            PrinterList list = (PrinterList) this.client.execute(req, new XmlResponseHandler(PrinterList.class));
            return list.getPrinters();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load printer list", e);
        }
    }

    /**
     * Expects the response root to be a single LabUsage element, parsed directly into a Lab.
     */
    public Lab findLab(int collectionId, int labId) {
        final HttpGet req = createRequest(String.format("/%d/%d?locOnly=true", collectionId, labId));
        try {
            return (Lab) this.client.execute(req, new XmlResponseHandler(Lab.class));
        } catch (IOException e) {
            throw new RuntimeException("Could not find lab", e);
        }
    }

    /**
     * Appends the relative path and query to the base URL and requests XML through the Accept
     * header.
     */
    private static HttpGet createRequest(String relativeUri) {
        HttpGet req = new HttpGet(SERVICE_BASE_URL + relativeUri);
        req.addHeader("Accept", "application/xml");
        return req;
    }
}
