/*
 * Holds one GPA block read from XML: hours graded, hours earned, grade points and the GPA itself.
 * All four are kept as the attribute text and are not parsed as numbers. Each attribute is
 * required by default, so a block missing any of them fails to parse, and the empty constructor is
 * there for the parser.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Gpa {
	
	@Attribute(name="hoursGraded")
	private String hoursGraded;
	
	@Attribute(name="hoursEarned")
	private String hoursEarned;
	
	@Attribute(name="gradePoints")
	private String gradePoints;
	
	@Attribute(name="gpa")
	private String gpa;
	
	
	public Gpa(){}
	
	public Gpa(String hrsGraded, String hrsEarned, String gradePnts, String gpa){
		hoursGraded = hrsGraded;
		hoursEarned = hrsEarned;
		gradePoints = gradePnts;
		this.gpa = gpa;
		
	}

	public String getHoursGraded() {
		return hoursGraded;
	}

	public String getHoursEarned() {
		return hoursEarned;
	}

	public String getGradePoints() {
		return gradePoints;
	}

	public String getGpa() {
		return gpa;
	}
	
	public void setHoursGraded(String hoursGraded) {
		this.hoursGraded = hoursGraded;
	}

	public void setHoursEarned(String hoursEarned) {
		this.hoursEarned = hoursEarned;
	}

	public void setGradePoints(String gradePoints) {
		this.gradePoints = gradePoints;
	}

	public void setGpa(String gpa) {
		this.gpa = gpa;
	}
}
