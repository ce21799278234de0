/*
 * Persists signature images for HWB records in the signature table, storing each Bitmap as PNG
 * bytes with longitude and latitude strings. Callers open the source first, since every method
 * uses the database obtained there, and close it when done. Writes go through ContentValues, while
 * reads build Signature objects by column position, expecting id, hwb_id, image, lon, lat in that
 * order; cursorToSignature and the two lookup methods repeat the same mapping.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.mitaro.deliverymanifest.domain.Signature;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SignatureDataSource {
	private SQLiteDatabase database;
	 private MySQLiteHelper dbHelper;
	  /**
	   * Kept in the same order as the positions cursorToSignature reads, so a query using this
	   * array maps correctly.
	   */
	  private String[] allColumns = { "id",
		      "hwb_id", "image", "lon", "lat" };

	  public SignatureDataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  public Signature createSignature(long hwbId, Bitmap file, String lon, String lat) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument 0 is ignored and the full image is kept; the
	    // encoded bytes go into the image column as a blob.
	    file.compress(Bitmap.CompressFormat.PNG, 0, stream);
	    
	    ContentValues values = new ContentValues();
	    values.put("hwb_id", hwbId);
	    values.put("image", stream.toByteArray());
	    values.put("lon", lon);
	    values.put("lat", lat);
	    // insert returns the new row id, or -1 on failure, in which case the follow-up query finds
	    // nothing and cursorToSignature throws.
	    long insertId = database.insert("signature", null,
	        values);
	    Cursor cursor = database.query("signature",
	        allColumns, "id = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    Signature newSignature = cursorToSignature(cursor);
	    cursor.close();
	    return newSignature;
	  }	
	  
	  /**
	   * Replaces the image and coordinates of the row with rowId but leaves its hwb_id unchanged;
	   * returns true only when a row was updated.
	   */
	  public boolean updateSignature(long rowId, Bitmap file, String lon, String lat ) {
	        ContentValues args = new ContentValues();
	           
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    file.compress(Bitmap.CompressFormat.PNG, 0, stream);
		    
		    args.put("image", stream.toByteArray());
		    args.put("lon", lon);
		    args.put("lat", lat);
	        
	        return database.update("signature", args, "id=" + rowId, null) > 0;
	    }
	  
	  public void deleteSignature(Signature signature) {
	    long id = signature.getId();  
	    database.delete("signature", "id"
	        + " = " + id, null);
	  }
	  
	  public void deleteSignatureByHwbId(long hwbId) {
		    // Removes every signature row linked to that hwb id, not only the first one.
		    database.delete("signature", "hwb_id"
		        + " = " + hwbId, null);
	  }
		
	  public ArrayList<Signature> getAllSignature() {
		  ArrayList<Signature> signatureList = new ArrayList<Signature>();
		    // Select All Query
		    String selectQuery = "SELECT * FROM signature";

		    Cursor cursor = database.rawQuery(selectQuery, null);
		    cursor.moveToFirst();
		    // Walks from the first row until past the last, so an empty table yields an empty
		    // list.
		    while (!cursor.isAfterLast()) {
		    	Signature signature = cursorToSignature(cursor);
		    	if(signature.getId()+""!="")
		    		signatureList.add(signature);
		        cursor.moveToNext();
		    }
		       cursor.close();

		    return signatureList;
	  }
	  
	  public Signature getSignatureByhwbId(long id) {
	        // When several rows share the hwb id only the first one the query returns is used;
	        // with none, the returned Signature keeps its defaults, such as id 0 and a null image.
	        Cursor cursor = database.rawQuery("SELECT * FROM signature WHERE hwb_id =" + id, null);
	        cursor.moveToFirst();
	        Signature signature = new Signature();
	        if (cursor.moveToFirst() || cursor.getCount() > 0) {
	                signature.setId(Long.parseLong(cursor.getString(0)));
	                signature.setHwbId(Long.parseLong(cursor.getString(1)));
	                signature.setImage(cursor.getBlob(2));
	                signature.setLon(cursor.getString(3));
	                signature.setLat(cursor.getString(4)); 
	        }    
	        cursor.close();
	        return signature;
	  }
	  
	  public Signature getSignatureById(int id) {
	        Cursor cursor = database.rawQuery("SELECT * FROM signature WHERE id =" + id, null);
	        cursor.moveToFirst();
	        Signature signature = new Signature();
	        if (cursor.moveToFirst() || cursor.getCount() > 0) {
	        	signature.setId(Long.parseLong(cursor.getString(0)));
            	signature.setHwbId(Long.parseLong(cursor.getString(1)));
            	signature.setImage(cursor.getBlob(2));
            	signature.setLon(cursor.getString(3));
            	signature.setLat(cursor.getString(4)); 
	        } 
	        cursor.close();   
	        return signature;
	    }
	  
	  private Signature cursorToSignature(Cursor cursor) {
	    Signature signature = new Signature();
	    // The id is read as a string and parsed, so a null id column would throw
	    // NumberFormatException.
	    signature.setId(Long.parseLong(cursor.getString(0)));
        signature.setHwbId(Long.parseLong(cursor.getString(1)));
        signature.setImage(cursor.getBlob(2));
        signature.setLon(cursor.getString(3));
        signature.setLat(cursor.getString(4));
	    return signature;
	  }
	  
	  
}
