/*
 * Holds one address of the contact service: four free lines, which can be changed, plus an
 * unlisted flag, city, state, zip and phones, fixed at construction.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.contact;

import java.util.List;

/**
 * Plain holder for one address of the contact service, with its phones. The address type is not kept.
 */
public class Address
{
    private String line1;
    private String line2;
    private String line3;
    private String line4;
    /**
     * Final, unlike line1 to line4, so these keep the values passed to the constructor.
     */
    private final boolean unlisted;
    private final String city;
    private final String state;
    private final String zip;
    private final List<Phone> phones;

    /**
     * addressType is accepted but not stored, so nothing can read it back from the object.
     */
    public Address(String addressType, String line1, String line2, String line3, String line4, boolean unlisted, String city, String state, String zip, List<Phone> phones)
    {
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.unlisted = unlisted;
        this.city = city;
        this.state = state;
        this.zip = zip;
        // The list is stored as passed, not copied; getPhones returns that same list, so a change
        // through either reference shows in both.
        this.phones = phones;
    }

    public String getLine1()
    {
        return line1;
    }

    public void setLine1(String line1)
    {
        this.line1 = line1;
    }

    public String getLine2()
    {
        return line2;
    }

    public void setLine2(String line2)
    {
        this.line2 = line2;
    }

    public String getLine3()
    {
        return line3;
    }

    public void setLine3(String line3)
    {
        this.line3 = line3;
    }

    public String getLine4()
    {
        return line4;
    }

    public void setLine4(String line4)
    {
        this.line4 = line4;
    }

    /**
     * Returns the flag given at construction; there is no setter.
     */
    public boolean getUnlisted()
    {
        return unlisted;
    }

    public String getCity()
    {
        return city;
    }

    public String getState()
    {
        return state;
    }

    public String getZip()
    {
        return zip;
    }

    public List<Phone> getPhones()
    {
        return phones;
    }
}
