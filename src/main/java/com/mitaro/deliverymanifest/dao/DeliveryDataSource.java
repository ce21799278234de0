/*
 * Stores and reads delivery manifest rows in the SQLite table "delivery". Callers must call open
 * before any other method, because every query uses the database field that open sets, and should
 * call close when finished. Inserts go through ContentValues and are then read back by their new
 * row id. The list queries walk a cursor and turn each row into a Delivery through
 * cursorToDelivery, which reads columns by position. One query also joins the "hwb" table to keep
 * only deliveries that have no matching row there.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDataSource {
	
	// Database fields
	  private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  /**
	   * The order of this array fixes the positions 0 to 9 that cursorToDelivery reads, so
	   * reordering it changes which value lands in which field.
	   */
	  private String[] allColumns = { "id",
			  "manifest_no",
			  "courier_name",
			  "station_code",
			  "route_code",
			  "plate_no",
			  "cycle",
			  "scanner",
			  "delivery_date",
			  "download_date" };
	  
	  public DeliveryDataSource(Context context) {
		    dbHelper = new MySQLiteHelper(context);
		  }
	  
	  /**
	   * Until this runs, database is null and every other method fails.
	   */
	  public void open() throws SQLException {
		    database = dbHelper.getWritableDatabase();
		  }

		  public void close() {
		    dbHelper.close();
		  }

		  /**
		   * Inserts one row and then queries it again by the id that insert returned, so the
		   * returned Delivery carries the id the database assigned rather than only the values
		   * passed in.
		   */
		  public Delivery createDelivery(String manifestNo,
				  						String courierName,
				  						String stationCode,
				  						String routeCode,
				  						String plateNo,
				  						String cycle,
				  						String scanner,
				  						String deliveryDate,
				  						String downloadDate) {
			  
		    ContentValues values = new ContentValues();
		    values.put("manifest_no", manifestNo);
		    values.put("courier_name", courierName);
		    values.put("station_code", stationCode);
		    values.put("route_code", routeCode);
		    values.put("plate_no", plateNo);
		    values.put("cycle", cycle);
		    values.put("scanner", scanner);
		    values.put("delivery_date", deliveryDate);
		    values.put("download_date", downloadDate);
		    
		    
		    long insertId = database.insert("delivery", null,
		        values);
		    Cursor cursor = database.query("delivery",
		        allColumns, "id = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Delivery newDelivery = cursorToDelivery(cursor);
		    cursor.close();
		    return newDelivery;
		  }
		  
		  public void deleteDelivery(Delivery delivery) {
			    long id = delivery.getId();
			    database.delete("delivery", "id = " + id, null);
			  }
		  
		  public void deleteAllDelivery() {
			    // an empty where clause removes every row
			    database.delete("delivery", "", null);
			  }

		  /**
		   * Uses SELECT * rather than allColumns, so the positional reads in cursorToDelivery
		   * depend on the table's own column order matching allColumns. Rows are sorted by
		   * manifest_no in descending order.
		   */
		  public List<Delivery> getAllDelivery() {
		    List<Delivery> deliveries = new ArrayList<Delivery>();
		    
		    String _MY_QUERY ="SELECT * FROM delivery order by manifest_no DESC";
		    
		    Cursor cursor = database.rawQuery(_MY_QUERY, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Delivery delivery = cursorToDelivery(cursor);
		      if(delivery.getId()	+ "" != ""){
		    	  deliveries.add(delivery); 
		      }
		      
		      cursor.moveToNext();
		      
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return deliveries;
		  }
		  
		  public List<Delivery> getAllDeliveryNoHWB() {
			    List<Delivery> deliveries = new ArrayList<Delivery>();
			    
			    // The left join pairs each delivery with every hwb row whose delivery_id equals
			    // its id. The filter "h.id is null" then keeps only deliveries that found no pair.
			    // A delivery with several hwb rows is therefore dropped, not repeated.
			    String _MY_QUERY ="SELECT d.* FROM delivery d left join hwb h on d.id = h.delivery_id where h.id is null order by manifest_no DESC";
			    
			    Cursor cursor = database.rawQuery(_MY_QUERY, null);

			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Delivery delivery = cursorToDelivery(cursor);
			      if(delivery.getId()	+ "" != ""){
			    	  deliveries.add(delivery); 
			      }
			      
			      cursor.moveToNext();
			      
			    }
			    // make sure to close the cursor
			    cursor.close();
			    return deliveries;
			  }
		  /**
		   * When no row has this id, the method still returns a new Delivery with its fields left
		   * unset, whereas getDeliveryByManifestNo returns null in that case. Only columns 0 to 8
		   * are copied.
		   */
		  public Delivery getDeliveryById(int id) {
			  String _MyQuery = null;
			  Delivery delivery = null; 
			  _MyQuery = "SELECT * FROM delivery WHERE id =" + id;
			  Cursor cursor = database.rawQuery(_MyQuery, null);
			  cursor.moveToFirst();
			  delivery = new Delivery();
			  // moveToFirst already returns false on an empty cursor, so this branch runs only
			  // when at least one row exists.
			  if (cursor.moveToFirst() || cursor.getCount() > 0) {
			        	delivery.setId(Long.parseLong(cursor.getString(0)));
			        	delivery.setManifestNo(cursor.getString(cursor.getColumnIndex("manifest_no")).toString());
			        	delivery.setCourierName(cursor.getString(2));
			        	delivery.setStationCode(cursor.getString(3));
			        	delivery.setRouteCode(cursor.getString(4));
			        	delivery.setPlateNo(cursor.getString(5));
			        	delivery.setCycle(cursor.getString(6));
			        	delivery.setScanner(cursor.getString(7));
			        	delivery.setDeliveryDate(cursor.getString(8));
			    }
			  cursor.close();
			     return delivery;
		  }
		  public Delivery getDeliveryByManifestNo(String manifestNo) {
			  String _MyQuery = null;
			  Delivery delivery = null;
			  _MyQuery = "SELECT * FROM delivery WHERE manifest_no =?";
			  // The manifest number is bound as a query argument rather than concatenated into the
			  // SQL. If several rows share the number, only the first row the cursor returns is
			  // used.
			  Cursor cursor = database.rawQuery(_MyQuery, new String[] { String.valueOf(manifestNo) });
			  cursor.moveToFirst();
			  if (cursor.moveToFirst() || cursor.getCount() > 0) {
				    delivery = new Delivery();
		        	delivery.setId(Long.parseLong(cursor.getString(0)));
		        	delivery.setManifestNo(cursor.getString(1));
		        	delivery.setCourierName(cursor.getString(2));
		        	delivery.setStationCode(cursor.getString(3));
		        	delivery.setRouteCode(cursor.getString(4));
		        	delivery.setPlateNo(cursor.getString(5));
		        	delivery.setCycle(cursor.getString(6));
		        	delivery.setScanner(cursor.getString(7));
		        	delivery.setDeliveryDate(cursor.getString(8));
		    }
			   cursor.close();
		     return delivery;
		  }
		  
		  /**
		   * Reads the cursor's current row, so the caller must already have moved the cursor onto
		   * a row. Column 0 is parsed as a long, so an id that is not numeric throws
		   * NumberFormatException.
		   */
		  private Delivery cursorToDelivery(Cursor cursor) {
		    Delivery delivery = new Delivery();
		    delivery.setId(Long.parseLong(cursor.getString(0)));
		    delivery.setManifestNo(cursor.getString(1));
		    delivery.setCourierName(cursor.getString(2));
		    delivery.setStationCode(cursor.getString(3));
		    delivery.setRouteCode(cursor.getString(4));
		    delivery.setPlateNo(cursor.getString(5));
		    delivery.setCycle(cursor.getString(6));
		    delivery.setScanner(cursor.getString(7));
		    delivery.setDeliveryDate(cursor.getString(8));
		    delivery.setDownloadDate(cursor.getString(9));
		    return delivery;
		  }
}
