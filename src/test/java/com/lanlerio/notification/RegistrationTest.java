/*
 * A Robolectric test that runs RegistrationIntentService's work directly against the local
 * AppServer. It checks that the token is kept in AppPreferences and sent in the /register form. It
 * also checks that the company details from the reply are stored, and that a forced-update flag
 * set earlier is overwritten by the server's value.
 */
package com.lanlerio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanlerio.AppPreferences;
import com.lanlerio.AppTest;
import com.lanlerio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void registrationKeepsTheTokenAndTheCompanyDetails() throws Exception {
        AppServer server = AppTest.server();
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The flag is set to true first, so the assertFalse at the end can pass only if
        // registration overwrote it.
        prefs.setForceUpdate(true);
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // Calling onHandleIntent directly runs the work on the test thread, so everything is done
        // when the next line runs.
        service.onHandleIntent(null);

        assertFalse(prefs.getToken().isEmpty());
        // lastReceived gives the last form posted to /register, which must carry the same token
        // the app kept.
        assertEquals(prefs.getToken(), server.lastReceived("/register").get("token"));
        assertEquals("+91 90000 00001", prefs.getContactMap().get("contact_1"));
        assertEquals("sales@acme-metals.example", prefs.getContactMap().get("email"));
        // "Acme Metals supplies" is exactly 20 characters, so only the start of the stored about
        // text is compared.
        assertEquals("Acme Metals supplies", prefs.getAbout().substring(0, 20));
        // The server's force_update is "0".
        assertFalse(prefs.isForceUpdate());
    }
}
