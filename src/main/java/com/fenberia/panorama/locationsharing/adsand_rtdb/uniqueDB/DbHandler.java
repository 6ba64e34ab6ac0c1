/*
 * Keeps one SQLite table of users, each a unique text id with a name and two coordinate values
 * stored as text. insertUserDetails adds a row or replaces the one with that id, UpdateUserDetails
 * changes only the coordinates of an existing row, and the delete methods remove one row or all
 * rows. GetUsers loads every row into DataBaseModal objects and logs them, and GetUserByUserId
 * returns a list of at most one map. Each method gets the database through getWritableDatabase,
 * which reopens it after the methods that close it.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DbHandler extends SQLiteOpenHelper {
    //database version
    private static final int DB_VERSION = 3;
    //database name
    private static final String DB_NAME = "usersdb";
    private static final String TABLE_Users = "userdetails";

    //column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    /**
     * All reads and writes go through these constants, so the latitude and longitude parameters
     * land in, and come back from, the same columns.
     */
    private static final String KEY_LONGITUDE = "latitude";
    private static final String KEY_LATITUDE = "longitude";

    public DbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE constraint on id is what lets insertUserDetails replace a row; SQLite treats
        // NULL ids as distinct, so rows inserted with a null id never replace each other.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_Users + "(" + KEY_ID + " TEXT UNIQUE,"
                + KEY_NAME + " TEXT," + KEY_LONGITUDE + " TEXT," + KEY_LATITUDE + " TEXT" + ")";
        sqLiteDatabase.execSQL(CREATE_CONTACTS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version increase drops the table and recreates it empty, so every stored user is
        // lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_Users);
        onCreate(sqLiteDatabase);
    }

    //method to insert data
    public void insertUserDetails(String id, String name, String latitude, String longitude) {
        //open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_ID, id);
        values.put(KEY_NAME, name);
        values.put(KEY_LONGITUDE, longitude);
        values.put(KEY_LATITUDE, latitude);


        //Insert row (data), replacing an existing row with the same id
        db.insertWithOnConflict(TABLE_Users, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        //close the database connection
        db.close();

    }

    //method to fetch data(To Display row)
    public ArrayList<DataBaseModal> GetUsers(String hint) {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<DataBaseModal> userList = new ArrayList<>();
        // No WHERE or ORDER BY: an empty table gives an empty list, and rows come in the order
        // SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + ", " + KEY_NAME + ", " + KEY_LONGITUDE
                + ", " + KEY_LATITUDE + " FROM " + TABLE_Users, null);

        while (cursor.moveToNext()) {
            DataBaseModal user = new DataBaseModal();

            user.id = cursor.getString(cursor.getColumnIndex(KEY_ID));
            user.name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
            user.latitude = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE));
            user.longitude = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE));
            userList.add(user);
        }

        cursor.close();

        Log.d("databaseCC", " " + hint + "->\n  " + userList.toString());
        return userList;
    }

    //method to fetch data(To Display row)
    public ArrayList<HashMap<String, String>> GetUserByUserId(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> userList = new ArrayList<>();

        Cursor cursor = db.query(TABLE_Users, new String[]{KEY_ID, KEY_NAME, KEY_LONGITUDE
                , KEY_LATITUDE}, KEY_ID + "=?", new String[]{userid}, null, null, null, null);


        // Reads only the first match, which fits the UNIQUE id; with no match the list stays
        // empty.
        if (cursor.moveToNext()) {
            HashMap<String, String> user = new HashMap<>();

            user.put("id", cursor.getString(cursor.getColumnIndex(KEY_ID)));

            user.put("name", cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            user.put("longitude", cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE)));
            user.put("latitude", cursor.getString(cursor.getColumnIndex(KEY_LATITUDE)));
            userList.add(user);
        }

        cursor.close();

        return userList;
    }

    //method to delete data
    public void DeleteAllUser() {
        //Open connection to delete data
        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause removes every row; unlike insertUserDetails and DeleteUser, this
        // leaves the connection open.
        db.delete(TABLE_Users, null, null);

        Log.d("databaseCC", "delete All user");
    }

    public void DeleteUser(int id) {
        //Open connection to delete data
        SQLiteDatabase db = this.getWritableDatabase();

        // The int becomes its decimal text, so 42 deletes only a row whose id is exactly "42".
        db.delete(TABLE_Users, KEY_ID + " = ?", new String[]{String.valueOf(id)});

        //close connection
        db.close();
    }

    //method to edit data
    public int UpdateUserDetails(String latitude, String longitude, String userId) {
        //open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_LONGITUDE, longitude);
        values.put(KEY_LATITUDE, latitude);
        // Returns the number of rows changed, 0 when the id is absent; a missing user is not
        // inserted.
        return db.update(TABLE_Users, values, KEY_ID + " = ?", new String[]{userId});

    }
}
