/*
 * Opens an SQLite file whose name and version the caller supplies. It runs raw SQL writes and
 * returns cursors over a Themes table.
 */
package com.demo.example.border.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThemeDataBase extends SQLiteOpenHelper {
    public ThemeDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Creates no tables, and onUpgrade does nothing, so this class does not build the Themes table
     * that the queries read.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs after the base onOpen on every open, turning write-ahead logging off for the
        // connection.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Any statement goes to execSQL unchanged, with no bind arguments and no result.
     */
    public void queryData(String sql){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }
    /**
     * Each returned Cursor stays open until the caller closes it.
     */
    public  Cursor getAllData (){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Themes",null);
        return cursor;
    }
    public  Cursor getData (String sql){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
        return cursor;
    }
    public  Cursor getDataTheme (){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // Only rows whose Status equals exactly 'repost' are returned.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Themes WHERE Status='repost'",null);
        return cursor;
    }

}
