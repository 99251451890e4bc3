package edu.byu.suite.apps.idCard;

/**
 * A card holder's primary and secondary role, current or when the card was issued.
 */
public class IdCardRole {
    /**
     * Set through setters and read directly by this package or by subclasses.
     */
    protected String primaryRole;
    protected String secondaryRole;

    public void setPrimaryRole(String primaryRole) {
        this.primaryRole = primaryRole;
    }

    public void setSecondaryRole(String secondaryRole) {
        this.secondaryRole = secondaryRole;
    }
}
