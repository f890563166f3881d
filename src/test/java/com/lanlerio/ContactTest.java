/*
 * Tests ContactActivity and AboutUsActivity. Contact details are saved into AppPreferences
 * beforehand, the same store RegistrationIntentService fills, so no registration is needed. The
 * tests check the fields shown, the intents each card starts, the contact form reaching the stub
 * server and being cleared, and the snackbar text for a missing field or no network.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanlerio.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
        // The empty second number should hide the second call card, and the address markup should
        // be stripped when shown, as the first test asserts.
        new AppPreferences(RuntimeEnvironment.getApplication()).saveContacts("<p>1, Mill Lane</p>",
                "+91 90000 00001", "", "+919000000003", "sales@acme.example", "0261 0000000", "We roll steel.");
    }

    private static String snackbar(ContactActivity activity) {
        // Advances the looper a second so that the snackbar the activity posted is shown before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppTest.text(activity, R.id.snackbar_text);
    }

    private static void send(ContactActivity activity, String name, String mobile, String message) {
        ((EditText) activity.findViewById(R.id.etContactName)).setText(name);
        ((EditText) activity.findViewById(R.id.etContactContactNo)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etContactMessage)).setText(message);
        activity.findViewById(R.id.btnSendContact).performClick();
    }

    @Test
    public void theKeptContactsShowAndTheCardsOpenMailTheDiallerAndWhatsApp() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals("1, Mill Lane", AppTest.text(activity, R.id.txtContactAddress));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContactCall2).getVisibility());

        activity.findViewById(R.id.layoutContactEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The email card opens a chooser; the wrapped intent's data carries the address as its
        // scheme-specific part.
        assertEquals("sales@acme.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        int[] cards = {R.id.layoutContactCall, R.id.layoutContactLandline};
        String[] numbers = {"tel:+91 90000 00001", "tel:0261 0000000"};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // The dialler receives each saved number unchanged, spaces included.
            assertEquals(Uri.parse(numbers[i]), shadowOf(activity).getNextStartedActivity().getData());
        }

        // The country code is dropped from the number, the link adds it.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=91 9000000003&text="))
                .setPackage("com.whatsapp");
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Chat";
        // Registers an activity that handles exactly the expected chat intent, so a
        // package-manager lookup for that intent finds one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chat, whatsapp);
        // The card with the website id is the one that opens the chat.
        activity.findViewById(R.id.layoutContactWebsite).performClick();
        assertEquals(chat.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theFormReachesTheServerAndIsCleared() throws Exception {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        send(activity, "Asha", "9000000009", "Price of 2 inch pipe?");
        // Waits for this particular message, because the shared server may still hold a contact
        // form from an earlier test.
        AppTest.waitFor(() -> server.lastReceived("/contact") != null
                && "Price of 2 inch pipe?".equals(server.lastReceived("/contact").get("message")));
        assertEquals("Thank you, we will contact you soon", snackbar(activity));
        assertEquals("9000000009", server.lastReceived("/contact").get("contact_no"));
        // After the send succeeds, the form fields are emptied.
        assertEquals("", AppTest.text(activity, R.id.etContactName));
    }

    @Test
    public void aMissingFieldOrNoNetworkIsToldInASnackbar() {
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ContactActivity activity = controller.get();
        // An empty mobile number is rejected with a snackbar before anything is sent.
        send(activity, "Asha", "", "Hello");
        assertEquals("Please enter your mobile no", snackbar(activity));

        AppTest.setOnline(false);
        // Pausing and resuming after going offline lets the activity pick up the new state before
        // the second send.
        controller.pause().resume();
        send(activity, "Asha", "9000000009", "Hello");
        assertEquals("Can't Connect to server. Please check your internet connection", snackbar(activity));
    }

    @Test
    public void aboutUsShowsTheKeptText() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("We roll steel.", AppTest.text(activity, R.id.txtAbout));
    }
}
