/*
 * Stores recent searches in one SQLite table of the FeedReader.db database and reads them back as
 * RecentSearch objects. insertUser writes one row per call, and getAllUsers returns every row in
 * cursor order. The SQLiteOpenHelper callbacks create the table and, on any version change in
 * either direction, drop and recreate it. getAllUsers also creates the table itself when its query
 * fails, so a read before any write gives an empty list.
 */
package com.elnedor.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnedor.android.model.RecentSearch;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "FeedReader.db";

    /**
     * Description is the primary key, so at most one row exists per description; place id and
     * recent are plain text columns.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + RecentSearch.Contract.getTableName() + " (" +
                    RecentSearch.Contract.getColumnDescription() + " TEXT PRIMARY KEY," +
                    RecentSearch.Contract.getColumnPlaceId() + " TEXT," +
                    RecentSearch.Contract.getColumnRecent() + " TEXT)";

    /**
     * Used only by onUpgrade, and through it by onDowngrade; dropping the table discards every
     * stored search.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + RecentSearch.Contract.getTableName();

    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final boolean insertUser(RecentSearch user) {
        Intrinsics.checkNotNullParameter(user, "user");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RecentSearch.Contract.getColumnDescription(), user.getDescription());
        contentValues.put(RecentSearch.Contract.getColumnPlaceId(), user.getPlaceId());
        contentValues.put(RecentSearch.Contract.getColumnRecent(), user.getRecent());

        // A row whose description is already stored conflicts with the primary key. insert reports
        // that by returning -1 rather than throwing, and this method returns true in both cases.
        db.insert(RecentSearch.Contract.getTableName(), null, contentValues);

        return true;
    }

    public final ArrayList<RecentSearch> getAllUsers() {
        ArrayList<RecentSearch> arrUsers = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // The table doesn't exist yet: create it and report no entries.
        Cursor cursor = null;
        try {
            // The query selects every column, and the loop below looks each column up by name, so
            // the column order in the table does not matter.
            cursor = db.rawQuery("select * from " + RecentSearch.Contract.getTableName(), null);
        } catch (SQLiteException e) {
            db.execSQL(SQL_CREATE_ENTRIES);
            return arrUsers;
        }
        Intrinsics.checkNotNull(cursor);
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned after the cursor is closed.
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                String title = cursor.getString(cursor.getColumnIndex(RecentSearch.Contract.getColumnDescription()));
                // A NULL in any of the three columns makes getString return null, and this check
                // or one of the two below then throws NullPointerException.
                Intrinsics.checkNotNullExpressionValue(title, "cursor.getString(cursor.…ntry.COLUMN_DESCRIPTION))");
                String address = cursor.getString(cursor.getColumnIndex(RecentSearch.Contract.getColumnPlaceId()));
                Intrinsics.checkNotNullExpressionValue(address, "cursor.getString(cursor.…serEntry.COLUMN_PLACEID))");
                String phone = cursor.getString(cursor.getColumnIndex(RecentSearch.Contract.getColumnRecent()));
                Intrinsics.checkNotNullExpressionValue(phone, "cursor.getString(cursor.…UserEntry.COLUMN_RECENT))");
                arrUsers.add(new RecentSearch(title, address, phone));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return arrUsers;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // A downgrade is handled like an upgrade: the table is dropped and recreated empty.
        this.onUpgrade(db, oldVersion, newVersion);
    }
}
