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
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        server.stop();
    }
}
