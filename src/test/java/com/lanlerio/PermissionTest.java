/*
 * Robolectric tests of the storage permission request made by SplashActivity. setUp starts the
 * splash, advances the main looper past its delay, and checks that the request went out and
 * consumed the system permission screen's intent. Each test then feeds an answer to
 * onRequestPermissionsResult and checks what opens next, and that a pause and resume afterwards
 * starts nothing more.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * This is the action of the intent Robolectric records when an activity requests permissions,
     * so it shows the system permission screen was started.
     */
    private static final String requestPermissions = "android.content.pm.action.REQUEST_PERMISSIONS";
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        AppTest.server();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        // Advancing the looper's clock by 2 s runs the splash's delayed work, which StartTest
        // shows fires between 1400 and 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Asked before the main screen opens: the system's permission screen opens, not the main one.
        assertEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(requestPermissions, shadowOf(splash).getNextStartedActivity().getAction());
    }

    /**
     * Reusing the request code of the last request makes the result match the request the splash
     * itself sent.
     */
    private void answer(int result) {
        int requestCode = shadowOf(splash).getLastRequestedPermission().requestCode;
        splash.onRequestPermissionsResult(requestCode, new String[]{storage}, new int[]{result});
    }

    @Test
    public void grantedOpensTheMainScreenOnce() {
        // The grant is also recorded in the shadow package manager, so any later check of the
        // permission by the splash finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes each intent it returns, so null here means nothing was
        // started after the main screen at the line above, even after 3 s of idle time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedAsksToAllowInSettingsOrCloses() {
        answer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // While the dialog shows, the splash does not ask again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button must open this app's details page in the system settings. The
        // negative button must finish the splash instead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
