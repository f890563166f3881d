package com.lanlerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlerio.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTest.server();
    }

    @Test
    public void anItemAddedTwiceIsOneRowWithTheNewerQuantity() throws Exception {
        ItemListActivity items = AppTest.openItems("1", "Kg/Foot");
        AppTest.addItem(items, 0, "25", false);
        AppTest.addItem(items, 0, "30", true);
        assertEquals("Item Update to inquiry list", ShadowToast.getTextOfLatestToast());

        InquiryListActivity inquiries = Robolectric.buildActivity(InquiryListActivity.class).setup().get();
        RecyclerView list = inquiries.findViewById(R.id.recyclerView);
        AppTest.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("30 foot", ((TextView) list.getChildAt(0).findViewById(R.id.txtQuantity)).getText().toString());
    }

    @Test
    public void aSentInquiryReachesTheServerWithTheIdsAndQuantitiesInOrder() throws Exception {
        ItemListActivity items = AppTest.openItems("1", "Kg/Foot");
        AppTest.addItem(items, 0, "25", false);
        AppTest.addItem(items, 2, "3", true);

        InquiryListActivity inquiries = Robolectric.buildActivity(InquiryListActivity.class).setup().get();
        ((EditText) inquiries.findViewById(R.id.etContactName)).setText("Asha");
        ((EditText) inquiries.findViewById(R.id.etContactNumber)).setText("9000000009");
        inquiries.findViewById(R.id.btnContactSend).performClick();
        AppTest.waitFor(() -> "Your inquiry has been sent".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, String> form = server.lastReceived("/inquiry");
        assertEquals("Asha", form.get("name"));
        assertEquals("101,103", form.get("ids"));
        assertEquals("25 kg,3 foot", form.get("secondary_ids"));
    }
}
