/*
 * Shows the items of one category, chosen by intent extras, in a RecyclerView and lets the user
 * add an item with a quantity and a unit to a local Realm inquiry list. onResume checks
 * connectivity and, while the list is empty, calls loadItems. The Retrofit callback of loadItems
 * fills items and hands off to updateView, which switches between the list and the error layout.
 * The ItemActionListener built in onCreate is passed to each new ItemAdapter and writes the chosen
 * row to Realm, after which refreshInquiryCount updates the counter label.
 */
package com.lanlerio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlerio.adapter.ItemAdapter;
import com.lanlerio.database.RealmHelper;
import com.lanlerio.model.InquiryItem;
import com.lanlerio.model.ItemResponse;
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

public class ItemListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ItemAdapter adapter;
    /**
     * Shared by the Retrofit callback, updateView, the swipe listener and the row listener; row
     * positions index into this list.
     */
    ArrayList<ItemResponse.Item> items = new ArrayList<>();
    ArrayList<ItemResponse.Item> newItems = new ArrayList<>();


    private ContactApi itemService;
    private Call<ItemResponse> pendingCall;
    ItemActionListener itemActionListener;
    private int selectedItemId;

    private LinearLayout errorLayout, mainLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle, weightFeetText, errorText, noteText, inquiryText;
    private Button errorButton;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Stays 1 in this class, so every load takes the first-page path and replaces the list.
     */
    private int page = 1;
    private String categoryId, categoryName, categoryType;

    private Realm realm;
    private InquiryItem selectedInquiryItem = null;


    private void loadItems(final int pageToLoad) {
        // The request carries only the token and the category id; pageToLoad changes only whether
        // the spinner shows and how the result is merged.
        pendingCall = itemService.fetchItems(NetworkState.getToken(getApplicationContext()), categoryId);

        if (pendingCall != null) {
            if (pageToLoad == 1) {
                // Posted to the view's queue rather than set at once, so the spinner starts on a
                // later pass of the UI thread.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }

            pendingCall.enqueue(new Callback<ItemResponse>() {
                @Override
                public void onResponse(Call<ItemResponse> call, Response<ItemResponse> response) {
                    if (response.code() == 200) {
                        // A status of "1" counts as success; any other status shows the server's
                        // message text and leaves items as it was.
                        if (response.body().status.equals("1")) {

                            // Page 1 swaps in the response's list object, so the old adapter would
                            // still hold the previous list, and updateView builds a new adapter.
                            // Other pages append into the current list, which the existing adapter
                            // already holds.
                            if (pageToLoad == 1)
                                items = response.body().items;
                            else {
                                newItems = response.body().items;
                                items.addAll(newItems);
                            }
                            if (items.size() != 0) {
                                errorButton.setVisibility(View.VISIBLE);
                            } else {
                                errorButton.setVisibility(View.GONE);
                                errorText.setText("There are no items to display :( ");
                            }
                        } else
                            errorText.setText(response.body().message);
                    } else {
                        errorText.setText("Can't Connect to server.Please try again later");
                    }
                    // Runs for every HTTP outcome so that the spinner stops and the visible layout
                    // matches the list's size.
                    updateView(pageToLoad);
                }

                @Override
                public void onFailure(Call<ItemResponse> call, Throwable e) {
                    e.printStackTrace();
                    errorText.setText("Can't Connect to server.Please try again later");

                    updateView(pageToLoad);

                }
            });
        }


    }

    /**
     * A non-empty list shows the main layout, with a new adapter only for page 1; an empty list
     * shows the error layout with whatever text the caller put in errorText. For example, a first
     * load returning 3 items builds an adapter over those 3 and hides the error layout.
     */
    private void updateView(int pageNumber) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (items.size() > 0) {
            if (pageNumber == 1) {
                adapter = new ItemAdapter(ItemListActivity.this, R.layout.raw_item, items, itemActionListener);
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorButton.setEnabled(true);
        }
    }

    private void refreshInquiryCount() {
        try {
            // Inquiry count is read after a 500 ms delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Realm query runs on the UI thread once the delay passes. Three stored
                    // inquiries show "Inquiry Items : 3"; zero hides the label.
                    RealmResults inquiries = RealmHelper.getInstance(ItemListActivity.this).getInquiries();
                    if (inquiries.size() > 0) {
                        inquiryText.setText("Inquiry Items : " + String.valueOf(inquiries.size()));
                        inquiryText.setVisibility(View.VISIBLE);
                    } else {
                        inquiryText.setVisibility(View.GONE);
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onStop. The spinner is stopped here as well, so a cancelled load does not leave
     * it spinning.
     */
    private void cancelPendingCall() {
        if (pendingCall != null)
            pendingCall.cancel();
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        // The launching intent must carry all three extras, and categoryType must not be null
        // because it is compared with equals below.
        categoryId = getIntent().getExtras().getString("cat_id");
        categoryName = getIntent().getExtras().getString("cat_nm");
        categoryType = getIntent().getExtras().getString("cat_type");


        Typeface fontType = null;
        // KitKat and newer use one Gujarati font asset and older versions use another; the same
        // choice is made again below for the weight text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            fontType = Typeface.createFromAsset(getAssets(), "fonts/notogujarati.ttf");
        else
            fontType = Typeface.createFromAsset(getAssets(), "fonts/jellygujarati.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(fontType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(categoryName);

        //Initialize Realm Database
        Realm.init(this);
        // Relies on Realm.init having run just above. This instance serves the row listener's
        // write transactions.
        realm = RealmHelper.getInstance(this).getRealm();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        inquiryText = (TextView) findViewById(R.id.txtItemListInquiry);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        errorLayout = (LinearLayout) findViewById(R.id.layoutError);
        mainLayout = (LinearLayout) findViewById(R.id.layoutMain);
        errorText = (TextView) findViewById(R.id.txtError);
        errorButton = (Button) findViewById(R.id.btnError);
        noteText = (TextView) findViewById(R.id.txtNote);
        weightFeetText = (TextView) findViewById(R.id.txtRawWeightFeet);
        noteText.setSelected(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            fontType = Typeface.createFromAsset(getAssets(), "fonts/notogujarati.ttf");
        else
            fontType = Typeface.createFromAsset(getAssets(), "fonts/jellygujarati.ttf");
        weightFeetText.setTypeface(fontType);
        weightFeetText.setTypeface(fontType);
        // An empty type keeps the layout's own text.
        if (!categoryType.equals(""))
            weightFeetText.setText(categoryType);


        // Must be set before onResume, which runs after onCreate and calls loadItems.
        itemService = ApiClient.getClient().create(ContactApi.class);
        refreshInquiryCount();


        // Created before onResume's first load, so updateView always has a listener to pass into
        // the adapter. The position argument indexes into items.
        itemActionListener = new ItemActionListener() {
            @Override
            public void onItemAction(final int position, final String quantity, final String type) {
                selectedItemId = items.get(position).id;
                selectedInquiryItem = RealmHelper.getInstance(ItemListActivity.this).findItem(selectedItemId);

                // Both branches write the same InquiryItem with copyToRealmOrUpdate inside a
                // transaction. The lookup only decides which toast shows and whether it appears
                // before or after the write.
                if (selectedInquiryItem != null) {
                    Toast.makeText(ItemListActivity.this, "Item Update to inquiry list", Toast.LENGTH_SHORT).show();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm transactionRealm) {
                            transactionRealm.copyToRealmOrUpdate(new InquiryItem(selectedItemId, items.get(position).name, items.get(position).size, items.get(position).weight, type, quantity));
                        }
                    });
                } else {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm transactionRealm) {
                            transactionRealm.copyToRealmOrUpdate(new InquiryItem(selectedItemId, items.get(position).name, items.get(position).size, items.get(position).weight, type, quantity));
                        }
                    });
                    Toast.makeText(getApplicationContext(), "Added to inquiry list", Toast.LENGTH_SHORT).show();
                }
                // Reads the count again after the write so that the label includes this item.
                refreshInquiryCount();

            }
        };

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only an empty list reloads; when items are already shown, a pull just stops the
                // spinner. Connectivity comes from the value that onResume last stored.
                if (items.size() == 0) {
                    //Check for internet connectivity
                    if (NetworkState.online) {
                        loadItems(page);
                        mainLayout.setVisibility(View.VISIBLE);

                    } else {
                        swipeRefresh.setRefreshing(false);
                        errorText.setText("Can't Connect to server. Please check your internet connection");
                        errorLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        errorButton.setEnabled(true);
                    }
                } else
                    swipeRefresh.setRefreshing(false);
            }
        });

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until updateView or the offline branch enables it again, so
                // repeated taps do not start more loads.
                errorButton.setEnabled(false);
                // Calls onResume directly to repeat the connectivity check and the load.
                onResume();
            }
        });
        inquiryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InquiryListActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume; the swipe listener reads this stored value.
        NetworkState.online = new ConnectivityChecker(this).isConnected();

        // items becomes non-empty only in onResponse, which then calls updateView with page 1 and
        // creates the adapter, so adapter is set whenever the else branch runs.
        if (items.size() == 0) {
            if (NetworkState.online) {
                loadItems(page);
                mainLayout.setVisibility(View.GONE);
            } else {
                errorText.setText("Can't Connect to server. Please check your internet connection");
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorButton.setEnabled(true);
            }
        } else
            adapter.notifyDataSetChanged();

        // Runs on every resume so the label matches the Realm count each time the screen returns
        // to the front.
        refreshInquiryCount();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops an in-flight request once the screen is no longer visible; the next onResume loads
        // again if items is still empty.
        cancelPendingCall();
    }
}
