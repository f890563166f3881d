/*
 * Wraps one private SharedPreferences file named "myPref" with typed setters and getters for an
 * email, an auth token, a force-update flag and a set of store contact fields. The constructor
 * opens the file and keeps a single editor. Every setter writes through that editor and calls
 * commit, so each change is stored synchronously before the setter returns. Readers go straight to
 * the preferences object and supply a default for any key never written.
 */
package com.lanlerio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AppPreferences {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    int mode = Context.MODE_PRIVATE;


    private String emailKey = "email";
    private String addressKey = "address";
    private String contact1Key = "contact_1";
    private String contact2Key = "contact_2";
    private String emailAltKey = "email";
    private String whatsappKey = "whatsapp";
    private String landlineKey = "landline";
    private String aboutKey = "about";

    public AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("myPref", mode);
        editor = preferences.edit();
    }

    public void setEmail(String value) {
        editor.putString(emailKey, value);
        editor.commit();

    }


    /**
     * All seven values are put first and then written by a single commit, so they are stored
     * together.
     */
    public void saveContacts(String address, String contact1, String contact2, String whatsapp, String emailAlt, String landline, String about) {
        editor.putString(addressKey, address);
        editor.putString(contact1Key, contact1);
        editor.putString(contact2Key, contact2);
        editor.putString(whatsappKey, whatsapp);
        editor.putString(emailAltKey, emailAlt);
        editor.putString(landlineKey, landline);
        editor.putString(aboutKey, about);


        editor.commit();
    }

    //Save force update value
    public void setForceUpdate(boolean value) {
        editor.putBoolean("isForceUpdate", value);
        editor.commit();

    }

    //Check if app need to be forceupdated
    public boolean isForceUpdate() {
        // Reads false until setForceUpdate has stored a value.
        return preferences.getBoolean("isForceUpdate", false);
    }

    public String getToken() {
        // Returns an empty string when no token has been saved.
        return preferences.getString("token", "");
    }

    public void setToken(String value) {
        editor.putString("token", value);
        editor.commit();
    }

    public String getAbout() {
        return preferences.getString(aboutKey, "");
    }

    /**
     * Builds a fresh map keyed by the same key strings that saveContacts writes, so callers look
     * fields up by those names. Each key missing from the file falls back to the default on its
     * own line. The about text is not in the map and is read with getAbout.
     */
    public HashMap<String, String> getContactMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put(addressKey, preferences.getString(addressKey, "12, Sample Road, Example Town."));
        map.put(contact1Key, preferences.getString(contact1Key, "+910000000000"));
        map.put(contact2Key, preferences.getString(contact2Key, ""));
        map.put(emailAltKey, preferences.getString(emailAltKey, "contact@store.example"));
        map.put(whatsappKey, preferences.getString(whatsappKey, "+910000000000"));
        map.put(landlineKey, preferences.getString(landlineKey, "00000000000"));

        return map;
    }

}
