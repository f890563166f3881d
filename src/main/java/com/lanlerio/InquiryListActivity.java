/*
 * Lists inquiry items stored in Realm and lets the user remove them or send them all to the server
 * with contact details. onResume reloads the stored items into three parallel lists (items,
 * itemIds and secondaryIds), which must keep the same length and order, and gives a new adapter
 * the remove listener. A bottom sheet holds the form, and its peek height is taken from the
 * continue bar once that bar is laid out. A successful send clears the form, the shown list and
 * every stored item, and updateEmptyState switches between the list and the add-inquiry hint.
 */
package com.lanlerio;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlerio.adapter.InquiryAdapter;
import com.lanlerio.database.RealmHelper;
import com.lanlerio.model.InquiryItem;
import com.lanlerio.model.InquiryResponse;
import com.lanlerio.parsing.ApiClient;
import com.lanlerio.parsing.ConnectivityChecker;
import com.lanlerio.parsing.ContactApi;
import com.lanlerio.parsing.NetworkState;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InquiryListActivity extends AppCompatActivity {

    private LinearLayout layoutMain;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ProgressDialog progressDialog;

    /**
     * Kept in a field so onDestroy can cancel a send that is still in flight.
     */
    private Call<InquiryResponse> submitCall;

    BottomSheetBehavior bottomSheet;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    InquiryAdapter adapter;
    Button continueButton;
    Button sendButton;
    TextView totalText, addInquiryText, noteText;
    LinearLayout continueLayout;

    private ContactApi contactApi;

    EditText nameInput, numberInput, emailInput, messageInput;

    private LinearLayout bottomSheetLayout;
    private LinearLayout rawItemListLayout;

    /**
     * Index i in each of these three lists describes the same stored item, so a removal must take
     * the same position out of all three.
     */
    ArrayList<InquiryItem> items = new ArrayList<>();
    ArrayList<String> itemIds = new ArrayList<>();
    ArrayList<String> secondaryIds = new ArrayList<>();
    private Realm realm;
    /**
     * Handed to every adapter built in onResume; onCreate assigns it first because it runs before
     * the first onResume.
     */
    private SelectionListener removeListener;

    private void submitInquiry(String name, String number, String email, String message) {


        // The dialog is dismissed in both callbacks, or in onDestroy for a cancelled call, so
        // every path out of a started call closes it.
        progressDialog.show();

        // Ids are sent as comma-joined strings in list order; for example, ids 4 and 7 become
        // "4,7".
        String commaids = TextUtils.join(",", itemIds);
        String commasecids = TextUtils.join(",", secondaryIds);
        System.out.println("commaids:" + commaids);

        submitCall = contactApi.postInquiryWithIds(
                NetworkState.getApiKey(getApplicationContext()),
                name,
                number,
                email,
                message,
                commaids,
                commasecids);


        if (submitCall != null) {
            Log.e("statusCode", String.valueOf(submitCall));
            // The button stays off until a callback turns it back on, so one tap sends once.
            sendButton.setEnabled(false);
            submitCall.enqueue(new Callback<InquiryResponse>() {
                @Override
                public void onResponse(Call<InquiryResponse> call, final Response<InquiryResponse> response) {
                    // Only a 200 reply with status "1" clears anything; a different status shows
                    // the server's message and keeps the items for another try.
                    if (response.code() == 200) {
                        if (response.body().status.equals("1")) {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_LONG).show();
                            nameInput.setText("");
                            numberInput.setText("");
                            emailInput.setText("");
                            messageInput.setText("");

                            items.clear();
                            // The delete runs in a transaction on the Realm opened in onResume and
                            // removes every stored InquiryItem.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.where(InquiryItem.class)
                                            .findAll()
                                            .deleteAllFromRealm();
                                }
                            });

                            // The adapter is notified after items is cleared, and the total and
                            // empty state follow the new size of zero.
                            adapter.notifyDataSetChanged();
                            totalText.setText(String.valueOf(items.size()));
                            updateEmptyState();

                        } else {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
                    }
                    // The button and dialog are restored after any reply, whether or not it was a
                    // 200.
                    sendButton.setEnabled(true);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<InquiryResponse> call, Throwable t) {
                    // A call cancelled in onDestroy has no screen left to update.
                    if (call.isCanceled())
                        return;
                    t.printStackTrace();
                    sendButton.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * With no items, the sheet and list are hidden and the add hint is shown; with one or more
     * items, the reverse. It reads only items, so callers change that list first.
     */
    public void updateEmptyState() {
        if (items.size() == 0) {
            bottomSheetLayout.setVisibility(View.GONE);
            rawItemListLayout.setVisibility(View.GONE);
            addInquiryText.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.GONE);
        } else {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            rawItemListLayout.setVisibility(View.VISIBLE);
            addInquiryText.setVisibility(View.GONE);
            noteText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(font);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("Inquiry List");

        Realm.init(this);
        contactApi = ApiClient.getClient().create(ContactApi.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        rawItemListLayout = (LinearLayout) findViewById(R.id.layoutRawItemList);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        continueButton = (Button) findViewById(R.id.btnContinue);
        sendButton = (Button) findViewById(R.id.btnContactSend);
        continueLayout = (LinearLayout) findViewById(R.id.layoutContinue);
        totalText = (TextView) findViewById(R.id.txtTotal);
        addInquiryText = (TextView) findViewById(R.id.txtAddInquiry);
        noteText = (TextView) findViewById(R.id.txtNote);
        noteText.setSelected(true);
        nameInput = (EditText) findViewById(R.id.etContactName);
        numberInput = (EditText) findViewById(R.id.etContactNumber);
        emailInput = (EditText) findViewById(R.id.etContactEmail);
        messageInput = (EditText) findViewById(R.id.etContactMessage);

        // The listener removes itself on its first call, so the peek height and margin are set
        // once from the first measured height. Below Jelly Bean the older removal method is used,
        // because the newer one does not exist there.
        continueLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    continueLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    continueLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Now the height can be read from the laid-out view
                int height = continueLayout.getMeasuredHeight();

                Log.e("Height", String.valueOf(height));

                // When collapsed, the sheet shows exactly the continue bar, and a bottom margin of
                // the same height keeps the main content from lying under it.
                bottomSheet.setPeekHeight(height);

                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, height);
                layoutMain.setLayoutParams(params);

            }
        });

        // Assigned before onCreate returns, so it is already set when the first layout pass runs
        // the listener above and reads it.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The tag mirrors the text and is what the click handler reads; only the expanded
                // and collapsed states change it.
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        continueButton.setText("Close");
                        continueButton.setTag("Close");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        continueButton.setText("Continue");
                        continueButton.setTag("Continue");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button needs a tag before the sheet first changes state, because only the
                // callback above sets one; the tag, not the text, decides between expand and
                // collapse.
                if (continueButton.getTag().toString().equals("Continue"))
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        removeListener = new SelectionListener() {
            @Override
            public void onSelected(final int position, final String name) {
                // The stored item is deleted before items.remove, because the lookup needs the
                // item still at that position.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The stored item is looked up by its id, as items may share a name.
                        InquiryItem item = realm.where(InquiryItem.class).equalTo("id", items.get(position).getId()).findFirst();
                        item.deleteFromRealm();
                    }
                });
                // The same position is removed from all three lists so their indexes stay aligned
                // with each other and with the adapter.
                items.remove(position);
                itemIds.remove(position);
                secondaryIds.remove(position);
                adapter.notifyDataSetChanged();
                totalText.setText(String.valueOf(items.size()));
                updateEmptyState();
            }
        };

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the name and then the number are required, so email and message may be
                // empty; each field is trimmed again when passed to submitInquiry.
                String name = nameInput.getText().toString().trim();
                String number = numberInput.getText().toString().trim();

                String validationError = null;
                if (TextUtils.isEmpty(name))
                    validationError = "Please enter your name";
                else if (TextUtils.isEmpty(number))
                    validationError = "Please enter your contact number";
                if (validationError == null)
                    submitInquiry(nameInput.getText().toString().trim(),
                            numberInput.getText().toString().trim(),
                            emailInput.getText().toString().trim(),
                            messageInput.getText().toString().trim());
                else
                    Toast.makeText(getApplicationContext(), validationError, Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Go Back
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A send still running is cancelled and its dialog closed with the screen.
        if (submitCall != null)
            submitCall.cancel();
        // dismiss is called even when no send ran, which works because onCreate always creates the
        // dialog.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the shared connection flag that other screens read; this screen's send does not
        // check it.
        NetworkState.online = new ConnectivityChecker(this).isConnected();

        try {
            // realm is taken from RealmHelper here, before any remove or successful send can use
            // it, and is fetched again on every resume.
            realm = RealmHelper.getInstance(this).getRealm();

            RealmResults<InquiryItem> inquiries = RealmHelper.getInstance(this).getInquiries();
            // The lists are rebuilt from scratch so the screen matches storage after another
            // screen adds items. Each id and secondary id is kept as a string for the comma join.
            items.clear();
            itemIds.clear();
            secondaryIds.clear();
            for (int i = 0; i < inquiries.size(); i++) {
                items.add(inquiries.get(i));
                itemIds.add(String.valueOf(inquiries.get(i).getId()));
                secondaryIds.add(String.valueOf(inquiries.get(i).getSecondaryId()));
            }

            // A new adapter is created on every resume and given removeListener, whose positions
            // index this same items list.
            adapter = new InquiryAdapter(this, R.layout.raw_inquiry, items, removeListener);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            totalText.setText(String.valueOf(items.size()));
            updateEmptyState();
        } catch (Exception e) {
            // A failure while opening Realm or reading is only printed, and the screen keeps
            // whatever state the steps before the failure left.
            e.printStackTrace();
        }
    }
}
