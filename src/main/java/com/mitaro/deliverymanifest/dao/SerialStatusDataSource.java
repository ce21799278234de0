/*
 * Manages the serial_status lookup table: creating and dropping it, inserting single rows or a
 * batch, and reading statuses by id, by code or as a sorted list. open must run before any method
 * that uses the database, and close releases the helper. Rows whose code is "SU" are left out of
 * the list and of the code lookup, but not of the lookup by id or of either count.
 * createSerialStatusDatabase and dropSerialStatusDatabase let a caller rebuild the table before
 * reloading it with addSerialStatusBulk.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.SerialStatus;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc serial status data source
 *
 */
public class SerialStatusDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matches positions 0 to 2, which cursorToSerialStatus reads by index; is_delivered and
	 * operation are read by name.
	 */
	private String[] allColumns = { "id", "status_id",
			"code", "is_delivered",
			"operation"};

	public SerialStatusDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public SerialStatus createSerialStatus(long statusId, String code, int is_delivered, String operation) {
		ContentValues values = new ContentValues();
		values.put("status_id", statusId);
		values.put("code", code);
		values.put("is_delivered", is_delivered);
		values.put("operation", operation);
		long insertId = database.insert("serial_status", null,
				values);
		Cursor cursor = database.query("serial_status",
				allColumns, "id" + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		SerialStatus newSerialStatus = cursorToSerialStatus(cursor);
		cursor.close();
		return newSerialStatus;
	}
	
	public void addSerialStatusBulk(List<SerialStatus> serialStatus) {
		// The transaction commits every inserted row together; if an exception escapes,
		// endTransaction runs without setTransactionSuccessful and the whole batch rolls back.
		// insert reports a failed row by returning -1 rather than throwing, so that row is skipped
		// and the rest still commit.
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues(); 
			for (SerialStatus ss : serialStatus) {
				// A fresh ContentValues per status keeps each row's values separate; id is not
				// put, so SQLite assigns it.
				ContentValues values2 = new ContentValues();
				values2.put("status_id",  ss.getStatusId());
				values2.put("code", ss.getCode());
				values2.put("is_delivered", (long) ss.getIsDelivered());
				values2.put("operation", ss.getOperation());
	    		database.insert("serial_status", null, values2);
		    }
		    database.setTransactionSuccessful();
		  }
		  finally {
		    database.endTransaction();
		  }
	}

	public void deleteSerialStatus(SerialStatus serialStatus) {
		long id = serialStatus.getId();
		database.delete("serial_status", "id"
				+ " = " + id, null);
	}

	public ArrayList<SerialStatus> getAllSerialStatus() {
		ArrayList<SerialStatus> serialStatuses = new ArrayList<SerialStatus>();

		Cursor cursor = database.rawQuery("SELECT * FROM serial_status order by code", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SerialStatus serialStatus = cursorToSerialStatus(cursor);
			if(serialStatus.getId() + "" != "")
			{
				// Codes are trimmed before the comparison, so " SU " is excluded as well as "SU".
				if(!serialStatus.getCode().trim().equals("SU"))
					serialStatuses.add(serialStatus);
			}	
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return serialStatuses;
	}
	
	public int getSerialStatusCnt() {

		Cursor cursor = database.rawQuery("SELECT count(*) as cnt FROM serial_status", null);
		cursor.moveToFirst();
		// count(*) yields exactly one row, so moveToFirst succeeds; the value comes back as text
		// and is parsed, e.g. 12 rows gives "12" and then 12.
		int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cnt")));
		cursor.close();
		return count;
	}
	
	public SerialStatus getSerialStatusById(long statusId) {
		
		Cursor cursor = database.rawQuery("SELECT * FROM serial_status WHERE id =" +  statusId, null);
		cursor.moveToFirst();
		SerialStatus serialStatus = new SerialStatus();
		// Entered only when a row with this id exists; otherwise the SerialStatus with no setter
		// called is returned.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			serialStatus.setId(Long.parseLong(cursor.getString(0)));
			serialStatus.setStatusId(Long.parseLong(cursor.getString(1)));
			serialStatus.setCode(cursor.getString(2));
			serialStatus.setIsDelivered(Integer.parseInt(cursor.getString(3)));
			serialStatus.setOperation(cursor.getString(cursor.getColumnIndex("operation")).toString());
		}	
		cursor.close();
		return serialStatus;
	}
	
	public SerialStatus getSerialStatusByCode(String code) {
		
		// The code is bound as a parameter rather than concatenated; String.valueOf turns a null
		// code into the text "null". If several rows share a code, only the first is read.
		Cursor cursor = database.rawQuery("SELECT * FROM serial_status WHERE code =?", new String[] { String.valueOf(code) });
		cursor.moveToFirst();
		SerialStatus serialStatus = new SerialStatus();
		if (cursor.moveToFirst() || cursor.getCount() > 0) {	
			// Unlike getAllSerialStatus this compares without trimming; a row whose code is
			// exactly "SU" yields an empty SerialStatus, the same as a miss.
			if(!cursor.getString(2).toString().equals("SU"))
			{
				serialStatus.setId(Long.parseLong(cursor.getString(0)));
				serialStatus.setStatusId(Long.parseLong(cursor.getString(1)));
				serialStatus.setCode(cursor.getString(2));
				serialStatus.setIsDelivered(Integer.parseInt(cursor.getString(3)));
				serialStatus.setOperation(cursor.getString(cursor.getColumnIndex("operation")).toString());
			}
		}
		cursor.close();
		return serialStatus;
	}
	
	/**
	 * Reads id, status_id and code by position and the last two by name; parseInt throws if
	 * is_delivered is not integer text, and the NOT NULL defaults in the schema keep is_delivered
	 * and operation filled for rows this class inserts.
	 */
	private SerialStatus cursorToSerialStatus(Cursor cursor) {
		SerialStatus serialStatus = new SerialStatus();
		serialStatus.setId(Long.parseLong(cursor.getString(0)));
		serialStatus.setStatusId(Long.parseLong(cursor.getString(1)));
		serialStatus.setCode(cursor.getString(2));
		serialStatus.setIsDelivered(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_delivered")).toString()));
		serialStatus.setOperation(cursor.getString(cursor.getColumnIndex("operation")).toString());
		return serialStatus;
	}
	
	/**
	 * There is no IF NOT EXISTS, so running this while the table exists makes execSQL throw
	 * SQLException; drop the table first to rebuild it.
	 */
	private static final String DATABASE_CREATE_SERIAL_STATUS =
			"create table "
			+ "serial_status" + "("+"id"
			+" integer primary key autoincrement, "
			+"status_id" +" int not null, "
			+"code" +" text not null, "
			+"is_delivered" + " tinyint(1) not null DEFAULT 0, "
			+"operation" + " text not null DEFAULT ''); ";
	
	public void createSerialStatusDatabase() {
		
		database.execSQL(DATABASE_CREATE_SERIAL_STATUS);
	}
	
	public void dropSerialStatusDatabase() {
		
		database.execSQL("DROP TABLE IF EXISTS " + "serial_status");		
	}

	public int getSerialStatusCount() {
		
		// Loads every row only to count them, giving the same number as getSerialStatusCnt.
		String countQuery = "SELECT * FROM serial_status";
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
		
	}
}
