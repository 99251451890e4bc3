/*
 * A mutable holder that pairs an include flag with the string parts of one card field. The setters
 * and constructor store the given array itself, so callers share it.
 */
package edu.byu.suite.apps.businessCard;

public class CardInfo
{
	protected boolean include;
	protected String[] data;
	
	public CardInfo()
	{
		// default constructor
	}
	
	public CardInfo(boolean include, String... data)
	{
		this.include = include;
		this.data = data;
	}
	
	public boolean getInclude()
	{
		return include;
	}
	
	public void setInclude(boolean include)
	{
		this.include = include;
	}
	
	public String[] getData()
	{
		return data;
	}
	
	public void setData(String... data)
	{
		this.data = data;
	}
}
