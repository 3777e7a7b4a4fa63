package com.io.conserve.sharktivity;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubs.server.ReplacementServer;

/**
 * Starts the replacement server of stubs/ before any Robolectric sandbox exists, and stops it at
 * the end of the run.
 */
public class ReplacementServerListener extends RunListener {
    private ReplacementServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = ReplacementServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
