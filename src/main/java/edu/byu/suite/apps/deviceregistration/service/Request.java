/*
 * A mutable request bean that Simple XML writes as an "execute" element in the NetworkDeviceReg
 * namespace. It carries one operation name plus the optional device, MAC address, notification and
 * agreement fields that go with it. Every element is marked required = false, so unset fields
 * don't fail serialization and missing elements don't fail reading. The three yes/no answers are
 * boxed Booleans passed through YesNoBooleanConverter, so null (not answered) stays distinct from
 * false.
 */
package edu.byu.suite.apps.deviceregistration.service;

import edu.byu.suite.common.xml.YesNoBooleanConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "execute")
@Namespace(reference = "http://www.service-now.com/NetworkDeviceReg")
public class Request {
    /**
     * Values meant for the operation element; nothing in this class checks that operation holds
     * one of them.
     */
    public static final String OPERATION_REGISTER = "register";
    public static final String OPERATION_REMOVE = "remove";
    public static final String OPERATION_LOOKUP = "lookup";
    public static final String OPERATION_TERMS_OF_USE = "terms_of_use";

    /**
     * With no name given, Simple uses the field name, so this is written as an "operation"
     * element.
     */
    @Element(required = false)
    private String operation;
    @Element(name = "device_description", required = false)
    private String deviceDescription;
    @Element(name = "mac_address", required = false)
    private String macAddress;
    @Element(name = "mac_address_wireless", required = false)
    private String macAddressWireless;
    @Element(name = "mac_requested_for", required = false)
    private String macRequestedFor;
    @Element(name = "new_or_renew", required = false)
    private String newOrRenew;
    /**
     * notify1 and notify2 also take their element names straight from the field names.
     */
    @Element(required = false)
    private String notify1;
    @Element(required = false)
    private String notify2;
    /**
     * Boxed rather than primitive so that an unset answer stays null instead of defaulting to
     * false before conversion.
     */
    @Element(name = "is_general_access_device", required = false)
    @Convert(YesNoBooleanConverter.class)
    private Boolean isGeneralAccessDevice;
    @Element(name = "terms_of_use_agreement", required = false)
    @Convert(YesNoBooleanConverter.class)
    private Boolean termsOfUseAgreement;
    @Element(name = "uses_windows", required = false)
    @Convert(YesNoBooleanConverter.class)
    private Boolean usesWindows;

    /**
     * Simple XML builds instances through this no-argument constructor when reading, so it must
     * stay even though it is empty.
     */
    public Request() {
    }

    /**
     * Sets only the operation; every other field stays null until its setter is called.
     */
    @SuppressWarnings("SameParameterValue")
    public Request(String operation) {
        this.operation = operation;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    /**
     * The accessor drops the "is" prefix of the field name, and returns null when the answer was
     * never set.
     */
    public Boolean getGeneralAccessDevice() {
        return isGeneralAccessDevice;
    }

    public void setGeneralAccessDevice(Boolean generalAccessDevice) {
        isGeneralAccessDevice = generalAccessDevice;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddressWireless() {
        return macAddressWireless;
    }

    public void setMacAddressWireless(String macAddressWireless) {
        this.macAddressWireless = macAddressWireless;
    }

    public String getMacRequestedFor() {
        return macRequestedFor;
    }

    public void setMacRequestedFor(String macRequestedFor) {
        this.macRequestedFor = macRequestedFor;
    }

    public String getNewOrRenew() {
        return newOrRenew;
    }

    public void setNewOrRenew(String newOrRenew) {
        this.newOrRenew = newOrRenew;
    }

    public String getNotify1() {
        return notify1;
    }

    public void setNotify1(String notify1) {
        this.notify1 = notify1;
    }

    public String getNotify2() {
        return notify2;
    }

    public void setNotify2(String notify2) {
        this.notify2 = notify2;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Boolean getTermsOfUseAgreement() {
        return termsOfUseAgreement;
    }

    public void setTermsOfUseAgreement(Boolean termsOfUseAgreement) {
        this.termsOfUseAgreement = termsOfUseAgreement;
    }

    public Boolean getUsesWindows() {
        return usesWindows;
    }

    public void setUsesWindows(Boolean usesWindows) {
        this.usesWindows = usesWindows;
    }
}
