// Stand-in for Realm's RealmResults (Realm is an Android-native library that runs on no JVM):
// the objects that a query found, as they were when it ran.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> found;

    RealmResults(List<E> found) {
        this.found = new ArrayList<>(found);
    }

    @Override
    public E get(int index) {
        return found.get(index);
    }

    @Override
    public int size() {
        return found.size();
    }

    public boolean deleteAllFromRealm() {
        for (E object : found)
            object.deleteFromRealm();
        return !found.isEmpty();
    }
}
