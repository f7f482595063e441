package com.peldano.util;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class PushNotificationsToolboxTest extends AppTest {

    @Test
    public void appStartRegistersTheDeviceTokenAndStoresIt() {
        MainMenuActivity menu = startApp();
        String token = PushNotificationsToolbox.getToken();
        waitFor(() -> token.equals(PushNotificationsToolbox.getStoredRegistrationId(menu)));
        assertTrue(server.recorded("register").stream()
                .anyMatch(r -> token.equals(r.get("devicetoken")) && "47".equals(r.get("schoolid")) && "Android".equals(r.get("appplatform"))));
    }
}
