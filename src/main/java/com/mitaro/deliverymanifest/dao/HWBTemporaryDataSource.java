/*
 * Stores delivery records in a local SQLite table, hwb_temporary, and maps its rows to
 * HWBTemporary objects. A caller builds the data source and calls open to get a writable database
 * from MySQLiteHelper. It then runs the create, update, lookup and delete methods, all of which
 * use the database field that open sets, and calls close when done. Every write stamps the row
 * with the current local time as text. Photos arrive as Bitmaps and are compressed to JPEG bytes
 * before they are stored as blobs. All reads go through cursorToHWB, which turns null text columns
 * into empty strings.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.mitaro.deliverymanifest.domain.HWBTemporary;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HWBTemporaryDataSource {
	
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Used to re-read a row just inserted; cursorToHWB looks columns up by name, so their order
	 * here does not matter.
	 */
	private String[] allColumns = {"id", "hwb_id", "hwb_no", "serial_status_id", "recipient", "remark", "tc_amount",
			"or_number", "delivery_id", "timestamp", "relationship", "consignee", "manifest_no", "image", "image_id" };
	/**
	 * hwb_no, delivery_id and hwb_id are not null and serial_status_id defaults to 0, which
	 * matters because cursorToHWB parses these columns with Long.parseLong.
	 */
	private static final String DATABASE_CREATE_HWB_TEMP = "create table hwb_temporary("
			+ "id integer primary key autoincrement, "
			+ "hwb_no text not null , "
			+ "serial_status_id integer DEFAULT 0 , "
			+ "recipient text, "
			+ "remark text , "
			+ "tc_amount text , "
			+ "or_number text , "
			+ "delivery_id integer not null,"
			+ "hwb_id integer not null,"
			+ "timestamp timestamp, "
			+ "relationship text, "
			+ "image_id blob, "
			+ "image blob, "
			+ "manifest_no text, "
			+"consignee text); ";

	public HWBTemporaryDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Must run before any other method, since they all use the database field it fills.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * A plain create table, so SQLite throws if hwb_temporary already exists; call
	 * dropHWBTemporaryDatabase first when rebuilding it.
	 */
	public void createHWBTemporaryDatabase() {
		database.execSQL(DATABASE_CREATE_HWB_TEMP);
	}

	public void dropHWBTemporaryDatabase() {
		database.execSQL("DROP TABLE IF EXISTS hwb_temporary");
	}

	/**
	 * Inserts one row and returns it as read back from the table, so the result carries the
	 * generated id and the stored timestamp. file1 goes to the image column and file2 to image_id;
	 * a null Bitmap leaves that column null.
	 */
	public HWBTemporary createHWB(String hwbNo, long deliveryId, String consignee, long statusId, 
			String recipient, String remark, double tcAmount, String orNumber, 
			String relationship, long hwbId, Bitmap file1, Bitmap file2, String manifestNo) {
		// compress images to JPEG
		ByteArrayOutputStream byteStream = null;
		ByteArrayOutputStream byteStream2 = null;
		if(file1 != null){
			byteStream = new ByteArrayOutputStream();
			// JPEG at quality 80 out of 100, so the stored bytes are lossy and smaller than the
			// raw Bitmap.
			file1.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
		}
		if(file2 != null){
			byteStream2 = new ByteArrayOutputStream();
			file2.compress(Bitmap.CompressFormat.JPEG, 80, byteStream2);
		}
		Date datetime;
		DateFormat df;
		datetime = new Date();
		// Every write uses this same pattern, so within one time zone the timestamp text sorts in
		// time order.
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ContentValues values = new ContentValues();
		values.put("hwb_id", hwbId);
		values.put("hwb_no", hwbNo);
		values.put("delivery_id", deliveryId);
		values.put("consignee", consignee);
		values.put("serial_status_id", statusId);
		values.put("recipient", recipient);
		values.put("remark", remark);
		// The column is declared text, so SQLite stores the double in text form; cursorToHWB
		// parses it back with Double.parseDouble.
		values.put("tc_amount", tcAmount);
		values.put("or_number", orNumber);
		values.put("timestamp", df.format(datetime));
		values.put("relationship", relationship);
		values.put("manifest_no", manifestNo);
		if(file1 != null){
			values.put("image", byteStream.toByteArray());
		}
		if(file2 != null){
			values.put("image_id", byteStream2.toByteArray());
		}
		// insert returns the new rowid, which for an integer primary key is the id column, so the
		// query below finds exactly the row just written.
		long insertId = database.insert("hwb_temporary", null, values);
		Cursor cursor = database.query("hwb_temporary", allColumns, "id = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		HWBTemporary newHWB = cursorToHWB(cursor);
		cursor.close();
		return newHWB;
	}

	/**
	 * Updates the row with this id. A null Bitmap leaves its image column as it was, because
	 * nothing is put for it. The timestamp is always reset to now. Returns true when at least one
	 * row changed.
	 */
	public boolean updateHWB(long id, long statusId, 
			String recipient, String remark, double tcAmount, String orNumber, 
			String relationship, Bitmap file1, Bitmap file2) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		if(file1 != null){
			file1.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
		}
		ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
		if(file2 != null){
			file2.compress(Bitmap.CompressFormat.JPEG, 80, byteStream2);
		}
		Date datetime;
		DateFormat df;
		datetime = new Date();
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ContentValues args = new ContentValues();
		args.put("serial_status_id", statusId);
		args.put("recipient", recipient);
		args.put("remark", remark);
		args.put("tc_amount", tcAmount);
		args.put("or_number", orNumber);
		args.put("timestamp", df.format(datetime));
		args.put("relationship", relationship);
		if(file1 != null){
			args.put("image", byteStream.toByteArray());
		}
		if(file2 != null){
			args.put("image_id", byteStream2.toByteArray());
		}
		return database.update("hwb_temporary", args, "id=" + id, null) > 0;
	}
	
	/**
	 * Writes the same status, recipient, remark, amount, OR number, relationship and timestamp to
	 * every row; images, hwb numbers, delivery ids and manifest numbers are left alone.
	 */
	public boolean updateAllHWB(long statusId, String recipient, 
			String remark, double tcAmount, String orNumber, String relationship) {
		Date datetime;
		DateFormat df;
		datetime = new Date();
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ContentValues args = new ContentValues();
		args.put("serial_status_id", statusId);
		args.put("recipient", recipient);
		args.put("remark", remark);
		args.put("tc_amount", tcAmount);
		args.put("or_number", orNumber);
		args.put("timestamp", df.format(datetime));
		args.put("relationship", relationship);
		// An empty where clause adds no WHERE to the UPDATE, so all rows change; the result is
		// true whenever the table holds any row.
		return database.update("hwb_temporary", args, "", null) > 0;
	}

	/**
	 * Returns the first row with this hwb_no, or a HWBTemporary from its no-argument constructor
	 * when none matches, so callers must inspect the fields to tell a miss.
	 */
	public HWBTemporary getHWBByHWBNo(String hwbNo) {
		Cursor cursor = database.rawQuery("SELECT * FROM hwb_temporary" + " WHERE hwb_no = ?",
				new String[] { String.valueOf(hwbNo) });
		cursor.moveToFirst();

		HWBTemporary hwb = new HWBTemporary();
		// moveToFirst is false only for an empty result, so a row is mapped only when one exists;
		// if several rows share the number, only the first is used.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			hwb=  cursorToHWB(cursor);
		}
		cursor.close();
		return hwb;
	}
	
	/**
	 * Same lookup and miss handling as getHWBByHWBNo, but matched on hwb_id.
	 */
	public HWBTemporary getHWBByHWBId(long hwbId) {
		Cursor cursor = database.rawQuery("SELECT * FROM hwb_temporary" + " WHERE hwb_id =" + hwbId,
				null);
		cursor.moveToFirst();

		HWBTemporary hwb = new HWBTemporary();
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			hwb=  cursorToHWB(cursor);
		}
		cursor.close();
		return hwb;
	}
	
	/**
	 * Matches both hwb_no and delivery_id, so when one HWB number appears under several deliveries
	 * this picks the row for the given delivery.
	 */
	public HWBTemporary getHWBByHWBNoAndDeliveryId(String hwbNo, int deliveryId) {
		Cursor cursor = database.rawQuery("SELECT * FROM hwb_temporary" + " WHERE hwb_no = ?"
				 + " and delivery_id =" + deliveryId,
				new String[] { String.valueOf(hwbNo) });
		cursor.moveToFirst();

		HWBTemporary hwb = new HWBTemporary();
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			hwb=  cursorToHWB(cursor);
		}
		cursor.close();
		return hwb;
	}
	

	/**
	 * Reads every row, highest id first. An empty table gives an empty list, because isAfterLast
	 * is already true after moveToFirst.
	 */
	public ArrayList<HWBTemporary> getAllHWBTemporary() {
		ArrayList<HWBTemporary> hwbs = new ArrayList<HWBTemporary>();
		Cursor cursor = database.rawQuery(
				"SELECT * FROM hwb_temporary order by id desc", null);
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			HWBTemporary hwb = cursorToHWB(cursor);
			if (String.valueOf(hwb.getId()) != "") {
				hwbs.add(hwb);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return hwbs;
	}
	
	/**
	 * Matches hwb_id, not the row id, so every row for that HWB is removed at once.
	 */
	public void deleteHWBTemporaryByHWBId(long id) {
		database.delete("hwb_temporary", "hwb_id = " + id, null);
	}

	/**
	 * Maps the cursor's current row by column name. id, delivery_id, hwb_id and serial_status_id
	 * go through Long.parseLong and tc_amount through Double.parseDouble, so each must hold a
	 * number. Null text columns become empty strings, and null image blobs leave the image fields
	 * unset.
	 */
	private HWBTemporary cursorToHWB(Cursor cursor) {
		HWBTemporary hwb = new HWBTemporary();
		hwb.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("id"))));
		hwb.setHwbNo(cursor.getString(cursor.getColumnIndex("hwb_no")));
		hwb.setDeliveryId(Long.parseLong(cursor.getString(cursor.getColumnIndex("delivery_id"))));
		hwb.setHwbId(Long.parseLong(cursor.getString(cursor.getColumnIndex("hwb_id"))));
		String timestamp = "";
		if(cursor.getString(cursor.getColumnIndex("timestamp")) != null){
			timestamp = cursor.getString(cursor.getColumnIndex("timestamp")).toString();
		}
		hwb.setTimestamp(timestamp);
		String or_number = "";
		if(cursor.getString(cursor.getColumnIndex("or_number")) != null){
			or_number = cursor.getString(cursor.getColumnIndex("or_number")).toString();
		}
		hwb.setOrNumber(or_number);
		String recipient = "";
		if(cursor.getString(cursor.getColumnIndex("recipient")) != null){
			recipient = cursor.getString(cursor.getColumnIndex("recipient")).toString();
		}
		hwb.setRecipient(recipient);
		String remark = "";
		if(cursor.getString(cursor.getColumnIndex("remark")) != null){
			remark = cursor.getString(cursor.getColumnIndex("remark")).toString();
		}
		hwb.setRemarks(remark);
		String relationship = "";
		if(cursor.getString(cursor.getColumnIndex("relationship")) != null){
			relationship = cursor.getString(cursor.getColumnIndex("relationship")).toString();
		}
		
		String consignee = "";
		if(cursor.getString(cursor.getColumnIndex("consignee")) != null){
			consignee = cursor.getString(cursor.getColumnIndex("consignee")).toString();
		}
		hwb.setConsignee(consignee);
		hwb.setRelationship(relationship);
		hwb.setStatusId(Long.parseLong(cursor.getString(cursor.getColumnIndex("serial_status_id"))));
		// The amount is kept twice, parsed and as stored text; a stored "150.0" gives 150.0 and
		// "150.0".
		hwb.setTcAmount(Double.parseDouble(cursor.getString(cursor.getColumnIndex("tc_amount"))));
		hwb.setTcAmountStr(cursor.getString(cursor.getColumnIndex("tc_amount")));
		if(!cursor.isNull(cursor.getColumnIndex("image"))){
			hwb.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
		}
		if(!cursor.isNull(cursor.getColumnIndex("image_id"))){
			hwb.setImageId(cursor.getBlob(cursor.getColumnIndex("image_id")));
		}
		String manifestNo = "";
		if(cursor.getString(cursor.getColumnIndex("manifest_no")) != null){
			manifestNo = cursor.getString(cursor.getColumnIndex("manifest_no")).toString();
		}
		
		hwb.setManifestNo(manifestNo);
		return hwb;
	}

}
