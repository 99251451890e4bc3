/*
 * Mutable bean for one phone entry of an Address, filled by AddressHandler.parsePhone. The
 * no-argument constructor leaves strings null and flags false. The two-argument one sets only
 * number and unlisted, and the full constructor reuses it before setting the remaining four
 * fields. Boolean accessors use the get prefix.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.contact;

public class Phone
{
    private String number;
    private boolean unlisted;
    private boolean primary;
    private boolean tty;
    private String typeOfDevice;
    private boolean mobile;

    public Phone(){}

    public Phone(String number, boolean unlisted)
    {
        this.number = number;
        this.unlisted = unlisted;
    }

    /**
     * Parameter order differs from field order: unlisted is the fifth argument, after
     * typeOfDevice, so positional callers must match this order.
     */
    public Phone(String number, boolean primary, boolean tty, String typeOfDevice, boolean unlisted, boolean mobile)
    {
        this(number, unlisted);
        this.primary = primary;
        this.tty = tty;
        this.typeOfDevice = typeOfDevice;
        this.mobile = mobile;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public boolean getUnlisted()
    {
        return unlisted;
    }

    public void setUnlisted(boolean unlisted)
    {
        this.unlisted = unlisted;
    }

    public boolean getPrimary()
    {
        return primary;
    }

    public void setPrimary(boolean primary)
    {
        this.primary = primary;
    }

    public boolean getTty()
    {
        return tty;
    }

    public void setTty(boolean tty)
    {
        this.tty = tty;
    }

    public String getTypeOfDevice()
    {
        return typeOfDevice;
    }

    public void setTypeOfDevice(String typeOfDevice)
    {
        this.typeOfDevice = typeOfDevice;
    }

    public boolean getMobile()
    {
        return mobile;
    }

    public void setMobile(boolean mobile)
    {
        this.mobile = mobile;
    }
}
