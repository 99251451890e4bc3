/*
 * Reruns an earlier person search for another page: the request path echoed in a previous
 * ServiceResponse is split by a regex into engine, query and optional first name, and these go
 * back through PersonDirectoryClient.search with the new page number.
 */
package edu.byu.suite.apps.persondirectory.service;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Task that loads up another page of search results from a previous search resource url.
 */
public class LoadPageTask extends ErrorHandlingAsyncTask<Void, Void, ServiceResponse> {
	
	/**
	 * For example "/Student/Name/2/Smith/John.json" gives group 1 "Student", group 4 "Smith" and
	 * group 5 "John"; groups 2 and 3 (search type and page) are not used.
	 */
	private static final Pattern PREVIOUS_URL_PATTERN = Pattern.compile("/(.*)/(.*)/(\\d)+/([^/]*)/?(.*)?[.]json");
	private final int pageToLoad;
	private final String previousUrl;
	
	public LoadPageTask(int pageToLoad, String previousUrl) {
		this.pageToLoad = pageToLoad;
		this.previousUrl = previousUrl;
	}
	
	public LoadPageTask(TaskCallback callback, int taskId, int pageToLoad, String previousUrl) {
		super(callback, taskId);
		this.pageToLoad = pageToLoad;
		this.previousUrl = previousUrl;
	}
	
	@Override
	protected ServiceResponse doWork(Void... params) throws Exception {
		final Matcher m = PREVIOUS_URL_PATTERN.matcher(previousUrl);
		if(!m.matches())
			throw new IllegalArgumentException("Previous URL does not match pattern " + PREVIOUS_URL_PATTERN);
		
		final String rawEngine = m.group(1);
		final String query = m.group(4);
		final String mod = m.group(5);
		final Engine engine = Engine.fromUrlValue(rawEngine);
		return PersonDirectoryClient.getInstance().search(engine, pageToLoad, query, mod);
	}
	
}
