// Stand-in for Realm's RealmObject (Realm is an Android-native library that runs on no JVM):
// a stored object knows the Realm that holds it, so that it can delete itself from it.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null)
            throw new IllegalStateException("This object is not stored in a Realm");
        realm.remove(this);
    }
}
