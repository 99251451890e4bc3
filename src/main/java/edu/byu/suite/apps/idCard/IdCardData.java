/*
 * Holds one person's ID card record as plain fields, each with a getter and a setter.
 * IdCardResponseHandler builds an instance with the no-arg constructor, fills it through the
 * setters, then appends parsed relationships to the list that getRelationships hands back. The
 * long constructor has no parameters for the two roles or the relationship list, so an object
 * built that way keeps null roles and an empty list until they are set or appended.
 */
package edu.byu.suite.apps.idCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Data wrapper for all ID card data.
 */
public class IdCardData {
    /**
     * Fields are protected, so subclasses and other classes in this package can read and write
     * them directly without going through the setters.
     */
    protected boolean beard;
    protected String byuId;
    protected String cardName;
    protected String cardRole;
    protected String cardStatus;
    protected boolean dtf;
    protected String employeeStatus;
    /**
     * Kept as the text it was parsed from; nothing here checks or converts the date.
     */
    protected String expirationDate;
    protected String issueNumber;
    protected boolean lostStolen;
    protected String photoUrl;
    protected String studentStatus;
    protected boolean unlisted;
    /**
     * Both role fields stay null after either constructor until setCurrentRole or setIssuedRole is
     * called; the handler always sets both.
     */
    protected IdCardRole currentRole;
    protected IdCardRole issuedRole;
    /**
     * Created with the object, so it is never null and starts empty; the capacity of 2 only
     * presizes the backing array and more entries still fit. There is no setter, so the list
     * itself is never replaced; its contents change only through the reference getRelationships
     * returns.
     */
    protected List<IdCardRelationship> relationships = new ArrayList<IdCardRelationship>(2);

    /**
     * Leaves every String and role null and every boolean false; the handler uses this form and
     * then fills each field by setter.
     */
    public IdCardData() {
        //empty
    }

    /**
     * Copies the thirteen scalar values only; currentRole and issuedRole stay null and
     * relationships stays empty.
     */
    public IdCardData(boolean beard, String byuId, String cardName,
                      String cardRole, String cardStatus, boolean dtf,
                      String employeeStatus, String expirationDate,
                      String issueNumber, boolean lostStolen, String photoUrl,
                      String studentStatus, boolean unlisted) {
        this.beard = beard;
        this.byuId = byuId;
        this.cardName = cardName;
        this.cardRole = cardRole;
        this.cardStatus = cardStatus;
        this.dtf = dtf;
        this.employeeStatus = employeeStatus;
        this.expirationDate = expirationDate;
        this.issueNumber = issueNumber;
        this.lostStolen = lostStolen;
        this.photoUrl = photoUrl;
        this.studentStatus = studentStatus;
        this.unlisted = unlisted;
    }

    public boolean getBeard() {
        return beard;
    }

    public void setBeard(boolean beard) {
        this.beard = beard;
    }

    public String getByuId() {
        return byuId;
    }

    public void setByuId(String byuId) {
        this.byuId = byuId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardRole() {
        return cardRole;
    }

    public void setCardRole(String cardRole) {
        this.cardRole = cardRole;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public boolean getDtf() {
        return dtf;
    }

    public void setDtf(boolean dtf) {
        this.dtf = dtf;
    }

    public String getEmployeeStatus() {
        return employeeStatus;
    }

    public void setEmployeeStatus(String employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public boolean getLostStolen() {
        return lostStolen;
    }

    public void setLostStolen(boolean lostStolen) {
        this.lostStolen = lostStolen;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public boolean getUnlisted() {
        return unlisted;
    }

    public void setUnlisted(boolean unlisted) {
        this.unlisted = unlisted;
    }

    public IdCardRole getCurrentRole() {
        return currentRole;
    }

    public void setCurrentRole(IdCardRole currentRole) {
        this.currentRole = currentRole;
    }

    public IdCardRole getIssuedRole() {
        return issuedRole;
    }

    public void setIssuedRole(IdCardRole issuedRole) {
        this.issuedRole = issuedRole;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object; the handler attaches
     * parsed relationships this way.
     */
    public List<IdCardRelationship> getRelationships() {
        return this.relationships;
    }
}
