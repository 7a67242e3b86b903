/*
 * Starts the backend stand-in before the tests run and stops it after (surefire's JUnit listener).
 */
package com.belteren.stub;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    private StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new StubServer(Store.seeded());
        server.start(Integer.getInteger("stub.port", 18765), System.getProperty("stub.keystore"));
        // The tests (in Robolectric's own class loader) reach the paid set only through the JVM's
        // shared System properties: a test marks a trade number paid, the app cannot over HTTP.
        System.getProperties().put("stub.paid", server.store().paid);
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        server.stop();
    }
}
