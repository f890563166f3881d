/*
 * Robolectric tests of the item list screen for one category, each run after AppTest.server() has
 * set up the local AppServer. Each test opens ItemListActivity with category extras. It then reads
 * the activity's views, the latest toast, the inquiry store and the intents the activity started
 * to check four things: how the list is shown, how adding an item to the inquiry list works, the
 * error layout for an empty or refused category, and how a retry recovers from a lost connection.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanlerio.database.RealmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    @Before
    public void setUp() throws Exception {
        AppTest.server();
    }

    @Test
    public void theItemsOfTheCategoryShowUnderItsType() throws Exception {
        // The second argument is expected back in the header (see the next check), so the type
        // shown comes from the opening extras rather than from the server's reply.
        ItemListActivity activity = AppTest.openItems("2", "Kg/Sheet");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kg/Sheet", AppTest.text(activity, R.id.txtRawWeightFeet));
        // getChildAt reads a row that is laid out on screen, so index 1 is the second visible row,
        // not an adapter position.
        assertEquals("2 mm", AppTest.text(list.getChildAt(1), R.id.txtRawSize));
    }

    @Test
    public void anAddedItemIsStoredCheckedAndCounted() throws Exception {
        ItemListActivity activity = AppTest.openItems("1", "Kg/Foot");
        // The refused add must leave the store untouched, which the size check just below proves
        // before any valid add.
        AppTest.addItem(activity, 1, null, false);
        assertEquals("Please enter your quantity value", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RealmHelper.getInstance(activity).getInquiries().size());

        AppTest.addItem(activity, 1, "12", false);
        assertEquals("Added to inquiry list", ShadowToast.getTextOfLatestToast());
        // After the refused add the store was empty, so get(0) can only be the inquiry from this
        // accepted add.
        assertEquals(102, RealmHelper.getInstance(activity).getInquiries().get(0).getId());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ImageView icon = list.getChildAt(1).findViewById(R.id.imgRaw);
        // The Robolectric shadow of the drawable reports the resource it was inflated from, which
        // shows the row's icon was switched to the check mark.
        assertEquals(R.drawable.ic_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Inquiry Items : 1", AppTest.text(activity, R.id.txtItemListInquiry));

        activity.findViewById(R.id.txtItemListInquiry).performClick();
        // getNextStartedActivity takes the intent the counter's click started, so this checks that
        // the counter opens the inquiry list.
        assertEquals(InquiryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyCategoryOrARefusalShowsTheErrorLayout() throws Exception {
        // Category 99 matches no category in the server's data, so AppServer answers status 0 with
        // "No items found for this category" and that text must be shown unchanged. Category 4
        // must instead give the app's own empty-list text.
        String[][] cases = {{"4", "There are no items to display :( "}, {"99", "No items found for this category"}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                    .putExtra("cat_id", c[0]).putExtra("cat_nm", "Empty").putExtra("cat_type", "");
            // A fresh activity is built for each case, so one case's error state cannot leak into
            // the next.
            ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
            View error = activity.findViewById(R.id.layoutError);
            // The error layout appears only once the server's reply has been handled, so the test
            // waits for it here. In the offline test below, the error is already set when setup
            // returns.
            AppTest.waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(c[1], AppTest.text(activity, R.id.txtError));
            assertEquals(View.GONE, activity.findViewById(R.id.layoutMain).getVisibility());
        }
    }

    @Test
    public void withoutNetworkTheErrorLayoutShowsAndRetryLoads() throws Exception {
        AppTest.setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                .putExtra("cat_id", "3").putExtra("cat_nm", "Brass Rods").putExtra("cat_type", "Kg/Foot");
        ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        assertEquals("Can't Connect to server. Please check your internet connection", AppTest.text(activity, R.id.txtError));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());

        AppTest.setOnline(true);
        // With the connection back, the retry button must reload the list. The wait ends once both
        // rows are laid out, and then the main layout must be visible again.
        activity.findViewById(R.id.btnError).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AppTest.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMain).getVisibility());
    }
}
