/*
 * Talks to the device registration SOAP service for lookups, registration, terms of use and
 * removal. Each operation builds a Request with an operation code and posts it through getPost,
 * which adds the basic-auth, SOAPAction and content-type headers. SOAPResponseHandler then parses
 * the reply into a Response. After a successful call, register uses findByMacAddress to return the
 * stored record. getInstance hands out one shared instance, which keeps the first fetched terms of
 * use for later calls. Lookups, terms and removal wrap failures in RuntimeException, while
 * register throws UnableToRegisterException.
 */
package edu.byu.suite.apps.deviceregistration.service;

import android.util.Log;

import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.common.xml.soap.SOAPBodyConverter;
import edu.byu.suite.common.xml.soap.SOAPEntity;
import edu.byu.suite.common.xml.soap.SOAPResponseHandler;
import edu.byu.suite.security.SecurityContext;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class DeviceRegistrationClient extends GenericServiceClient {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile DeviceRegistrationClient instance;

    /**
     * Set after the first non-null fetch with caching on, and never cleared while the instance
     * lives.
     */
    private String cachedTerms;

    protected final HttpClient client = getHttpClient();

    private static final String WS_ADDRESS =
            "https://registry.university.example/services/networkdeviceregistration";
    private static final String SOAP_ACTION =
            "http://www.service-now.com/NetworkDeviceReg/execute";

    /**
     * Locked slow path; the null check inside the lock stops two threads from each creating an
     * instance.
     */
    private synchronized static DeviceRegistrationClient createOrGetInstance() {
        if (instance == null) {
            instance = new DeviceRegistrationClient();
        }
        return instance;
    }

    public static DeviceRegistrationClient getInstance() {
        return instance != null ? instance : createOrGetInstance();
    }

    /**
     * Registers Response and NoNamespaceResponse with SOAPBodyConverter; the second maps an
     * executeResponse root with an empty namespace.
     */
    protected DeviceRegistrationClient() {
        SOAPBodyConverter.register(Response.class);
        SOAPBodyConverter.register(NoNamespaceResponse.class);
    }

    /**
     * Looks up every device for a user and returns the response list as is; any failure, including
     * a parse error, comes back as a RuntimeException.
     */
    public List<Device> getRegisteredDevices(String user) {
        final HttpPost post = getPost();

        final Request requestBody = new Request();
        requestBody.setOperation(Request.OPERATION_LOOKUP);
        requestBody.setMacRequestedFor(user);
        try {
            post.setEntity(new SOAPEntity<Request>(requestBody));

            Response response = getHttpClient().execute(post,
                    new SOAPResponseHandler<Response>(Response.class));

            Log.d("get devices", "Found " + response.getDevices().size() +
                    "devices");

            return response.getDevices();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void addHeaders(HttpPost post) {
        // Every post gets the same three headers: basic auth from SecurityContext, the SOAP
        // action, and an XML content type.
        addHeadersToRequest(post,
                "Authorization", "Basic " + SecurityContext
                .getBasicEncodedAuth(),
                "SOAPAction", SOAP_ACTION,
                "Content-Type", "text/xml;charset=\"UTF-8\"");
    }

    /**
     * Sends a new or renewal request with the terms agreement always set to true, then looks the
     * device up again. The result therefore reflects what the service stored, and it is null when
     * that lookup finds no match.
     */
    public Device register(Device newDevice,
            boolean isNew) throws UnableToRegisterException {
        final HttpPost post = getPost();

        final Request requestBody = new Request();
        requestBody.setOperation(Request.OPERATION_REGISTER);
        requestBody.setMacAddress(newDevice.getMacAddress());
        requestBody.setMacAddressWireless(newDevice.getWirelessMacAddress());
        requestBody.setMacRequestedFor(newDevice.getAssignedTo());
        requestBody.setTermsOfUseAgreement(true);
        requestBody.setUsesWindows(newDevice.getWindows());
        requestBody.setGeneralAccessDevice(newDevice.getGeneralAccessDevice());
        requestBody.setDeviceDescription(newDevice.getName());
        requestBody.setNewOrRenew(isNew ? "new" : "renew");

        try {
            post.setEntity(new SOAPEntity<Request>(requestBody));

            Response result = getHttpClient()
                    .execute(post,
                            new SOAPResponseHandler<Response>(Response.class));

            String error = result.getErrorMsg();
            // Only a non-blank message counts as a failure: "  " trims to empty and passes.
            if (error != null && error.trim().length() > 0) {
                throw new UnableToRegisterException(error);
            }
        } catch (UnableToRegisterException e) {
            throw e;
        } catch (Exception ex) {
            throw new UnableToRegisterException("Error calling Web service",
                    ex);
        }
        return findByMacAddress(newDevice.getAssignedTo(),
                newDevice.getMacAddress(),
                newDevice.getWirelessMacAddress());
    }

    /**
     * Zero results give null, and a single result is returned without checking its addresses. With
     * several results, the first device whose wired and wireless MACs both match, ignoring case,
     * wins; if either argument is null nothing can match and the result is null. Example:
     * arguments "aa:01" and "BB:02" match a device holding "AA:01" and "bb:02".
     */
    public Device findByMacAddress(String user,
            String macAddress,
            String macAddressWireless) {
        Device result = null;

        final HttpPost post = getPost();

        final Request requestBody = new Request(Request.OPERATION_LOOKUP);
        requestBody.setMacRequestedFor(user);
        requestBody.setMacAddress(macAddress);
        requestBody.setMacAddressWireless(macAddressWireless);
        try {
            post.setEntity(new SOAPEntity<Request>(requestBody));

            Response response = getHttpClient().execute(post,
                    new SOAPResponseHandler<Response>(Response.class));

            List<Device> devices = response.getDevices();
            if (devices != null && !devices.isEmpty()) {
                if (devices.size() == 1) {
                    result = devices.get(0);
                } else {
                    for (Device device : devices) {
                        if (macAddress != null &&
                                macAddress.equalsIgnoreCase(device
                                        .getMacAddress()) &&
                                macAddressWireless != null &&
                                macAddressWireless.equalsIgnoreCase(device
                                        .getWirelessMacAddress())) {
                            result = device;
                            break;
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public String getTermsOfUse() {
        return getTermsOfUse(true);
    }

    private HttpPost getPost() {
        HttpPost post = new HttpPost(WS_ADDRESS);
        addHeaders(post);
        return post;
    }

    /**
     * With cache on, a stored copy skips the request; with it off, every call fetches and the
     * result is not stored. A null reply is never cached, so the next cached call asks again.
     */
    public String getTermsOfUse(boolean cache) {
        String terms;
        if (cache && cachedTerms != null) {
            terms = cachedTerms;
        } else {
            final HttpPost post = getPost();
            final Request requestBody = new Request(Request.OPERATION_TERMS_OF_USE);
            post.setEntity(new SOAPEntity<Request>(requestBody));

            try {
                Response response = getHttpClient().execute(post,
                        new SOAPResponseHandler<Response>(Response.class));

                terms = response.getTermsOfUse();
                if (cache && terms != null) {
                    cachedTerms = terms;
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return terms;
    }

    /**
     * Missing MAC addresses are sent as empty strings, so both fields always appear in the
     * request.
     */
    public void remove(Device toRemove) {
        HttpPost post = getPost();
        Request requestBody = new Request(Request.OPERATION_REMOVE);
        requestBody.setMacAddress(toRemove.getMacAddress());
        if (requestBody.getMacAddress() == null) {
            requestBody.setMacAddress("");
        }
        requestBody.setMacAddressWireless(toRemove.getWirelessMacAddress());
        if (requestBody.getMacAddressWireless() == null) {
            requestBody.setMacAddressWireless("");
        }
        requestBody.setMacRequestedFor(toRemove.getAssignedTo());
        requestBody.setUsesWindows(toRemove.getWindows());
        requestBody.setGeneralAccessDevice(toRemove.getGeneralAccessDevice());
        requestBody.setDeviceDescription(toRemove.getName());
        post.setEntity(new SOAPEntity<Request>(requestBody));

        try {
            Response response = getHttpClient()
                    .execute(post,
                            new SOAPResponseHandler<Response>(Response.class));

            // Unlike in register, a whitespace-only message counts as an error here. The catch
            // below wraps the thrown exception again, so callers find the service text in the
            // cause.
            if (response.getErrorMsg() != null &&
                    response.getErrorMsg().length() > 0) {
                throw new RuntimeException(
                        "Received error message from service: " +
                                response.getErrorMsg());
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
