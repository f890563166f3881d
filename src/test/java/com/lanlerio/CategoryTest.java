/*
 * Tests MainActivity against the stub server. Tapping the second category starts ItemListActivity
 * with that category's id and type. Each menu item starts its own screen. Offline, the error
 * layout stays until the retry button, pressed once back online, loads the list.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTest.server();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void aTappedCategoryOpensItsItemsAndTheMenuOpensTheOtherScreens() throws Exception {
        open();
        // Rows appear only after the enqueued call returns, so the test waits instead of asserting
        // at once.
        AppTest.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        assertEquals("2", items.getStringExtra("cat_id"));
        assertEquals("Kg/Sheet", items.getStringExtra("cat_type"));

        int[] menu = {R.id.action_inquiry, R.id.action_contact, R.id.action_about};
        Class<?>[] screens = {InquiryListActivity.class, ContactActivity.class, AboutUsActivity.class};
        for (int i = 0; i < menu.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(menu[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutNetworkTheErrorLayoutShowsAndRetryLoads() throws Exception {
        // Set before setup, so the reload run by onResume takes the offline branch and sends no
        // request.
        AppTest.setOnline(false);
        open();
        // No wait is needed here because the offline branch updates the views synchronously.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals("Can't Connect to server. Please check your internet connection",
                ((TextView) activity.findViewById(R.id.txtError)).getText().toString());

        AppTest.setOnline(true);
        // The retry runs reload again, now online, and the error layout hides once rows arrive.
        activity.findViewById(R.id.btnError).performClick();
        AppTest.waitFor(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutError).getVisibility());
    }
}
