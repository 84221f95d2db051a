/*
 * Stores loan applications as rows of one SQLite table and turns them back into Loan objects.
 * SQLiteOpenHelper opens the database file lazily, on the first getWritableDatabase or
 * getReadableDatabase call, and runs onCreate only when the file does not exist yet. That means
 * the table is there before addLoan or getAllLoan touch it. SQLite fills the id column itself, and
 * it is used only for ordering: Loan never holds it.
 */
package com.melrelia.lnz.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelia.lnz.model.Loan;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's loans in one SQLite table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "LoanManager.db";

    private static final String TABLE_LOAN = "loan";
    private static final String COLUMN_LOAN_ID = "loan_id";
    private static final String COLUMN_LOAN_AMOUNT = "loan_amount";
    private static final String COLUMN_LOAN_DURATION = "loan_duration";
    private static final String COLUMN_LOAN_STATUS = "loan_status";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value is kept as TEXT, so an amount of 5000 is stored and read back as the string
        // "5000", and nothing here checks that it is a number.
        db.execSQL("CREATE TABLE " + TABLE_LOAN + "(" + COLUMN_LOAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_LOAN_AMOUNT + " TEXT," + COLUMN_LOAN_DURATION + " TEXT," + COLUMN_LOAN_STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * This method is to store one loan
     */
    public void addLoan(Loan loan) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOAN_AMOUNT, loan.getAmount());
        values.put(COLUMN_LOAN_DURATION, loan.getDuration());
        values.put(COLUMN_LOAN_STATUS, loan.getStatus());
        // The null column hack argument only matters for an empty ContentValues. That never
        // happens here, because all three keys are put even when a getter returns null.
        getWritableDatabase().insert(TABLE_LOAN, null, values);
    }

    /**
     * This method is to fetch every stored loan, in the order stored
     */
    public List<Loan> getAllLoan() {
        List<Loan> loanList = new ArrayList<>();
        // The projection order fixes the cursor indexes read below: 0 is amount, 1 is duration and
        // 2 is status.
        Cursor cursor = getReadableDatabase().query(TABLE_LOAN,
                new String[]{COLUMN_LOAN_AMOUNT, COLUMN_LOAN_DURATION, COLUMN_LOAN_STATUS},
                null, null, null, null, COLUMN_LOAN_ID + " ASC");
        while (cursor.moveToNext()) {
            Loan loan = new Loan();
            loan.setAmount(cursor.getString(0));
            loan.setDuration(cursor.getString(1));
            loan.setStatus(cursor.getString(2));
            loanList.add(loan);
        }
        cursor.close();
        return loanList;
    }
}
