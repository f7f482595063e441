/*
 * Runs MasterTest.Test against the recording server and fails if any thread dies with an uncaught
 * exception. The default uncaught-exception handler collects each stack trace, and the earlier
 * handler is put back afterwards. The test also requires exactly three new register requests with
 * the DEVICE_TOKEN device token.
 */
package com.privotec;

import com.peldano.AppTest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MasterTestTest extends AppTest {

    @Test
    public void runsEverySuiteAgainstTheServerWithNoFailure() {
        // The suites' worker threads do not rethrow; their failures are collected here.
        List<String> failures = new CopyOnWriteArrayList<>();
        // The previous handler is saved so the finally block can reinstate it even when the suites
        // throw.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failures.add(trace.toString());
        });
        // The server keeps registrations from earlier tests, so the count is taken before the run
        // and compared after it.
        long registered = registrations();
        try {
            MasterTest.Test(RuntimeEnvironment.getApplication());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The joined stack traces become the failure message.
        assertEquals(String.join("\n", failures), 0, failures.size());
        // The smoke test's two query-string registrations and the Retrofit one.
        assertEquals(registered + 3, registrations());
    }

    private static long registrations() {
        // Only requests whose devicetoken field is exactly DEVICE_TOKEN are counted.
        return server.recorded("register").stream().filter(r -> "DEVICE_TOKEN".equals(r.get("devicetoken"))).count();
    }
}
