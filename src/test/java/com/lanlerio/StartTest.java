/*
 * Robolectric tests of app start-up. The storage permission is granted up front so the splash
 * skips the permission request. The tests cover four things: the splash starts
 * RegistrationIntentService and then MainActivity, which lists the server's categories; offline,
 * it opens main without registering; a stored forced update leads to the store page; and
 * connectivity broadcasts update NetworkState.online.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlerio.notification.RegistrationIntentService;
import com.lanlerio.parsing.NetworkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTest.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void splashRegistersAndOpensMainWhichListsTheCategories() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time cover the splash delay, which the offline test pins between
        // 1400 and 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // MainActivity is built from the intent the splash started, so it gets exactly the extras
        // the splash put in it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is set only after the categories reply arrives, and rows exist only after
        // layout, so both must hold before the counts are read.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Stainless Steel Pipes",
                ((TextView) list.getChildAt(0).findViewById(R.id.txtRawMain)).getText().toString());
    }

    @Test
    public void offlineTheSplashOpensMainWithoutRegistering() {
        AppTest.setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started at 1400 ms. After a further 200 ms, at 1600 ms in all, main has
        // opened. This bounds the splash delay when offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Offline, no service start is recorded at all, so registration is skipped rather than put
        // off.
        assertNull(shadowOf(splash).getNextStartedService());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateAsksToUpdateFromTheStore() {
        // The flag is stored before the splash is built, so the splash finds it as it starts.
        new AppPreferences(RuntimeEnvironment.getApplication()).setForceUpdate(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button must open the store page for this app's package, and the splash must
        // finish so the user can't go on past it.
        assertEquals("market://details?id=com.lanlerio", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void connectivityChangesReachNetworkState() throws Exception {
        final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A broadcast reaches only receivers already registered, so the test waits until one for
        // CONNECTIVITY_ACTION exists before it sends.
        AppTest.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());

        AppTest.setOnline(false);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        // Idling the main looper delivers the broadcast, so the static flag is read only after the
        // receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkState.online);

        AppTest.setOnline(true);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkState.online);
    }
}
