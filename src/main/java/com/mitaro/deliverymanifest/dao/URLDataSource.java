/*
 * Keeps URL paths in the url table, each row holding an id and a url_path, and maps rows to URL
 * objects. open must be called before the other methods so the database field is set, and close
 * releases the helper. Reads map columns by position, with id first and url_path second.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.URL;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;

public class URLDataSource {
	
	private SQLiteDatabase database;
	 private MySQLiteHelper dbHelper;
	  private String[] allColumns = { "id",
	      "url_path" };

	  public URLDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  public URL createSerialTemp(String url) {
	    ContentValues values = new ContentValues();
	    values.put("url_path", url);
	    // Inserts a url row with the given path and reads it back by the returned id; a failed
	    // insert returns -1 and the empty cursor makes cursorToURL throw.
	    long insertId = database.insert("url", null,
	        values);
	    Cursor cursor = database.query("url",
	    		allColumns, "id = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    URL newURL = cursorToURL(cursor);
	    cursor.close();
	    return newURL;
	  }	
	  
	  public void deleteURL(URL url) {
	    long id = url.getId();
	  
	    database.delete("url", "id"
	        + " = " + id, null);
	  }
	  
	  public ArrayList<URL> getAllURL() {
		  ArrayList<URL> urlList = new ArrayList<URL>();
		    // Select All Query
		    String selectQuery = "SELECT * FROM url";

		    Cursor cursor = database.rawQuery(selectQuery, null);
		    cursor.moveToFirst();
		    // Covers each row from first to last; an empty table gives an empty list.
		    while (!cursor.isAfterLast()) {
		    	URL url = cursorToURL(cursor);
		    	if(url.getId()+""!="")
		    		urlList.add(url);
		        cursor.moveToNext();
		    }
		       cursor.close();

		    return urlList;
	  }
	  
	  public URL getURLById(int id) {
	        Cursor cursor = database.rawQuery("SELECT * FROM url WHERE id =" + id, null);
	        cursor.moveToFirst();
	        URL url = new URL();
	        // With no matching row the URL object keeps id 0 and a null path.
	        if (cursor.moveToFirst() || cursor.getCount() > 0) {
	                url.setId(Long.parseLong(cursor.getString(0)));
	                url.setUrl(cursor.getString(1));
	                  
	        }    
	        cursor.close();
	        return url;
	    }
	  
	  /**
	   * Writes the remark argument into url_path of the row with rowId; returns true only when a
	   * row changed.
	   */
	  public boolean updateURL(long rowId, String remark) {
	        ContentValues args = new ContentValues();
	        args.put("url_path", remark); 

	        return database.update("url", args, "id=" + rowId, null) > 0;
	    }
	  
	  private URL cursorToURL(Cursor cursor) {
	    URL url = new URL();
	    	url.setId(Long.parseLong(cursor.getString(0)));
	    	url.setUrl(cursor.getString(1));
	    return url;
	  }
}
