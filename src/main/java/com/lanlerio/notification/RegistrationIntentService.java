/*
 * Runs on the IntentService worker thread, so the Retrofit call uses a blocking execute instead of
 * a callback. It fetches a push token from InstanceID, stores it, then registers it with the API
 * key. On a status "1" reply it stores the force-update flag and the first company detail's
 * fields. Any exception is only logged, whether from the token fetch, the request, an unparsable
 * version or an empty detail list.
 */
package com.lanlerio.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.lanlerio.AppPreferences;
import com.lanlerio.R;
import com.lanlerio.model.CompanyResponse;
import com.lanlerio.parsing.ApiClient;
import com.lanlerio.parsing.ContactApi;
import com.lanlerio.parsing.NetworkState;

import retrofit2.Response;

/**
 * Gets the device's push token, keeps it and sends it to the server. The reply brings the company
 * details that the contact and about screens show, and whether the app must be updated.
 */
public class RegistrationIntentService extends IntentService {

    private static final String tag = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppPreferences prefs = new AppPreferences(getApplicationContext());
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
            // Stored before the request, so the token is kept even if registration then fails.
            prefs.setToken(token);

            Response<CompanyResponse> response = ApiClient.getClient().create(ContactApi.class)
                    .register(NetworkState.getApiKey(this), token).execute();
            if (response.code() == 200 && response.body().status.equals("1")) {
                CompanyResponse.VersionInfo version = response.body().versionInfo;
                // Forces an update only when the server asks for it and offers a newer version.
                // For example, force "1" with code "12" gives true against installed 11 and false
                // against installed 12.
                int installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // version_code and force_update arrive as strings.
                prefs.setForceUpdate(version.forceUpdate.equals("1")
                        && Integer.parseInt(version.versionCode) > installedVersion);

                // Only the first detail is used; an empty list throws here and ends in the catch
                // below.
                CompanyResponse.CompanyDetail detail = response.body().companyDetails.get(0);
                prefs.saveContacts(detail.address, detail.contact1, detail.contact2, detail.whatsapp,
                        detail.email, detail.landline, detail.about);
            } else
                Log.e(tag, "Registration refused: " + (response.body() == null ? response.code() : response.body().message));
        } catch (Exception e) {
            Log.e(tag, "Registration failed", e);
        }
    }
}
