/*
 * The reply to a Request, read by Simple XML from an "executeResponse" element in the same
 * namespace. It holds an optional error message, request number, terms-of-use text and a list of
 * devices, and any of these may be absent from the reply. The devices accessor never returns null.
 */
package edu.byu.suite.apps.deviceregistration.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "executeResponse")
@Namespace(reference = "http://www.service-now.com/NetworkDeviceReg")
public class Response {

    @Element(name = "error_msg", required = false)
    private String errorMsg;
    /**
     * The inline list means Device entries sit directly under the response element, with no
     * wrapping list element.
     */
    @ElementList(inline = true, required = false)
    private List<Device> devices;
    @Element(name = "request_number", required = false)
    private String requestNumber;
    @Element(name = "terms_of_use", required = false)
    private String termsOfUse;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<Device> getDevices() {
        // The empty list is stored as well as returned, so later calls return that same instance
        // and items added to it stay in the response.
        if (devices == null) {
            devices = new ArrayList<>(0);
        }
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public String getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(String requestNumber) {
        this.requestNumber = requestNumber;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Response");
        sb.append("{requestNumber='").append(requestNumber).append('\'');
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", termsOfUse='").append(termsOfUse).append('\'');
        // Reads the field directly rather than through the getter, so an absent list prints as
        // null; it is labelled lookupItem, not devices.
        sb.append(", lookupItem=").append(devices);
        sb.append('}');
        return sb.toString();
    }
}
