/*
 * Holds one registered network device as read from a lookupItem XML element and carries it between
 * screens. Simple XML fills the fields from their annotations, passing the two boxed flags through
 * YesNoBooleanConverter and the dates through DateConverter. For parceling, writeToParcel packs
 * every field into a Bundle under fixed keys, and CREATOR hands that Bundle to the private
 * constructor, which reads the same keys back.
 */
package edu.byu.suite.apps.deviceregistration.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import edu.byu.suite.common.xml.YesNoBooleanConverter;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "lookupItem")
public class Device implements Parcelable {

    /**
     * Like every element without required = false, it is required by default in Simple XML, so a
     * response that lacks it fails to deserialize.
     */
    @Element
    private String name;
    /**
     * Optional: when the element is absent the field is null, which the details screen shows as
     * None.
     */
    @Element(name = "mac_address", required = false)
    private String macAddress;
    @Element(name = "u_mac_address_wireless", required = false)
    private String wirelessMacAddress;
    /**
     * Boxed, so it stays null if never set; after a parcel round trip it is always true or false.
     */
    @Element(name = "is_general_access_device")
    @Convert(YesNoBooleanConverter.class)
    private Boolean isGeneralAccessDevice;
    @Element(name = "is_windows")
    @Convert(YesNoBooleanConverter.class)
    private Boolean isWindows;
    /**
     * Parsed from text by DateConverter; null when the element has no text.
     */
    @Element(name = "u_date_registered")
    @Convert(DateConverter.class)
    private Date dateRegistered;
    @Element(name = "u_expiration_date")
    @Convert(DateConverter.class)
    private Date expirationDate;
    @Element(name = "assigned_to")
    private String assignedTo;
    /**
     * A primitive, unlike the other two flags, so it defaults to false; getActive and setActive
     * box and unbox it.
     */
    @Element(name = "u_active")
    private boolean active;
    @Element(name = "u_requested_item")
    private String requestedItem;

    /**
     * No-argument constructor that Simple XML uses to create an instance before filling its
     * fields.
     */
    public Device() {
        super();
    }

    /**
     * Keys must match writeToParcel exactly; a missing string or date key gives null, and a
     * missing boolean key gives false.
     */
    private Device(Bundle bundle) {
        super();
        name = bundle.getString("name");
        assignedTo = bundle.getString("assignedTo");
        macAddress = bundle.getString("macAddress");
        isGeneralAccessDevice = bundle.getBoolean("isGeneralAccessDevice");
        isWindows = bundle.getBoolean("isWindows");
        active = bundle.getBoolean("active");
        dateRegistered = (Date) bundle.getSerializable("dateRegistered");
        expirationDate = (Date) bundle.getSerializable("expirationDate");
        wirelessMacAddress = bundle.getString("wirelessMacAddress");
        requestedItem = bundle.getString("requestedItem");
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public Date getDateRegistered() {
        return dateRegistered;
    }

    public void setDateRegistered(Date dateRegistered) {
        this.dateRegistered = dateRegistered;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequestedItem() {
        return requestedItem;
    }

    public void setRequestedItem(String requestedItem) {
        this.requestedItem = requestedItem;
    }

    public String getWirelessMacAddress() {
        return wirelessMacAddress;
    }

    public void setWirelessMacAddress(String wirelessMacAddress) {
        this.wirelessMacAddress = wirelessMacAddress;
    }

    public Boolean getGeneralAccessDevice() {
        return isGeneralAccessDevice;
    }

    public void setGeneralAccessDevice(Boolean generalAccessDevice) {
        isGeneralAccessDevice = generalAccessDevice;
    }

    public Boolean getWindows() {
        return isWindows;
    }

    public void setWindows(Boolean windows) {
        isWindows = windows;
    }

    /**
     * String fields are quoted and flags are not; null fields print as null, and dates print
     * through Date.toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(Device.class.getSimpleName());
        sb.append("{name='").append(name).append('\'');
        sb.append(", macAddress='").append(macAddress).append('\'');
        sb.append(", wirelessMacAddress='").append(wirelessMacAddress).append('\'');
        sb.append(", isGeneralAccessDevice=").append(isGeneralAccessDevice);
        sb.append(", isWindows=").append(isWindows);
        sb.append(", dateRegistered='").append(dateRegistered).append('\'');
        sb.append(", expirationDate='").append(expirationDate).append('\'');
        sb.append(", assignedTo='").append(assignedTo).append('\'');
        sb.append(", active=").append(active);
        sb.append(", requestedItem='").append(requestedItem).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Going through a Bundle makes field order irrelevant; only the keys must match the private
     * constructor. Dates travel as Serializable values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("macAddress", macAddress);
        bundle.putString("wirelessMacAddress", wirelessMacAddress);
        bundle.putBoolean("isGeneralAccessDevice", isGeneralAccessDevice);
        bundle.putBoolean("isWindows", isWindows);
        bundle.putSerializable("dateRegistered", dateRegistered);
        bundle.putSerializable("expirationDate", expirationDate);
        bundle.putString("assignedTo", assignedTo);
        bundle.putBoolean("active", active);
        bundle.putString("requestedItem", requestedItem);
        dest.writeBundle(bundle);
    }

    /**
     * Parcelable factory; it reads the Bundle back and rebuilds the device through the private
     * constructor.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source.readBundle());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
