/*
 * Stores and reads timestamped rows in the service_area_update table through an SQLite helper,
 * turning each row into a ServiceAreaUpdate with an id and a date string. open must be called
 * before any read or write, because the database field stays null until then, and close releases
 * the helper's connection. Every read maps columns by position, so the table must keep id first
 * and update_date second.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.ServiceAreaUpdate;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

public class ServiceAreaUpdateDataSource {
	private SQLiteDatabase database;
	 private MySQLiteHelper dbHelper;
	  private String[] allColumns = { "id",
	      "update_date"};

	  public ServiceAreaUpdateDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  public ServiceAreaUpdate createServiceAreaUpdate(String dateTime) {
		 ContentValues values = new ContentValues();
		    values.put("update_date", dateTime);
		    // Inserts a row with the given date, then reads it back by the id that insert
		    // returned, so the caller gets the stored values; a failed insert returns -1, no row
		    // matches, and reading from the empty cursor throws.
		    long insertId = database.insert("service_area_update", null,
		        values);
		    Cursor cursor = database.query("service_area_update",
		        allColumns, "id = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    ServiceAreaUpdate newServiceAreaUpdate = cursorToServiceAreaUpdate(cursor);
		    cursor.close();
		    return newServiceAreaUpdate;
	  }	
	  
	  public boolean updateServiceAreaUpdate(long rowId, String dateTime) {
	        ContentValues args = new ContentValues();
	        args.put("update_date", dateTime); 

	        // Returns true only when at least one row with that id was changed; an unknown id
	        // gives false.
	        return database.update("service_area_update", args, "id=" + rowId, null) > 0;
	    }
	  
	  public ServiceAreaUpdate getServiceAreaUpdateById(int id) {
	        Cursor cursor = database.rawQuery("SELECT * FROM service_area_update WHERE id =" + id, null);
	        cursor.moveToFirst();
	        ServiceAreaUpdate sau = new ServiceAreaUpdate();
	        // When no row matches, a fresh object with id 0 and a null date is returned rather
	        // than null.
	        if (cursor.moveToFirst() || cursor.getCount() > 0) {
	        	sau.setId(Long.parseLong(cursor.getString(0)));
	        	sau.setDateTime(cursor.getString(1));
	        } 
	        cursor.close();
	        return sau;
	    }
	  
	  public void deleteServiceAreaUpdate(ServiceAreaUpdate sau) {
		  long id = sau.getId();
	
		  database.delete("service_area_update", "id"
		        + " = " + id, null);
	  }
		private ServiceAreaUpdate cursorToServiceAreaUpdate(Cursor cursor) {
			ServiceAreaUpdate sau = new ServiceAreaUpdate();
		    	sau.setId(Long.parseLong(cursor.getString(0)));
		    	sau.setDateTime(cursor.getString(1));
		    	      
		    return sau;
		  }
	
		
	  
}
