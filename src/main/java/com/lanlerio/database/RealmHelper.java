package com.lanlerio.database;

import android.content.Context;

import com.lanlerio.model.InquiryItem;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The one holder of the app's Realm and of the queries on the stored inquiry items. Realm.init
 * must have run first.
 */
public class RealmHelper {

    private static RealmHelper instance;
    private final Realm realm;

    private RealmHelper() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmHelper getInstance(Context context) {
        if (instance == null)
            instance = new RealmHelper();
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public RealmResults<InquiryItem> getInquiries() {
        return realm.where(InquiryItem.class).findAll();
    }

    /**
     * The stored item with this id, or null when it is not on the inquiry list.
     */
    public InquiryItem findItem(int id) {
        return realm.where(InquiryItem.class).equalTo("id", id).findFirst();
    }
}
