/*
 * Holds one student's academic summary as read from XML by the Simple framework: a standing
 * attribute, the completed terms listed inline, and two GPA child elements. The no-argument
 * constructor lets the parser create the object before it fills the fields by reflection. Because
 * strict is false, unknown elements and attributes are skipped instead of failing the parse.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="academicSummary", strict=false)
public class AcademicSummary 
{
	/**
	 * Required by default, so a summary element without this attribute fails to parse.
	 */
	@Attribute(name="academicStanding")
	private String academicStanding;
	
	/**
	 * Inline list: each completedClass element sits directly under academicSummary with no wrapper
	 * element. With none, the list stays empty.
	 */
	@ElementList(inline=true, name="completedClass", required=false)
	private List<TermOfClasses> termOfClassesList = new ArrayList<TermOfClasses>();
	
	/**
	 * byuGPA and totalGPA are both required elements, and if either is missing the parse fails.
	 */
	@Element(name="byuGPA")
	private Gpa byuGpa;

	@Element(name="totalGPA")
	private Gpa totalGpa;
	
	public AcademicSummary(){}
	
	public AcademicSummary(String academicStanding, List<TermOfClasses> termOfClassesList,
			Gpa byuGpa, Gpa totalGpa) 
	{
		this.academicStanding = academicStanding;
		// The list is stored as given; passing null replaces the empty default.
		this.termOfClassesList = termOfClassesList;
		this.byuGpa = byuGpa;
		this.totalGpa = totalGpa;
	}

	public String getAcademicStanding() 
	{
		return academicStanding;
	}
	
	/**
	 * Returns the field itself, so a caller that sorts it, as the client does, reorders this
	 * object's data.
	 */
	public List<TermOfClasses> getYearTerms(){
		return termOfClassesList;
	}
	
	public Gpa getByuGpa() 
	{
		return byuGpa;
	}

	public Gpa getTotalGpa() 
	{
		return totalGpa;
	}
	
	public void setAcademicStanding(String academicStanding) 
	{
		this.academicStanding = academicStanding;
	}
	
	public void setTermOfClassesList(List<TermOfClasses> termOfClassesList) 
	{
		this.termOfClassesList = termOfClassesList;
	}
	
	public void setByuGpa(Gpa byuGpa) 
	{
		this.byuGpa = byuGpa;
	}
	
	public void setTotalGpa(Gpa totalGpa) 
	{
		this.totalGpa = totalGpa;
	}
}
