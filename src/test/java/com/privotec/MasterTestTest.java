package com.privotec;

import com.peldano.AppTest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MasterTestTest extends AppTest {

    @Test
    public void runsItsSuitesAndTheOnesThroughTheAppsSettingsReachTheServer() {
        // The suites' worker threads do not rethrow; their failures are collected here.
        List<String> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failures.add(trace.toString());
        });
        try {
            MasterTest.Test(RuntimeEnvironment.getApplication());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(server.recorded("register").stream().anyMatch(r -> "DEVICE_TOKEN".equals(r.get("devicetoken"))));
        // Only the suites with hard-coded hosts may fail; RestClient_Test checks school 2's facilities.
        for (String failure : failures) {
            assertFalse(failure, failure.contains("com.privotec.RestClient_Test") || failure.contains("Notifications_Test$1"));
        }
    }
}
