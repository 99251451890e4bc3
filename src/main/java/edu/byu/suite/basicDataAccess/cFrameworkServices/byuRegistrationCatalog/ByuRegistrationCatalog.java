/*
 * Holds a list of year-term strings, null until setYearTerms is called; only same-package code can
 * construct it.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog;

import java.util.List;

public class ByuRegistrationCatalog 
{
	List<String> yearTerms;
	
	ByuRegistrationCatalog()
	{	
	}
	
	public List<String> getYearTerms() 
	{
		return yearTerms;
	}

	public void setYearTerms(List<String> yearTerms) 
	{
		this.yearTerms = yearTerms;
	}	
}
