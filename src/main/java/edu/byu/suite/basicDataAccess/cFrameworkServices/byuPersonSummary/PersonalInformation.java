/*
 * Personal section of a person summary, with two ways to build it. ByuPersonSummaryHandler uses
 * the field-by-field constructor. The JSONObject constructor reads the same snake_case keys
 * directly and parses the birth date itself. Either way, deceased and restrictedRecord are
 * primitive booleans and cannot be null.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformation {

    private String age;
    private String citizenship;
    private Date dateOfBirth;
    private boolean deceased;
    private String ethnicity;
    private String gender;
    private String homeTown;
    private String maritalStatus;
    private String religion;
    private boolean restrictedRecord;

    public PersonalInformation(String age, String citizenship, Date dateOfBirth, boolean deceased,
                               String ethnicity, String gender, String homeTown, String maritalStatus,
                               String religion, boolean restrictedRecord) {
        this.age = age;
        this.citizenship = citizenship;
        this.dateOfBirth = dateOfBirth;
        this.deceased = deceased;
        this.ethnicity = ethnicity;
        this.gender = gender;
        this.homeTown = homeTown;
        this.maritalStatus = maritalStatus;
        this.religion = religion;
        this.restrictedRecord = restrictedRecord;
    }
    
  /**
   * Every key is read with a get method, so a missing key stops construction with a JSONException
   * instead of leaving a default value.
   */
  public PersonalInformation(JSONObject personalInfo) throws JSONException {
	  // The pattern expects text such as "05 Mar 1990": a two-digit day, an abbreviated month name
	  // and a four-digit year, with month names read in the default locale.
	  SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
	try {
	    // The birth date is parsed first, so a bad date fails before any other key is read.
	    this.dateOfBirth = format.parse(personalInfo.getString("date_of_birth"));
	} catch (ParseException e) {
		// The date ParseException is turned into a JSONException, so callers of this constructor
		// handle only one exception type.
		throw new JSONException("error parsing date of birth");
	}
	this.age = personalInfo.getString("age");
	this.gender = personalInfo.getString("gender");
	this.deceased = personalInfo.getBoolean("deceased");
	this.homeTown = personalInfo.getString("home_town");
	this.religion = personalInfo.getString("religion");
	this.ethnicity = personalInfo.getString("ethnicity");
	this.citizenship = personalInfo.getString("citizenship");
	this.maritalStatus = personalInfo.getString("marital_status");
	this.restrictedRecord = personalInfo.getBoolean("restricted_record");
  }

    public String getAge() {
        return age;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public boolean isDeceased() {
        return deceased;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getGender() {
        return gender;
    }

    public String getHomeTown() {
        return homeTown;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getReligion() {
        return religion;
    }

    public boolean isRestrictedRecord() {
        return restrictedRecord;
    }

    
}
