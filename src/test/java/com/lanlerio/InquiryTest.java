/*
 * Tests the inquiry flow against the stub server and the Realm store. Items added through
 * ItemListActivity's dialog are stored, and InquiryListActivity lists them, deletes them, toggles
 * its bottom-sheet form and sends it. Each test first adds its items and only then opens the list.
 * The cases are: re-adding an item, deleting rows, the sent fields and ordering, cancelling when
 * the screen closes, blank fields and an unreachable server.
 */
package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlerio.database.RealmHelper;
import com.lanlerio.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
    }

    /**
     * Puts the first and third items of the first category on the list.
     */
    private static void addTwo() throws Exception {
        // Row 0 gets 25 in the default unit and row 2 gets 3 in feet. Later tests expect these as
        // ids 101 and 103 with the quantities "25 kg" and "3 foot".
        ItemListActivity items = AppTest.openItems("1", "Kg/Foot");
        AppTest.addItem(items, 0, "25", false);
        AppTest.addItem(items, 2, "3", true);
    }

    private static ActivityController<InquiryListActivity> openList() throws Exception {
        ActivityController<InquiryListActivity> controller = Robolectric.buildActivity(InquiryListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Waits for exactly the two rows that addTwo stored.
        AppTest.waitFor(() -> list.getChildCount() == 2);
        return controller;
    }

    private static void fillAndSend(InquiryListActivity inquiries, String name, String number) {
        ((EditText) inquiries.findViewById(R.id.etContactName)).setText(name);
        ((EditText) inquiries.findViewById(R.id.etContactNumber)).setText(number);
        inquiries.findViewById(R.id.btnContactSend).performClick();
    }

    @Test
    public void anItemAddedTwiceIsOneRowWithTheNewerQuantity() throws Exception {
        ItemListActivity items = AppTest.openItems("1", "Kg/Foot");
        AppTest.addItem(items, 0, "25", false);
        // The same row with a new quantity in feet replaces the stored item instead of adding a
        // second one, and the toast reports an update.
        AppTest.addItem(items, 0, "30", true);
        assertEquals("Item Update to inquiry list", ShadowToast.getTextOfLatestToast());

        InquiryListActivity inquiries = Robolectric.buildActivity(InquiryListActivity.class).setup().get();
        RecyclerView list = inquiries.findViewById(R.id.recyclerView);
        AppTest.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The newer quantity is shown with its unit: 30 in feet becomes "30 foot".
        assertEquals("30 foot", AppTest.text(list.getChildAt(0), R.id.txtQuantity));
    }

    @Test
    public void theListShowsTheStoredItemsAndTheTrashDeletesThem() throws Exception {
        addTwo();
        InquiryListActivity inquiries = openList().get();
        RecyclerView list = inquiries.findViewById(R.id.recyclerView);
        assertEquals("2", AppTest.text(inquiries, R.id.txtTotal));
        View row = list.getChildAt(1);
        assertEquals("2 inch", AppTest.text(row, R.id.txtRawSize));
        assertEquals("3.20", AppTest.text(row, R.id.txtRawWeightFeet));
        assertEquals("3 foot", AppTest.text(row, R.id.txtQuantity));

        // The second row goes first: both items are named "SS Pipe 304", and only its id is deleted.
        for (int left = 1; left >= 0; left--) {
            // A row's imgRaw view is its trash icon; the positive button of its confirm dialog
            // deletes the item.
            list.getChildAt(left).findViewById(R.id.imgRaw).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the posted deletion and count update before the assertions read them.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(left), AppTest.text(inquiries, R.id.txtTotal));
            // Realm is checked directly to prove the stored items changed, not only the views.
            assertEquals(left, RealmHelper.getInstance(inquiries).getInquiries().size());
            if (left == 1)
                assertEquals(101, RealmHelper.getInstance(inquiries).getInquiries().get(0).getId());
        }
        // With no items left, the prompt shows and both the form sheet and the list are hidden.
        assertEquals(View.VISIBLE, inquiries.findViewById(R.id.txtAddInquiry).getVisibility());
        assertEquals(View.GONE, inquiries.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(View.GONE, inquiries.findViewById(R.id.layoutRawItemList).getVisibility());
    }

    @Test
    public void continueOpensTheFormAndCloseClosesIt() throws Exception {
        addTwo();
        InquiryListActivity inquiries = openList().get();
        Button button = inquiries.findViewById(R.id.btnContinue);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(inquiries.findViewById(R.id.bottom_sheet));
        button.performClick();
        // The sheet animates, so its state is waited for instead of read at once.
        AppTest.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("Close", button.getText().toString());
        button.performClick();
        AppTest.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertEquals("Continue", button.getText().toString());
    }

    @Test
    public void aSentInquiryReachesTheServerWithTheIdsAndQuantitiesInOrder() throws Exception {
        addTwo();
        InquiryListActivity inquiries = openList().get();
        fillAndSend(inquiries, "Asha", "9000000009");
        AppTest.waitFor(() -> "Your inquiry has been sent".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, String> form = server.lastReceived("/inquiry");
        assertEquals("Asha", form.get("name"));
        // Ids and quantities keep the order the items were added: 101 with 25 kg, then 103 with 3
        // foot.
        assertEquals("101,103", form.get("ids"));
        assertEquals("25 kg,3 foot", form.get("secondary_ids"));
        // The form, the list and the stored items are cleared.
        assertEquals("", AppTest.text(inquiries, R.id.etContactName));
        assertEquals("0", AppTest.text(inquiries, R.id.txtTotal));
        assertEquals(0, RealmHelper.getInstance(inquiries).getInquiries().size());
    }

    @Test
    public void closingTheListWhileSendingCancelsTheSendAndItsDialog() throws Exception {
        addTwo();
        ActivityController<InquiryListActivity> controller = openList();
        // Kept so that the test can show no new toast, of success or failure, appears after the
        // screen is gone.
        String toast = ShadowToast.getTextOfLatestToast();
        fillAndSend(controller.get(), "Asha", "9000000009");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Closing the activity while the send is in flight is expected to dismiss the progress
        // dialog and cancel the call.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // The real sleep gives a reply or a cancellation time to reach the main looper, and the
        // idle then delivers anything posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No callback reached the closed screen.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANameOrNumberNothingIsSent() throws Exception {
        addTwo();
        InquiryListActivity inquiries = openList().get();
        // A single space counts as empty, so the name is rejected before any request is made.
        fillAndSend(inquiries, " ", "9000000009");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        fillAndSend(inquiries, "Ravi", " ");
        assertEquals("Please enter your contact number", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map<String, String> last = server.lastReceived("/inquiry");
        // The shared server may hold an inquiry from another test, so only this test's second name
        // is ruled out.
        assertTrue(last == null || !"Ravi".equals(last.get("name")));
    }

    @Test
    public void withoutTheServerAMessageShowsAndTheListStays() throws Exception {
        addTwo();
        int closedPort;
        // The port is bound and released at once, so nothing listens on it and the send fails to
        // connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // ApiClient rebuilds its Retrofit on the next getClient because the address has changed.
        System.setProperty("lanlerio.server", "http://localhost:" + closedPort + "/");
        try {
            InquiryListActivity inquiries = openList().get();
            fillAndSend(inquiries, "Asha", "9000000009");
            AppTest.waitFor(() -> "Can't Connect to server.Please try again later".equals(ShadowToast.getTextOfLatestToast()));
            // A failed send leaves both stored items on the list.
            assertEquals("2", AppTest.text(inquiries, R.id.txtTotal));
        } finally {
            // Restores the stub server address even if the test fails, so that later tests reach
            // it.
            AppTest.server();
        }
    }
}
