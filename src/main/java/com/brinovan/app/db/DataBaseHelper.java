/*
 * Opens the local SQLite database named User at version 1 and creates its single user table when
 * the file is first made. The second constructor lets a caller choose another name, cursor factory
 * and version.
 */
package com.brinovan.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "User";
    public static final String TABLE_USER = "USER_INFO";
    public static final String ID = "INNERID";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String PHONE = "PHONE";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

    public DataBaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
        super(context,name,factory,version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate only when the database file is first created, so an edit
        // to this statement reaches existing installs only through a version change.
        String sqldept="create table "+TABLE_USER+"("+ID+" String PRIMARY KEY ,"+USERNAME+" text,"+PASSWORD+" String)";
        sqLiteDatabase.execSQL(sqldept);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }
}
