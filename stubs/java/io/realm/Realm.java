// Stand-in for Realm Java (io.realm, not served): a small object store kept in Android's SQLite. Each model class gets a
// table "<SimpleName>" with one column per plain field (numbers, booleans, strings; the field uid or id is the primary
// key) for queries, and the whole object as JSON (Gson) in "_json", which findFirst reads back. All values go in as
// SQL parameters.
package io.realm;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hands one SQLite-backed instance to every thread, counted by getDefaultInstance and close,
 * unlike Realm, whose instances are tied to the thread that opened them.
 */
public class Realm {

    static final String JSON_COLUMN = "_json";
    static final Gson GSON = new Gson();

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static Realm defaultInstance;
    private static int openCount;

    private final SQLiteDatabase db;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private Realm(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            if (appContext == null) {
                // Without init this stub falls back to the running application, found by
                // reflection, where Realm instead throws IllegalStateException.
                appContext = currentApplication();
            }
            if (appContext == null) {
                throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
            }
            SQLiteOpenHelper helper = new SQLiteOpenHelper(appContext, "default.realm.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            defaultInstance = new Realm(helper.getWritableDatabase());
        }
        openCount++;
        return defaultInstance;
    }

    /** Gives back one getDefaultInstance; the database closes when the last one is given back. */
    public void close() {
        synchronized (Realm.class) {
            if (--openCount == 0) {
                db.close();
                defaultInstance = null;
            }
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        ensureTable(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** Stores the object; a row with the same primary key is replaced. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // No write transaction is needed here, unlike Realm, which throws IllegalStateException
        // when this is called outside one.
        Class<?> clazz = object.getClass();
        ensureTable(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(clazz).values()) {
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else {
                        values.put(field.getName(), ((Number) value).longValue());
                    }
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        values.put(JSON_COLUMN, GSON.toJson(object));
        db.insertWithOnConflict(quote(clazz.getSimpleName()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Gives back the same unmanaged object, where Realm returns a managed copy.
        return object;
    }

    SQLiteDatabase db() {
        return db;
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "") + "\"";
    }

    /** The plain fields of clazz and its model superclasses, by name. */
    static Map<String, Field> columns(Class<?> clazz) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || fields.containsKey(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        if (type.isPrimitive() && type != char.class && type != void.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private void ensureTable(Class<?> clazz) {
        if (createdTables.contains(clazz)) {
            return;
        }
        Map<String, Field> columns = columns(clazz);
        // The key is chosen by field name, uid before id; Realm instead uses the @PrimaryKey field
        // and throws from copyToRealmOrUpdate on a class without one.
        String primaryKey = columns.containsKey("uid") ? "uid" : columns.containsKey("id") ? "id" : null;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(clazz.getSimpleName())).append(" (");
        for (Field field : columns.values()) {
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field.getName().equals(primaryKey)) {
                sql.append(" PRIMARY KEY");
            }
            sql.append(", ");
        }
        sql.append(quote(JSON_COLUMN)).append(" TEXT)");
        db.execSQL(sql.toString());
        createdTables.add(clazz);
    }
}
