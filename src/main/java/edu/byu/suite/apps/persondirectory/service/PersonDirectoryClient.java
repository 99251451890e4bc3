package edu.byu.suite.apps.persondirectory.service;

import android.net.Uri;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.common.GenericServiceClient;
import edu.byu.suite.security.SecurityContext;

public class PersonDirectoryClient extends GenericServiceClient {
	
	private static final String BASE_URL = "https://services.example:443/services/directory";
	
	private static PersonDirectoryClient INSTANCE;
	
	/**
	 * Lazy creation is not synchronised, so two threads may each build an instance.
	 */
	public static PersonDirectoryClient getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PersonDirectoryClient();
		return INSTANCE;
	}
	
	private PersonDirectoryClient() {
	}
	
	public ServiceResponse search(Engine engine, int pageNumber, String lnameOrIdentifier, String fname) {
		// A blank first name is left out, so the path ends at the last name or identifier with no
		// trailing slash. Both names are escaped, all but their spaces.
		String search = Uri.encode(lnameOrIdentifier, " ") + (fname != null && fname.trim().length() > 0 ? "/" + Uri.encode(fname, " ") : "");
		// Spaces become asterisks anywhere in the URL. For example "Van Dyke" on page 2 for
		// STUDENT gives .../Student/Name/2/Van*Dyke.json.
		String url = String.format("%s/%s/%s/%d/%s.json",
				BASE_URL,
				engine.getUrlValue(),
				SearchType.NAME.getUrlValue(),
				pageNumber,
				search
				).replaceAll(" ", "*");
		ServiceResponse resp = CFrameworkServiceClient.getInstance().getCFrameworkService(SecurityContext.getWebSession(), url, new PersonDirectoryHandler());
		// The page is taken from the request because the response JSON carries only the page
		// count.
		resp.setPage(pageNumber);
		return resp;
	}
	
	public ServiceResponse search(Engine engine, int pageNumber, String lnameOrIdentifier) {
		return search(engine, pageNumber, lnameOrIdentifier, null);
	}
}
