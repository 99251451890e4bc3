/*
 * Wraps the root progressReport element, whose single required academicSummary child the client
 * unwraps after parsing. The namespace annotation ties the element to the service's namespace, and
 * because strict is false any other content is skipped.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference="https://ws-tst.campus.example/rest/v1/academic/planning/reports/academicSummary.xml")
@Root(name="progressReport", strict=false)
public class ProgressReport {
	
	@Element(name="academicSummary")
	private AcademicSummary academicSummary;
	
	public ProgressReport(){}
	
	public ProgressReport(AcademicSummary academicSummary){
		this.academicSummary = academicSummary;
	}

	public AcademicSummary getAcademicSummary() {
		return academicSummary;
	}

	public void setAcademicSummary(AcademicSummary academicSummary) {
		this.academicSummary = academicSummary;
	}
}
