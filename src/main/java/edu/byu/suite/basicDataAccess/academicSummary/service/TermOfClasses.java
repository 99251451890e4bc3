/*
 * Holds one completed term read from XML: its year-term code, graded hours, GPA and inline class
 * list. It also turns the code into a readable label. Terms sort by plain string comparison of the
 * code, which follows time order as long as every code has the same fixed-width form of year and
 * then term.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="completedClass")
public class TermOfClasses implements Comparable<TermOfClasses>
{
    /**
     * Indexed by the term number after the four-digit year, minus one, so term numbers 1 through 6
     * map to the six entries.
     */
    private static String[] TERMS = 
	{
	    "WINTER","WINTER","SPRING","SUMMER","FALL","FALL"
	};
	
	@Attribute(required=false)
	private String yearTerm;
	
	@Attribute(required=false)
	private String gradedHours;
	
	@Attribute(required=false)
	private String gpa;
	
	@ElementList(inline=true, name="class")
	private List<IndividualClass> classList;
		
	public TermOfClasses(){}
	
	public TermOfClasses(String yearTerm, String gradedHours, String gpa, List<IndividualClass> classList)
	{
		this.yearTerm = yearTerm;
		this.gradedHours = gradedHours;
		this.gpa = gpa;
		this.classList = classList;
	}

	public String getYearTerm() 
	{
		return yearTerm;
	}
	
	public String getFormattedYearTerm()
	{
	    // Takes the first four characters as the year and the rest as the term number. For
	    // example, 20123 gives term 3, TERMS[2] is SPRING, and the label is "SPRING 2012". A term
	    // outside 1 to 6, a code that is too short, or a null code throws.
	    int term = Integer.parseInt(yearTerm.substring(4));
	    String formattedYearTerm = TERMS[term - 1];
	    
	    return formattedYearTerm + " " + yearTerm.substring(0, 4);
	}

	public String getGradedHours() 
	{
		return gradedHours;
	}

	public String getGpa() {
		return gpa;
	}

	public List<IndividualClass> getClassList() {
		return classList;
	}

	public void setYearTerm(String yearTerm) 
	{
		this.yearTerm = yearTerm;
	}

	public void setGradedHours(String gradedHours) 
	{
		this.gradedHours = gradedHours;
	}

	public void setGpa(String gpa) 
	{
		this.gpa = gpa;
	}

	public void setClassList(List<IndividualClass> classList) 
	{
		this.classList = classList;
	}
	
	@Override
	public String toString() {
		return getFormattedYearTerm();
	}

	@Override
	public int compareTo(TermOfClasses obj) {
		// A null yearTerm on the receiving term throws a NullPointerException while the list is
		// being sorted.
		return yearTerm.compareTo(obj.yearTerm);
	}
}
