/*
 * Shows stored contact details as tappable cards and sends an inquiry form to the server. On every
 * resume, loadContactInfo copies the saved contact map into string fields and text views, and the
 * shared NetworkState flag is refreshed. The card click handlers later read those fields to build
 * dial, email and WhatsApp intents. Tapping send checks that name, number and message are filled,
 * then sendInquiry posts the trimmed form through Retrofit. The result shows in a snackbar
 * anchored to the swipe layout, and the form is cleared only when the server's status is "1".
 */
package com.lanlerio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanlerio.model.ContactResponse;
import com.lanlerio.parsing.ApiClient;
import com.lanlerio.parsing.ConnectivityChecker;
import com.lanlerio.parsing.ContactApi;
import com.lanlerio.parsing.NetworkState;

import java.net.URLEncoder;
import java.util.HashMap;

public class ContactActivity extends AppCompatActivity {

    /**
     * Used only as a busy indicator and as the snackbar anchor, because pull-to-refresh is turned
     * off in onCreate.
     */
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout contactInfoLayout;

    private ProgressDialog progressDialog;
    private AppPreferences appPreferences;
    private ContactApi contactApi;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private CardView emailCard, callCard, call2Card, whatsAppCard, addressCard, landlineCard;

    private EditText nameInput, contactNoInput, emailInput, messageInput;
    private TextView emailText, phone1Text, phone2Text, whatsAppText, addressText, landlineText;
    private Button sendButton;

    /**
     * loadContactInfo fills these on every resume, and the click listeners read them when a card
     * is tapped, so a tap uses whatever value the field holds at that moment.
     */
    private String phone1 = "";
    private String phone2 = "";
    private String email = "";
    private String address = "";
    private String whatsapp = "";
    private String landline = "";

    private void showSnackbar(String message) {
        // The bar and its text view both get the dark primary colour so the text area matches the
        // bar, and the 4000 ms duration replaces LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(swipeRefresh, message, Snackbar.LENGTH_LONG).setDuration(4000);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        snackbar.show();
    }

