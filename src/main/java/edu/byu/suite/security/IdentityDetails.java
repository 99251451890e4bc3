package edu.byu.suite.security;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the logged-in person's identity data (net-id, name, address, etc.).
 * <p>
 * There is a single logged-in person; access to it is guarded by a read/write lock.
 * </p>
 */
public class IdentityDetails{
    /**
     * Guards loggedInPerson. Writers and readers share this one lock across every instance.
     */
    private static final ReadWriteLock DETAILS_LOCK = new ReentrantReadWriteLock();
    static IdentityDetails loggedInPerson;

    //WARNING!!  calling this method may be slow and block the current thread
    static void lockDetails(){
        DETAILS_LOCK.writeLock().lock();
    }

    static void unlockDetails(){
        DETAILS_LOCK.writeLock().unlock();
    }

    public static IdentityDetails getLoggedInPerson(){
        try{
            // Readers may hold the lock together; a read blocks only while the write lock is held.
            DETAILS_LOCK.readLock().lock();

            return IdentityDetails.loggedInPerson;
        }finally{
            DETAILS_LOCK.readLock().unlock();
        }
    }

    /**
     * The callable runs while the write lock is held, so any slow work inside it, such as a
     * network call, blocks every reader until it returns.
     */
    static void setLoggedInPerson(Callable<IdentityDetails> idCallable) throws Exception{
        try{
            DETAILS_LOCK.writeLock().lock();

            // A null callable clears the logged-in person, which is how logout resets it.
            if(idCallable != null) {
                // If call() throws, loggedInPerson keeps its old value; the finally block still
                // unlocks, and the exception reaches the caller.
                loggedInPerson = idCallable.call();
            }else {
                loggedInPerson = null;
            }
        }finally{
            DETAILS_LOCK.writeLock().unlock();
        }
    }

    protected String netId;
    protected String personId;
    protected String byuIdNumber;
    protected String fullName;
    protected String preferredName;
    protected String homeTown;
    protected String[] homeAddress;
    protected String phoneNumber;
    protected String email;
    protected String workNumber;
    protected String[] workAddress;
    protected String jobTitle;
    protected String jobDept;

    protected IdentityDetails(){

    }

    /**
     * Work and job fields are not set here and stay null until their setters are called.
     */
    protected IdentityDetails(String netId, String personId, String byuIdNumber, String fullName,
                              String preferredName, String homeTown, String [] homeAddress,
                              String phoneNumber, String email) {
        this.netId = netId;
        this.personId = personId;
        this.byuIdNumber = byuIdNumber;
        this.fullName = fullName;
        this.preferredName = preferredName;
        this.homeTown = homeTown;
        this.homeAddress = homeAddress;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }
    void setNetId(String netId) {
        this.netId = netId;
    }

    void setPersonId(String personId) {
        this.personId = personId;
    }

    void setByuIdNumber(String byuIdNumber) {
        this.byuIdNumber = byuIdNumber;
    }

    void setFullName(String fullName) {
        this.fullName = fullName;
    }

    void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    void setHomeAddress(String[] homeAddress) {
        this.homeAddress = homeAddress;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    void setEmail(String email) {
        this.email = email;
    }

    /**
     * This method returns the loggedInPerson's Net ID
     * @return the loggedInPerson's Net ID
     */
    public String getNetId() {
        return netId;
    }

    /**
     * This method returns the loggedInPerson's person ID
     * @return the loggedInPerson's person ID
     */
    public String getPersonId() {
        return personId;
    }

    /**
     * This method returns the loggedInPerson's BYU ID number
     * @return the loggedInPerson's BYU ID number
     */
    public String getByuIdNumber() {
        return byuIdNumber;
    }

    /**
     * This method returns the loggedInPerson's full name
     * @return the loggedInPerson's full name
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * This method returns the loggedInPerson's preferred name
     * @return the loggedInPerson's preferred name
     */
    public String getPreferredName() {
        return preferredName;
    }

    /**
     * This method returns the loggedInPerson's home town
     * @return the loggedInPerson's home town
     */
    public String getHomeTown() {
        return homeTown;
    }

    /**
     * This method returns the loggedInPerson's home address
     * @return the loggedInPerson's home address
     */
    public String[] getHomeAddress() {
        return homeAddress;
    }

    /**
     * This method returns the loggedInPerson's phone number
     * @return the loggedInPerson's phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * This method returns the loggedInPerson's email address
     * @return the loggedInPerson's email address
     */
    public String getEmail() {
        return email;
    }

    void setWorkAddress(String[] workAddress) {
        this.workAddress = workAddress;
    }

    void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    /**
     * This method returns the loggedInPerson's work address if he/she is an employee
     * @return the loggedInPerson's work address if he/she is an employee
     */
    public String[] getWorkAddress() {
        return workAddress;
    }

    /**
     * This method returns the loggedInPerson's work phone number if he/she is an employee
     * @return the loggedInPerson's work phone number if he/she is an employee
     */
    public String getWorkNumber() {
        return workNumber;
    }

    public String getJobTitle(){
        return jobTitle;
    }

    void setJobTitle(String jobTitle){
        this.jobTitle = jobTitle;
    }

    public String getJobDept(){
        return jobDept;
    }

    void setJobDept(String jobDept){
        this.jobDept = jobDept;
    }
}
