/*
 * Loads the category list through one path: onResume, a swipe and the retry button all call
 * reload. reload refreshes the connectivity flag and starts loadCategories only while no
 * categories are held. The enqueued call's callback fills the categories field or the error text,
 * then hands off to updateView, which chooses between the list and the error layout. pendingCall
 * keeps the request in flight so that onStop can cancel it.
 */
package com.lanlerio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlerio.adapter.CategoryAdapter;
import com.lanlerio.model.CategoryResponse;
import com.lanlerio.parsing.ApiClient;
import com.lanlerio.parsing.ConnectivityChecker;
import com.lanlerio.parsing.ContactApi;
import com.lanlerio.parsing.NetworkState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the categories from the server; a tapped category opens its items. The toolbar menu opens
 * the inquiry list, the contact details and the about text.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds the rows from the last load that returned status "1". Whether it is empty decides
     * everything else: reload skips the server once it has rows, and updateView shows the error
     * layout while it has none.
     */
    ArrayList<CategoryResponse.Category> categories = new ArrayList<>();

    private ContactApi categoryService;
    /**
     * The latest request; it is kept only so that onStop can cancel it.
     */
    private Call<CategoryResponse> pendingCall;

    private LinearLayout errorLayout, mainLayout;
    private TextView errorText;
    private Button errorButton;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Sends the stored push token to the categories endpoint. The callback can touch views
     * directly because ApiClient's callback executor posts replies to the main looper. Both
     * onResponse and onFailure end in updateView, which also stops the spinner.
     */
    private void loadCategories() {
        // Posted so the spinner still shows when this runs before the layout has been drawn.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        // The token comes from AppPreferences, where RegistrationIntentService stores it.
        pendingCall = categoryService.fetchCategories(NetworkState.getToken(getApplicationContext()));
        pendingCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // A non-200 reply leaves categories as it was. That is empty here, because reload
                // only calls this while it is empty, so the error layout shows the connect
                // message.
                if (response.code() == 200) {
                    // Only status "1" counts as success, otherwise the server message is shown.
                    if (response.body().status.equals("1")) {
                        categories = response.body().categories;
                        // Status "1" with zero rows still ends on the error layout, with this text
                        // in place of a server message.
                        if (categories.size() == 0)
                            errorText.setText("There are no categories to display :( ");
                    } else
                        errorText.setText(response.body().message);
                } else
                    errorText.setText("Can't Connect to server.Please try again later");
                updateView();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable e) {
                e.printStackTrace();
                errorText.setText("Can't Connect to server.Please try again later");
                updateView();
            }
        });
    }

    /**
     * Shows the list when there are categories, otherwise the error layout with its retry button.
     */
    private void updateView() {
        // Stopping the spinner here ends it on every outcome, since each load path finishes in
        // this method.
        swipeRefresh.setRefreshing(false);
        if (categories.size() > 0) {
            // A new adapter is built over the current list on each call; no earlier adapter is
            // notified.
            recyclerView.setAdapter(new CategoryAdapter(this, R.layout.raw_category, categories));
            mainLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // Turns the retry button back on after its click handler turned it off, so that only
            // one retry is pending until a result or an offline check comes back.
            errorButton.setEnabled(true);
        }
    }

    /**
     * Loads the categories while none are shown: from the server when online, else the error
     * layout says why.
     */
    private void reload() {
        // Connectivity is read again on each call, which overwrites the app-wide flag that
        // CheckConnectivity also writes.
        NetworkState.online = new ConnectivityChecker(this).isConnected();
        // Once rows are held, a swipe or a resume only stops the spinner. With 5 categories shown,
        // for example, a pull to refresh sends no request.
        if (categories.size() > 0) {
            swipeRefresh.setRefreshing(false);
        } else if (NetworkState.online) {
            // The list is hidden while loading, so that only the spinner shows until updateView
            // decides which layout to show.
            mainLayout.setVisibility(View.GONE);
            loadCategories();
        } else {
            errorText.setText("Can't Connect to server. Please check your internet connection");
            updateView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf"));
        toolbarTitle.setText(R.string.app_name);

        // Built once per activity; ApiClient builds a new Retrofit only when the server address
        // property has changed.
        categoryService = ApiClient.getClient().create(ContactApi.class);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        errorLayout = (LinearLayout) findViewById(R.id.layoutError);
        mainLayout = (LinearLayout) findViewById(R.id.layoutMain);
        errorText = (TextView) findViewById(R.id.txtError);
        errorButton = (Button) findViewById(R.id.btnError);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turned off so that repeated taps cannot start overlapping loads; updateView
                // turns it on again when the error layout is shown.
                errorButton.setEnabled(false);
                reload();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_inquiry:
                startActivity(new Intent(this, InquiryListActivity.class));
                return true;
            case R.id.action_contact:
                startActivity(new Intent(this, ContactActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load starts here. It loads again on each
        // return while the list is still empty.
        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A reply must not reach the views after the screen stops; the list loads again on return
        // if it is still empty.
        if (pendingCall != null)
            pendingCall.cancel();
        // Clears a spinner left on by the request cancelled above.
        swipeRefresh.setRefreshing(false);
    }
}
