/*
 * Fetches a student's academic summary over HTTPS through one lazily created shared client. The
 * session cookie goes on a GET request, and the response is parsed into a ProgressReport. The
 * summary inside it is returned with its terms sorted by year-term and each term's classes sorted
 * by department and catalog number. A missing or expired session is refused before any request is
 * sent, and an IOException is rethrown as the unchecked UnableToRetrieveDataException.
 */
package edu.byu.suite.basicDataAccess.academicSummary.service;

import android.util.Log;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.common.xml.XmlResponseHandler;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.websession.WebSession;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ByuAcademicSummaryClient extends GenericServiceClient {

    public static final String URI = "https://ws-tst.campus.example/rest/v1/academic/planning/reports/academicSummary.xml";
	private final HttpClient client;

    private static ByuAcademicSummaryClient instance;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized ByuAcademicSummaryClient getInstance() {
        if(instance == null) {
            instance = new ByuAcademicSummaryClient();
        }
        return instance;
    }
	
	private ByuAcademicSummaryClient() {
		client = getHttpClient();
	}
	
	public AcademicSummary getAcademicSummary(WebSession webSession) throws ExpiredCredentialsException{
    	// The null check comes first, so hasExpired is never called on a null session.
    	if(webSession == null || webSession.hasExpired())
    		throw new ExpiredCredentialsException("Credentials expired");
		 
		HttpGet request = new HttpGet(URI);
		request.setHeader("Cookie", webSession.getFull());

		try {
			ProgressReport pr = client.execute(request, new XmlResponseHandler<ProgressReport>(ProgressReport.class), GenericServiceClient.getContext());
			AcademicSummary result = pr.getAcademicSummary();
			
			// Log the result
			Log.i("academic summary result:", result.getAcademicStanding());
			
			// Sort the result
			List<TermOfClasses> list = result.getYearTerms();
			// Sorting works in place on the parsed lists, so the returned summary is already in
			// order.
			if(list != null) {
				Collections.sort(list);
				for(TermOfClasses toc : list) {
					// A term whose class list is null is skipped, because sorting it would throw.
					if(toc.getClassList() != null)
						Collections.sort(toc.getClassList());
				}
			}
			
			return result;
		} catch (IOException e) {
			throw new UnableToRetrieveDataException("Cannot retrieve Academic Summary.", e);
		}
	}
}
