// Stand-in for Realm's database (the served Realm is an Android-native library that runs on no
// JVM and needs a Gradle bytecode plugin). It keeps the objects of each class in memory, one per
// @PrimaryKey value, and writes them to "default.realm" in the app's files folder after each
// transaction, so that they outlast a restart. Only the members that the app calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm defaultInstance = new Realm();
    private File file;
    private HashMap<String, ArrayList<RealmObject>> tables = new HashMap<>();

    /**
     * Opens the store of this app's files folder; the objects are read again only when the folder
     * is another one than before.
     */
    public static void init(Context context) {
        File file = new File(context.getFilesDir(), "default.realm");
        synchronized (defaultInstance) {
            if (!file.equals(defaultInstance.file)) {
                defaultInstance.file = file;
                defaultInstance.load();
            }
        }
    }

    public static Realm getDefaultInstance() {
        if (defaultInstance.file == null)
            throw new IllegalStateException("Call Realm.init(Context) first");
        return defaultInstance;
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        save();
    }

    /**
     * Stores the object, in place of the stored one with the same primary key when there is one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<RealmObject> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        object.realm = this;
        for (int i = 0; key != null && i < table.size(); i++) {
            if (Objects.equals(valueOf(table.get(i), key.getName()), valueOf(object, key.getName()))) {
                table.set(i, object);
                return object;
            }
        }
        table.add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) (List<?>) table(clazz));
    }

    void remove(RealmObject object) {
        table(object.getClass()).remove(object);
    }

    private ArrayList<RealmObject> table(Class<?> clazz) {
        ArrayList<RealmObject> table = tables.get(clazz.getName());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz.getName(), table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class))
                return field;
        }
        return null;
    }

    static Object valueOf(RealmObject object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        tables = new HashMap<>();
        if (!file.exists())
            return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            tables = (HashMap<String, ArrayList<RealmObject>>) in.readObject();
            for (ArrayList<RealmObject> table : tables.values()) {
                for (RealmObject object : table)
                    object.realm = this;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file, e);
        }
    }
}
