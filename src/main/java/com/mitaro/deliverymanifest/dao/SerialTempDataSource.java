/*
 * Stores pairs of serial number text and hwb number text in a serial_temp table, with creation and
 * dropping of the table, insert, delete and lookups by id or by serial number. open must be called
 * before any method that uses the database, since those methods read the field it sets. Inserts
 * read the row back through cursorToSerialTemp, and both single-row lookups return an empty
 * SerialTemp when nothing matches.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.SerialTemp;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;

public class SerialTempDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Positions here match the indexes 0 to 2 read in cursorToSerialTemp and in both lookups.
	 */
	private String[] allColumns = { "id", 
			"serial_no",
			"hwb_no"};

	public SerialTempDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public SerialTemp createSerialTemp(String serialNo, String hwbNo) {
		ContentValues values = new ContentValues();
		values.put("serial_no", serialNo);
		values.put("hwb_no", hwbNo);
		// On failure insert returns -1, so the read-back query finds no row and mapping it throws.
		long insertId = database.insert("serial_temp", null,
				values);
		Cursor cursor = database.query("serial_temp",
				allColumns, "id" + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		SerialTemp newSerialTemp = cursorToSerialTemp(cursor);
		cursor.close();
		return newSerialTemp;
	}

	public void deleteSerialTemp(SerialTemp serialTemp) {
		long id = serialTemp.getId();
		database.delete("serial_temp", "id"
				+ " = " + id, null);
	}

	public ArrayList<SerialTemp> getAllSerialTemp() {
		ArrayList<SerialTemp> serialTemps = new ArrayList<SerialTemp>();

		Cursor cursor = database.rawQuery("SELECT * FROM serial_temp", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SerialTemp serialTemp= cursorToSerialTemp(cursor);
			if(serialTemp.getId() + "" != "")
				serialTemps.add(serialTemp);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return serialTemps;
	}
	
	public SerialTemp getSerialTempById(int id) {
		Cursor cursor = database.rawQuery("SELECT * FROM serial_temp WHERE id =" +  id, null);
		cursor.moveToFirst();
		SerialTemp serialTemp = new SerialTemp();
		if (cursor.moveToFirst() || cursor.getCount() > 0) {	
			serialTemp.setId(Long.parseLong(cursor.getString(0)));
			serialTemp.setSerialNo(cursor.getString(1));
			serialTemp.setHwbNo(cursor.getString(2));
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return serialTemp;
	}
	
	public SerialTemp getSerialTempBySerialNo(String serialNo) {
		// serialNo is bound as a parameter, and a null one becomes the text "null" through
		// String.valueOf; if several rows share the number, only the first returned is used.
		Cursor cursor = database.rawQuery("SELECT * FROM serial_temp WHERE serial_no =?", new String[] { String.valueOf(serialNo) });
		cursor.moveToFirst();
		SerialTemp serialTemp = new SerialTemp();
		// True only when a row matched; otherwise the SerialTemp returned has no setter called.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {	
			serialTemp.setId(Long.parseLong(cursor.getString(0)));
			serialTemp.setSerialNo(cursor.getString(1));
			serialTemp.setHwbNo(cursor.getString(2));
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return serialTemp;
	}
	
	
	/**
	 * id is parsed from text and throws NumberFormatException if it is not an integer; the two
	 * text columns are taken as they are.
	 */
	private SerialTemp cursorToSerialTemp(Cursor cursor) {
		SerialTemp serialTemp = new SerialTemp();
		serialTemp.setId(Long.parseLong(cursor.getString(0)));
		serialTemp.setSerialNo(cursor.getString(1));
		serialTemp.setHwbNo(cursor.getString(2));
		return serialTemp;
	}
	
	
	/**
	 * Both text columns are NOT NULL, so createSerialTemp with a null argument makes the insert
	 * fail. There is no IF NOT EXISTS, so creating over an existing table throws; call
	 * dropSerialTempDatabase first to rebuild.
	 */
	private static final String DATABASE_CREATE_SERIAL_TEMP =
			"create table "
			+ "serial_temp" + "("+"id"
			+" integer primary key autoincrement, "
			+"serial_no" +" text not null, "
			+"hwb_no" +" text not null); ";

	public void createSerialTempDatabase() {
		
		database.execSQL(DATABASE_CREATE_SERIAL_TEMP);
	}
	
	public void dropSerialTempDatabase() {

		database.execSQL("DROP TABLE IF EXISTS " + "serial_temp");
	}
	
}
