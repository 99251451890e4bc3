/*
 * Runs one person search from a Params bundle of engine, last name or identifier, first name and
 * page, passed straight to PersonDirectoryClient.search.
 */
package edu.byu.suite.apps.persondirectory.service;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

public class SearchPeopleTask extends ErrorHandlingAsyncTask<SearchPeopleTask.Params, Void, ServiceResponse> {
	
	
	
	public SearchPeopleTask() {
		
	}
	
	protected SearchPeopleTask(TaskCallback callback, int taskId) {
		super(callback, taskId);
	}
	
	@Override
	protected ServiceResponse doWork(Params... params) throws Exception {
		// Only the first Params is used; any others are ignored, and a call with none throws
		// ArrayIndexOutOfBoundsException.
		final Params p = params[0];
		return PersonDirectoryClient.getInstance().search(p.engine, p.page, p.lname, p.fname);
	}
	
	public static class Params {
		
		private final Engine engine;
		private final String fname;
		private final String lname;
		private final int page;
		
		public Params(Engine engine, String lname, String fname) {
			this.engine = engine;
			this.fname = fname;
			this.lname = lname;
			// Defaults to the first page.
			this.page = 1;
		}
		
		public Params(Engine engine, String lname, String fname, int page) {
			this.engine = engine;
			this.fname = fname;
			this.lname = lname;
			this.page = page;
		}
	}
}
