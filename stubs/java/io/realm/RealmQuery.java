// Stand-in for Realm's RealmQuery (Realm is an Android-native library that runs on no JVM):
// filters the stored objects of one class by the value of a field.
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> matches;

    RealmQuery(List<E> objects) {
        matches = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return keepEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return keepEqual(fieldName, value);
    }

    private RealmQuery<E> keepEqual(String fieldName, Object value) {
        for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
            if (!Objects.equals(Realm.valueOf(it.next(), fieldName), value))
                it.remove();
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }
}
