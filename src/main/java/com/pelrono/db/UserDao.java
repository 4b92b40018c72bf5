/*
 * Stores users in a single table. Each row keeps the user's phone and the whole user written as
 * JSON by the shared mapper; reading back parses only the JSON. insert does not check for an
 * existing phone, so storing the same user twice gives two rows, and deleteAll is the way to clear
 * them.
 */
package com.pelrono.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.http.network.task.ObjectMapperFactory;
import com.pelrono.db.model.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored users, each kept whole as its JSON.
 */
public class UserDao {
    static final String CREATE = "CREATE TABLE USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, PHONE TEXT, JSON TEXT NOT NULL)";
    private final GreenDao mDb;

    UserDao(GreenDao db) {
        mDb = db;
    }

    public void insert(User user) {
        ContentValues values = new ContentValues();
        values.put("PHONE", user.getPhone());
        values.put("JSON", ObjectMapperFactory.getObjectMapper().model2JsonStr(user));
        mDb.getWritableDatabase().insert("USER", null, values);
    }

    public void deleteAll() {
        mDb.getWritableDatabase().delete("USER", null, null);
    }

    public List<User> loadAll() {
        List<User> users = new ArrayList<>();
        // Ordering by the auto-incremented _id returns users in the order they were inserted. An
        // empty table gives an empty list, and a row whose JSON cannot be parsed ends the load
        // with an UncheckedIOException.
        try (Cursor cursor = mDb.getReadableDatabase().query("USER", new String[]{"JSON"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                users.add(ObjectMapperFactory.getObjectMapper().json2Model(cursor.getString(0), User.class));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return users;
    }
}
