/*
 * Fetches the signed-in user's class schedule as a list of Course objects. getCourses takes the
 * ticket-granting ticket held by SecurityContext and asks CasClient for a service ticket issued
 * for the physical endpoint. It puts that ticket in a query against the virtual endpoint and
 * parses the JSON reply through Course.listFromJson.
 */
package edu.byu.suite.apps.map.classes.service;

import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.SecurityContext;
import edu.byu.suite.security.cas.CasClient;
import edu.byu.suite.security.cas.ServiceTicket;
import edu.byu.suite.security.cas.TicketGrantingTicket;

import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

public class ClassScheduleClient extends GenericServiceClient {

    private static final String PHYSICAL_ENDPOINT = "https://ws.university.example/services/studentClassSched-v1/studentClassSched.py/classes/";
    private static final String VIRTUAL_ENDPOINT =
            "https://soaregistry.university.example/services/rest/v1/academic/studentclassschedule/";
    private static ClassScheduleClient INSTANCE;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static ClassScheduleClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClassScheduleClient();
        }
        return INSTANCE;
    }

    private static final String URL_FORMAT =
            VIRTUAL_ENDPOINT + "?ticket=%s&output=json";


    public List<Course> getCourses() {
        CasClient casClient = CasClient.getInstance();
        TicketGrantingTicket tgt =
                SecurityContext.getTicketGrantingTicket();
        ServiceTicket st =
                casClient.getServiceTicket(tgt, PHYSICAL_ENDPOINT);
        String url = String.format(URL_FORMAT, st.consume());
        HttpGet req = new HttpGet(url);
        try {
            // BasicResponseHandler throws for any status of 300 or above. That, like a network or
            // parse error, becomes the RuntimeException below, so a failed request does not return
            // an empty list.
            String result = getHttpClient().execute(req,
                    new BasicResponseHandler());
            return Course.listFromJson(result);
        } catch (Exception e) {
            throw new RuntimeException("Unable to get courses", e);
        }
    }

}
