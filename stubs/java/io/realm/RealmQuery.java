// Stand-in for Realm Java (io.realm, not served): a query over one model class's table; conditions are ANDed and their
// values passed as SQL parameters.
package io.realm;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        if (!Realm.columns(clazz).containsKey(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a queryable field of " + clazz.getSimpleName());
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(Realm.quote(fieldName)).append(" IS NULL");
        } else {
            where.append(Realm.quote(fieldName)).append(" = ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    public E findFirst() {
        String sql = "SELECT " + Realm.quote(Realm.JSON_COLUMN) + " FROM " + Realm.quote(clazz.getSimpleName())
                + (where.length() > 0 ? " WHERE " + where : "") + " LIMIT 1";
        try (Cursor cursor = realm.db().rawQuery(sql, args.toArray(new String[0]))) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Gives a detached object parsed from the stored JSON, unlike Realm's live managed
                // result; edits to it are stored only through copyToRealmOrUpdate.
                return Realm.GSON.fromJson(cursor.getString(0), clazz);
            }
        }
        return null;
    }
}
