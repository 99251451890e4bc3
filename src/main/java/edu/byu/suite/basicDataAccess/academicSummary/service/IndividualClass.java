/*
 * Describes one completed class read from a class element. Every attribute is optional, so a
 * missing one leaves its default of null, false or 0. When the departments match, instances order
 * by catalog number; otherwise they order by the joined text of department, number and suffix. The
 * client uses this ordering to sort each term's class list.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import android.util.Log;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="class")
public class IndividualClass implements Comparable<IndividualClass>
{
	@Attribute(required=false)
	private String yearTerm;
	
	@Attribute(required=false, name="transcriptTitle")
	private String title;
	
	@Attribute(required=false)
	private boolean repeated;
	
	@Attribute(required=false)
	private boolean labQuiz;
	
	@Attribute(required=false)
	private String grade;
	
	@Attribute(required=false)
	private String deptName;
	
	@Attribute(required=false)
	private String creditHours;
	
	@Attribute(required=false)
	private String catalogSuffix;
	
	@Attribute(required=false)
	private int catalogNumber;
	
	/**
	 * Writes one log entry each time the parser builds an instance, so there is one entry per
	 * class element.
	 */
	public IndividualClass(){
		Log.i("Parse individual class", "default constructor");
	}
	
	public IndividualClass(String yearTerm, String title, boolean repeated, boolean labQuiz,
			String grade, String deptName, String creditHours, String catalogSuffix, int catalogNumber) {
		this.yearTerm = yearTerm;
		this.title = title;
		this.repeated = repeated;
		this.labQuiz = labQuiz;
		this.grade = grade;
		this.deptName = deptName;
		this.creditHours = creditHours;
		this.catalogSuffix = catalogSuffix;
		this.catalogNumber = catalogNumber;
	}

	public String getYearTerm() {
		return yearTerm;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public boolean isLabQuiz() {
		return labQuiz;
	}

	public String getGrade() {
		return grade;
	}
	
	public String getDeptName(){
		return deptName;
	}
	
	public String getCreditHours(){
		return creditHours;
	}

	public String getCatalogSuffix(){
		return catalogSuffix;
	}
	
	public int getCatalogNumber() {
		return catalogNumber;
	}

	public void setYearTerm(String yearTerm) {
		this.yearTerm = yearTerm;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public void setLabQuiz(boolean labQuiz) {
		this.labQuiz = labQuiz;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setCreditHours(String creditHours) {
		this.creditHours = creditHours;
	}

	public void setCatalogSuffix(String catalogSuffix) {
		this.catalogSuffix = catalogSuffix;
	}

	public void setCatalogNumber(int catalogNumber) {
		this.catalogNumber = catalogNumber;
	}
	
	public String getCompStr() {
		// A null suffix or department appears as the text null: department CS, number 142 and no
		// suffix give "CS 142null".
		return deptName + " " + catalogNumber + catalogSuffix;
	}

	/**
	 * String.valueOf turns a null department into the text null, so two null departments count as
	 * equal and the check cannot throw. When the departments match but the numbers tie, the joined
	 * text decides by suffix, so CS 142A comes before CS 142B.
	 */
	@Override
	public int compareTo(IndividualClass obj) {
		// Within one department the catalog numbers compare as numbers, so 99 comes before 100.
		if (String.valueOf(deptName).equals(String.valueOf(obj.deptName)) && catalogNumber != obj.catalogNumber)
			return catalogNumber < obj.catalogNumber ? -1 : 1;
		// When the departments differ, the department name leads the text comparison, so ART 200
		// comes before BIO 100.
		return this.getCompStr().compareTo(obj.getCompStr());
	}
}