    private void sendInquiry() {
        // The spinner is started through post, which queues it on the view's UI thread; both
        // callbacks below stop it.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        // The inputs are read again here rather than passed in from the click handler, so the
        // email, which the handler does not check, is sent as typed and may be empty.
        Call<ContactResponse> call = contactApi.postInquiry(
                NetworkState.getApiKey(getApplicationContext()),
                nameInput.getText().toString().trim(),
                contactNoInput.getText().toString().trim(),
                emailInput.getText().toString().trim(),
                messageInput.getText().toString().trim());

        if (call != null) {
            // enqueue runs the request off the main thread, and on Android Retrofit delivers the
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new Callback<ContactResponse>() {
                @Override
                public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                    swipeRefresh.setRefreshing(false);
                    // Any other status code shows the same message as a failed connection.
                    if (response.code() == 200) {
                        // A 200 reply shows the server's own message, whether or not the inquiry
                        // was accepted.
                        showSnackbar(response.body().message);
                        // Only status "1" counts as accepted, and only then are the inputs
                        // cleared; a rejected inquiry stays on screen for editing.
                        if (response.body().status.equals("1")) {
                            contactNoInput.setText("");
                            emailInput.setText("");
                            messageInput.setText("");
                            nameInput.setText("");
                        }
                    } else
                        showSnackbar("Can't Connect to server.Please try again later");
                }

                @Override
                public void onFailure(Call<ContactResponse> call, Throwable t) {
                    // Network errors and exceptions raised while building the request or reading
                    // the response end here, and the spinner stops as it does in onResponse.
                    swipeRefresh.setRefreshing(false);
                    showSnackbar("Can't Connect to server.Please try again later");
                }
            });
        }
    }

    /**
     * Copies the saved contact map into fields that the click handlers read later, then hides
     * cards with an empty value and shows the others.
     */
    private void loadContactInfo() {

        HashMap<String, String> contactMap = appPreferences.getContactMap();
        this.email = contactMap.get("email");
        this.phone1 = contactMap.get("contact_1");
        this.phone2 = contactMap.get("contact_2");
        this.address = contactMap.get("address");
        this.whatsapp = contactMap.get("whatsapp");
        this.landline = contactMap.get("landline");

        emailText.setText(email);
        phone1Text.setText(phone1);
        phone2Text.setText(phone2);
        // The address may contain HTML, which is turned into plain text and trimmed again because
        // fromHtml can leave trailing whitespace; for example "<p>Main Road</p>" shows as "Main
        // Road".
        addressText.setText(Html.fromHtml(address.trim()).toString().trim());
        whatsAppText.setText(whatsapp);
        landlineText.setText(landline);

        // Email is not tested, so its card stays visible even when empty, while the other five
        // cards hide only on an exactly empty string; a value of spaces still shows its card.
        if (phone1.equals(""))
            callCard.setVisibility(View.GONE);
        else
            callCard.setVisibility(View.VISIBLE);
        if (phone2.equals(""))
            call2Card.setVisibility(View.GONE);
        else
            call2Card.setVisibility(View.VISIBLE);
        if (whatsapp.equals(""))
            whatsAppCard.setVisibility(View.GONE);
        else
            whatsAppCard.setVisibility(View.VISIBLE);
        if (address.equals(""))
            addressCard.setVisibility(View.GONE);
        else
            addressCard.setVisibility(View.VISIBLE);
        if (landline.equals(""))
            landlineCard.setVisibility(View.GONE);
        else
            landlineCard.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        // The asset font is applied to the title, the contact texts and the send button, while the
        // input fields keep the theme font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(font);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("Contact");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        appPreferences = new AppPreferences(this);
        contactApi = ApiClient.getClient().create(ContactApi.class);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        contactInfoLayout = (LinearLayout) findViewById(R.id.layoutContactInfo);

        emailCard = (CardView) findViewById(R.id.layoutContactEmail);
        callCard = (CardView) findViewById(R.id.layoutContactCall);
        call2Card = (CardView) findViewById(R.id.layoutContactCall2);
        whatsAppCard = (CardView) findViewById(R.id.layoutContactWebsite);
        addressCard = (CardView) findViewById(R.id.layoutContactAddress);
        landlineCard = (CardView) findViewById(R.id.layoutContactLandline);

        emailText = (TextView) findViewById(R.id.txtContactEmail);
        phone1Text = (TextView) findViewById(R.id.txtContactPhone1);
        phone2Text = (TextView) findViewById(R.id.txtContactPhone2);
        whatsAppText = (TextView) findViewById(R.id.txtContactWhatsApp);
        addressText = (TextView) findViewById(R.id.txtContactAddress);
        landlineText = (TextView) findViewById(R.id.txtContactLandline);
        nameInput = (EditText) findViewById(R.id.etContactName);
        contactNoInput = (EditText) findViewById(R.id.etContactContactNo);
        emailInput = (EditText) findViewById(R.id.etContactEmail);
        messageInput = (EditText) findViewById(R.id.etContactMessage);

        sendButton = (Button) findViewById(R.id.btnSendContact);

        emailText.setTypeface(font);
        phone1Text.setTypeface(font);
        phone2Text.setTypeface(font);
        whatsAppText.setTypeface(font);
        addressText.setTypeface(font);
        landlineText.setTypeface(font);
        sendButton.setTypeface(font);

        // This listener is later replaced by the one set further down, because the layout keeps
        // only a single refresh listener.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContactInfo();
            }
        });

        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a mailto address for the stored email with a fixed subject, and the
                // chooser lets the user pick the mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry from Acme Metals Android App");
                startActivity(Intent.createChooser(intent, "Send Email"));


            }
        });

        callCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in, so placing the call
                // stays with the user and no call permission is used.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone1));
                startActivity(callIntent);


            }
        });

        call2Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone2));
                ContactActivity.this.startActivity(callIntent2);


            }
        });

        landlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + landline));
                ContactActivity.this.startActivity(callIntent3);
            }
        });

        whatsAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer catch shows the not-installed toast only for exceptions thrown outside
                // the inner block. Errors inside the inner block are only printed, and when no app
                // resolves the intent, nothing happens.
                try {
                    PackageManager packageManager = getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    try {
                        // drop a leading country code, the link adds 91 itself
                        if (whatsapp.replace(" ", "").length() > 10) {
                            if (whatsapp.startsWith("+"))
                                whatsapp = whatsapp.substring(1);
                            whatsapp = whatsapp.substring(2);
                        }
                        // The fixed prefix 91 and a space go before the number, and the text
                        // parameter is an encoded empty string.
                        String url = "https://api.whatsapp.com/send?phone=" + "91" + " " + whatsapp + "&text=" + URLEncoder.encode("", "UTF-8");
                        // Restricting the intent to the WhatsApp package keeps the link from
                        // opening in a browser; resolveActivity returns null when that package
                        // cannot handle it.
                        i.setPackage("com.whatsapp");
                        i.setData(Uri.parse(url));
                        if (i.resolveActivity(packageManager) != null) {
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Because this listener wins, a pull would only stop the spinner, and disabling the layout
        // below stops pulls entirely; after that, only sendInquiry drives the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);

            }
        });
        swipeRefresh.setEnabled(false);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name, then number, then message are checked in that order, and only the first
                // missing one is reported; the email is not required.
                String phone = contactNoInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();

                String error = null;
                if (TextUtils.isEmpty(name))
                    error = "Please enter your name";
                else if (TextUtils.isEmpty(phone))
                    error = "Please enter your mobile no";
                else if (TextUtils.isEmpty(message))
                    error = "Please enter your message ";


                if (error == null) {
                    // online is set in onResume, so a connection lost since then is only seen
                    // through the request failure.
                    if (NetworkState.online)
                        sendInquiry();
                    else
                        showSnackbar("Can't Connect to server. Please check your internet connection");
                } else
                    showSnackbar(error);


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
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up contact details that were saved while another screen
        // was in front.
        loadContactInfo();

        // The flag lives in shared static state, so the send button reads the value from the
        // latest resume of any screen that sets it.
        NetworkState.online = new ConnectivityChecker(this).isConnected();
    }


}
