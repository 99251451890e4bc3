/* Starts the local stub server once, before the tests of a run (surefire's listener property). */
package edu.byu.suite.stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
