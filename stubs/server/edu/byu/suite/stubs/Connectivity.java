/* Stand-in for the page that ConnectivityUtil fetches to tell that the internet is reachable. */
package edu.byu.suite.stubs;

final class Connectivity {
    private Connectivity() {
    }

    static void register() {
        StubServer.route("www.google.com", "/", ex ->
                StubServer.send(ex, 200, "text/html", "<html><head><title>Google</title></head><body>ok</body></html>"));
    }
}
