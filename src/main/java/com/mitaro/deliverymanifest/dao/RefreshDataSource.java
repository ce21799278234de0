/*
 * Keeps date strings in a local SQLite table, refresh, with create, read, update and delete by row
 * id. Callers call open first to get a writable database from MySQLiteHelper, and close when done.
 * Rows map to Refresh objects with the id parsed as a long and the date kept as text.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.Refresh;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;

public class RefreshDataSource {
	
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { "id", "date" };
	
	public RefreshDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Inserts the date text as given and reads the row back by its rowid, so the result carries
	 * the generated id.
	 */
	public Refresh createRefresh(String date) {
		ContentValues values = new ContentValues();
	    values.put("date", date);
		long insertId = database.insert("refresh", null, values);
		Cursor cursor = database.query("refresh", allColumns, "id = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		Refresh newRefresh = cursorToRefresh(cursor);
		cursor.close();
		return newRefresh;
	}
	
	public void deleteRefresh(Refresh refresh) {
		long id = refresh.getId();
		database.delete("refresh", "id = " + id, null);
	}
	
	/**
	 * Maps columns by position, so it relies on the refresh table holding id and then date.
	 */
	public ArrayList<Refresh> getAllRefresh(){
		ArrayList<Refresh> refreshs = new ArrayList<Refresh>();
		Cursor cursor = database.rawQuery("SELECT * FROM refresh", null);
	    cursor.moveToFirst();

	    while(cursor.isAfterLast() == false){
	    	Refresh refresh = cursorToRefresh(cursor);
	    	if(String.valueOf(refresh.getId()) != ""){
	    		refreshs.add(refresh);
	    	}
	    	cursor.moveToNext();
	    }
	    cursor.close();
		return refreshs;
	}
	
	/**
	 * When no row has this id, returns a Refresh from its no-argument constructor with nothing
	 * set.
	 */
	public Refresh getRefreshById(int id){
		Cursor cursor = database.rawQuery("SELECT * FROM refresh" + " WHERE id =" + id, null);
	    cursor.moveToFirst();
	    Refresh refresh = new Refresh();
	    if (cursor.moveToFirst() || cursor.getCount() > 0){
	    	refresh.setId(Long.parseLong(cursor.getString(0)));
	    	refresh.setDate(cursor.getString(1));
	    }
	    cursor.close();
		return refresh;
	}
	
	/**
	 * True when a row with this id had its date replaced.
	 */
	public boolean updateRefresh(long id, String date) {
		ContentValues args = new ContentValues();
	    args.put("date", date);
	    return database.update("refresh", args, "id=" + id, null) > 0;
	}

	private Refresh cursorToRefresh(Cursor cursor) {
		Refresh refresh = new Refresh();
		refresh.setId(Long.parseLong(cursor.getString(0)));
		refresh.setDate(cursor.getString(1));
		return refresh;
	}

}
