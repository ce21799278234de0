/*
 * Wraps the serial table in SQLite and turns each row into a Serial, with insert, delete, a status
 * update and lookups. A caller builds it with a Context, calls open to obtain the writable
 * database, uses the other methods, then calls close. Every method other than the constructor,
 * open and close dereferences the database field that open assigns. Inserts read the new row back,
 * and row mapping reads seven columns by position.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.Serial;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;

public class SerialDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order here is the order cursorToSerial reads by position, from id at 0 to remark at 6;
	 * createSerial queries with it so those positions line up.
	 */
	private String[] allColumns = { "id",  
			"item_id",
			"serial_no",
			"hwb_id",
			"serial_status_id",
			"recipient",
			"remark"};

	public SerialDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Serial createSerial(long itemId, String serialNo, long hwbId, long serialStatusId, String recipient, String remark) {
		ContentValues values = new ContentValues();
		values.put("item_id", itemId);
		values.put("serial_no", serialNo);
		values.put("hwb_id", hwbId);
		values.put("serial_status_id", serialStatusId);
		values.put("recipient", recipient);
		values.put("remark", remark);
		// insert returns the new row id, or -1 on failure; in that case the query below finds no
		// row and mapping it throws.
		long insertId = database.insert("serial", null,
				values);
		Cursor cursor = database.query("serial",
				allColumns, "id = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Serial newSerial = cursorToSerial(cursor);
		cursor.close();
		return newSerial;
	}

	public void deleteSerial(Serial serial) {
		long id = serial.getId();
		database.delete("serial", "id"
				+ " = " + id, null);
	}

	
	/**
	 * Only status, recipient and remark change, while item, serial number and hwb id stay. Returns
	 * true when at least one row with rowId was updated, and false when none matched.
	 */
	public boolean updateSerial(long rowId, long status_id, String recipient, String remark) 
	{
		ContentValues args = new ContentValues();
	    args.put("serial_status_id", status_id);
	    args.put("recipient", recipient);
	    args.put("remark", remark);
	     
	    return database.update("serial", args, "id" + "=" + rowId, null) > 0;
	     
	}
	
	
	public ArrayList<Serial> getAllSerial() {
		ArrayList<Serial> serials = new ArrayList<Serial>();

		Cursor cursor = database.rawQuery("SELECT * FROM serial", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Serial serial = cursorToSerial(cursor);
			if(serial.getId() + "" != "")
				serials.add(serial);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return serials;
	}
	
	public ArrayList<Serial> getSerialsByHwb(int hwbId) {
		ArrayList<Serial> serials = new ArrayList<Serial>();

		// hwbId is concatenated into the SQL; an id with no rows gives an empty list.
		Cursor cursor = database.rawQuery("SELECT * FROM serial WHERE hwb_id =" +  hwbId, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Serial serial = cursorToSerial(cursor);
			if(serial.getId() + "" != "")
				serials.add(serial);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return serials;
	}
	
	public Serial getSerialById(int id) {
		Cursor cursor = database.rawQuery("SELECT * FROM serial WHERE id =" +  id, null);
		cursor.moveToFirst();
		Serial serial = new Serial();
		// True only when the query found a row; otherwise the Serial returned is the new one with
		// no setter called, so a miss shows only through its unset fields.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {	
			serial.setId(Long.parseLong(cursor.getString(0)));
			serial.setItemId(Long.parseLong(cursor.getString(1)));
			serial.setSerialNo(cursor.getString(2));
			serial.setHwbId(Long.parseLong(cursor.getString(3)));
			serial.setSerialStatusId(Long.parseLong(cursor.getString(4)));
			serial.setRecipient(cursor.getString(5));
			serial.setRemark(cursor.getString(6));
		}
		
		// make sure to close the cursor
		cursor.close();
		
		return serial;
	}
	
	
	/**
	 * Reads the current row by position, so the cursor must be on a row and columns must follow
	 * allColumns order; Long.parseLong throws NumberFormatException if id, item_id, hwb_id or
	 * serial_status_id is null or not integer text.
	 */
	private Serial cursorToSerial(Cursor cursor) {
		Serial serial = new Serial();
		serial.setId(Long.parseLong(cursor.getString(0)));
		serial.setItemId(Long.parseLong(cursor.getString(1)));
		serial.setSerialNo(cursor.getString(2));
		serial.setHwbId(Long.parseLong(cursor.getString(3)));
		serial.setSerialStatusId(Long.parseLong(cursor.getString(4)));
		serial.setRecipient(cursor.getString(5));
		serial.setRemark(cursor.getString(6));
		return serial;
	}
	
	
}
