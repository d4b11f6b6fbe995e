/*
 * SQLite store for pay results waiting to be delivered to the server, in one table whose rows are
 * rebuilt as R2PayResult objects. Each read, insert and delete opens the database through
 * SQLiteOpenHelper and closes it before returning, and SQLiteOpenHelper reopens it on the next
 * call. Rows are matched for deletion by cno, or by order ID when the cno is empty. Schema version
 * 3 is created directly; older files are altered in onUpgrade.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class PayResultDbHelper extends SQLiteOpenHelper {


    private final static String R2_IAB_RESULT_DB = "r2_iabs_result_db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade for existing database files.
     */
    private final static int R2_IAB_RESULT_DB_VERSION = 3;

    private final static String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";
    public final static String IAB_ORDER_ID = "order_id";
    public final static String IAB_PRODUCT_ID = "product_id";
    public final static String IAB_USER_ID = "user_id";
    public final static String IAB_ORIGINAL_JSON = "original_json";
    public final static String IAB_SIGNATURE = "pruchase_signature";
    public final static String IAB_GAME_ID = "game_id";
    public final static String IAB_CNO = "cno_id";
    public final static String IAB_ADREF = "adref";
    public final static String IAB_MISSED = "missed";
    public final static String IAB_QUANTITY = "quantity";

    private Context ctx;
    public PayResultDbHelper(Context context) {

        super(context, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);

        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        GoogleIabLogger.d("db onCreate() called");
        db.execSQL("create table if not exists " + R2_IAB_RESULT_TABLE_NAME + "("
                + IAB_ORDER_ID + " varchar(512)"+ ","
                + IAB_PRODUCT_ID + " varchar(512)"+","
                + IAB_USER_ID + " varchar(512)"+","
                + IAB_ORIGINAL_JSON + " varchar(1024)"+","
                + IAB_SIGNATURE  + " varchar(1024)"+","
                + IAB_GAME_ID  + " varchar(512)"+","
                + IAB_CNO  + " varchar(512)"+","
                + IAB_ADREF  + " varchar(512)"+","
                + IAB_MISSED  + " varchar(512)"+","
                + IAB_QUANTITY  + " varchar(512)"+
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        GoogleIabLogger.d("db onUpgrade() called");
        if (oldVersion < 2){
            db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_ADREF  + " varchar(512)");
            db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_MISSED  + " varchar(512)");
        }
        db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_QUANTITY  + " varchar(512)");
        createTables(db);
    }
    private void createTables(SQLiteDatabase db) {}

    /**
     * Returns an empty list when the table is empty or no database is returned; rows that
     * buildPayResultFromCursor turns into null are skipped.
     */
    public ArrayList<R2PayResult> getAllPayResults () {
        ArrayList<R2PayResult> list = new ArrayList<R2PayResult>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return list;

        Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                R2PayResult mRes = R2PayResult.buildPayResultFromCursor(ctx,cursor);
                if (mRes != null)
                    list.add(mRes);
                cursor.moveToNext();
            }
        }
        if ( cursor != null ) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true as soon as one row has the given cno.
     */
    public boolean exists(String cno){

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null)
            return false;

        Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null,
                IAB_CNO+"=?", new String[] {cno}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            GoogleIabLogger.i("cno = " + cno + ", the pay is already in the db");
            return true;
        }else{
            GoogleIabLogger.i("cno = " + cno + ", the pay is not in the db");
        }
        return false;
    }
    /**
     * Returns -1 for a null result, for one with neither cno nor order ID, or when SQLite's insert
     * fails; otherwise it returns the new row ID.
     */
    public long insertNewPayResult(R2PayResult result) {
        if (result == null)
            return -1;

        String _cno = result.getCno();
        String _iabOrderId = result.getIabOrderId();
        if (TextUtils.isEmpty(_cno) && TextUtils.isEmpty(_iabOrderId))
            return -1;

        long rowId = -1;
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return rowId;

        ContentValues values = result.toContenValues();
        rowId = db.insert(R2_IAB_RESULT_TABLE_NAME, null, values);
        if (rowId > 0)
            GoogleIabLogger.i("a new pay result is inserted to db successfully");

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * cno takes priority: a result with cno "A" and order ID "B" deletes by cno only. With both
     * empty, the whole table is cleared, and 0 is returned because rowsDeleted is not updated on
     * that branch.
     */
    public long deletePayResult(R2PayResult result) {

        if (result == null)
            return 0;

        long rowsDeleted = 0;
        String _cno = result.getCno();
        String _iabOrderId = result.getIabOrderId();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return 0;

        try {
            if (!TextUtils.isEmpty(_cno)) {
                rowsDeleted = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO+"=?",
                        new String[] {_cno});
                if (rowsDeleted > 0)
                    GoogleIabLogger.i("a pay result is deleted from db successfully");
            } else if (!TextUtils.isEmpty(_iabOrderId)) {
                rowsDeleted = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_ORDER_ID+"=?",
                        new String[] {_iabOrderId});
                if (rowsDeleted > 0)
                    GoogleIabLogger.i("a pay result is deleted from db successfully");
            } else {
                deleteAllPayResults();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsDeleted;
    }

    /**
     * Returns true only when at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAllPayResults() {
        boolean ok = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return ok;
        int n = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (n > 0)
            ok = true;
        return ok;
    }

    /**
     * Gets the writable database first, which opens it if needed, then closes it.
     */
    public void closeDB() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null)
            db.close();
    }
}
