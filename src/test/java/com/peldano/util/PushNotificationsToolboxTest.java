/*
 * Checks push registration at app start, using AppTest's app launcher, its polling helper and its
 * recording server. The first test waits until the stored registration ID equals the device token,
 * then looks for a register request carrying that token, school 47 and platform Android. The
 * second test points the push URL at a local server that answers 500 and expects the stored ID to
 * keep its unset placeholder.
 */
package com.peldano.util;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.RecdApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushNotificationsToolboxTest extends AppTest {

    @Test
    public void appStartRegistersTheDeviceTokenAndStoresIt() {
        MainMenuActivity menu = startApp();
        String token = PushNotificationsToolbox.getToken();
        // Registration finishes off the test thread, so the test polls instead of reading the
        // stored ID at once.
        waitFor(() -> token.equals(PushNotificationsToolbox.getStoredRegistrationId(menu)));
        assertTrue(server.recorded("register").stream()
                .anyMatch(r -> token.equals(r.get("devicetoken")) && "47".equals(r.get("schoolid")) && "Android".equals(r.get("appplatform"))));
    }

    @Test
    public void aRegistrationThePushServerRejectsIsNotStored() throws IOException {
        // Port 0 picks a free port. Every path answers 500, and a length of -1 means no response
        // body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> {
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        down.start();
        // The current push URL is kept so the finally block can restore it for later tests.
        String url = RecdApplication.getPushBaseUrl();
        System.setProperty("recd.push.url", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            // The app as created with that setting
            RuntimeEnvironment.getApplication().onCreate();
            MainMenuActivity menu = startApp();
            // This lets the notification service's pending calls finish before the stored ID is
            // read.
            settle(RecdApplication.getNotificationAPIService());
            // The rejected registration leaves the stored ID at its initial placeholder.
            assertEquals("THIS VALUE NOT YET SET", PushNotificationsToolbox.getStoredRegistrationId(menu));
        } finally {
            System.setProperty("recd.push.url", url);
            down.stop(0);
        }
    }
}
