/*
 * Stores up to two JPEG images per HWB in a local SQLite table, picture, and maps its rows to
 * Picture objects. After open gets a writable database from MySQLiteHelper, callers insert with
 * createPicture or createPicture1 and change images with updatePicture. savePicture inserts or
 * updates depending on whether getPictureByhwbId finds a row. Every read maps columns by position,
 * in the order id, hwb_id, image, image_id.
 */
package com.mitaro.deliverymanifest.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.mitaro.deliverymanifest.domain.Picture;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PictureDataSource {
	
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToPicture reads indexes 0 to 3, so this order must stay id, hwb_id, image, image_id.
	 */
	private String[] allColumns = { "id", "hwb_id", "image", "image_id" };

	public PictureDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Compresses each non-null Bitmap to JPEG at quality 80; a null one leaves its column unset.
	 * The new row is read back by its rowid, so the result carries its generated id.
	 */
	public Picture createPicture(long hwbId, Bitmap img1, Bitmap img2) {
		ContentValues values = new ContentValues();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		if(img1 != null){
			img1.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
			values.put("image", byteStream.toByteArray());
		}
		ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
		if(img2 != null){
			img2.compress(Bitmap.CompressFormat.JPEG, 80, byteStream2);
			values.put("image_id", byteStream2.toByteArray());
		}
	    values.put("hwb_id", hwbId);
		long insertId = database.insert("picture", null, values);
		Cursor cursor = database.query("picture", allColumns, "id = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		Picture newPicture = cursorToPicture(cursor);
		cursor.close();
		return newPicture;
	}
	
	/**
	 * Takes image bytes that are already encoded and stores them as given. When both are null,
	 * nothing is written at all.
	 */
	public void createPicture1(long hwbId, byte[] img1, byte[] img2) {
		if(img1 != null || img2 != null){
			ContentValues values = new ContentValues();
			values.put("hwb_id", hwbId);
			if(img1 != null){
				values.put("image", img1);
			}
			if(img2 != null){
				values.put("image_id", img2);
			}
			
			long insertId = database.insert("picture", null, values);
			Cursor cursor = database.query("picture", allColumns, "id = "
					+ insertId, null, null, null, null);
			cursor.moveToFirst();
			cursorToPicture(cursor);
			cursor.close();
		}
	}
	
	/**
	 * Only non-null images are put, so passing null keeps the stored image. savePicture calls this
	 * only when at least one image is given.
	 */
	public boolean updatePicture(long id, Bitmap img1, Bitmap img2) {
		ContentValues args = new ContentValues();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		if(img1 != null){
			img1.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
			args.put("image", byteStream.toByteArray());
		}
		ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
		if(img2 != null){
			img2.compress(Bitmap.CompressFormat.JPEG, 80, byteStream2);
			args.put("image_id", byteStream2.toByteArray());
		}
	    return database.update("picture", args, "id=" + id, null) > 0;
	}
	
	/**
	 * Deletes by row id; only the Picture's id field is read.
	 */
	public void deletePicture(Picture picture) {
		long id = picture.getId();
		database.delete("picture", "id = " + id, null);
	}
	
	/**
	 * SELECT * is mapped by position too, so this relies on the picture table's columns coming in
	 * the order id, hwb_id, image, image_id.
	 */
	public ArrayList<Picture> getAllPicture(){
		ArrayList<Picture> pictures = new ArrayList<Picture>();
		Cursor cursor = database.rawQuery("SELECT * FROM picture", null);
	    cursor.moveToFirst();

	    while(cursor.isAfterLast() == false){
	    	Picture picture = cursorToPicture(cursor);
	    	if(String.valueOf(picture.getId()) != ""){
	    		pictures.add(picture);
	    	}
	    	cursor.moveToNext();
	    }
	    cursor.close();
		return pictures;
	}
	
	/**
	 * Returns the first picture for this hwb_id, or a new empty Picture when none exists.
	 * savePicture treats an id of zero or less as not found.
	 */
	public Picture getPictureByhwbId(long id){
		Cursor cursor = database.rawQuery("SELECT * FROM picture" + " WHERE hwb_id =" + id, null);
	    cursor.moveToFirst();

	    Picture picture = new Picture();
	    if (cursor.moveToFirst() || cursor.getCount() > 0){
	    	picture.setId(Long.parseLong(cursor.getString(0)));
	    	picture.setHwbId(Long.parseLong(cursor.getString(1)));
	    	picture.setImage(cursor.getBlob(2));
	    	picture.setImageId(cursor.getBlob(3));
	    }
	    cursor.close();
		return picture;
	}
	
	/**
	 * Same positional mapping and miss handling as getPictureByhwbId, but matched on the row id.
	 */
	public Picture getPictureById(int id){
		Cursor cursor = database.rawQuery("SELECT * FROM picture" + " WHERE id =" + id, null);
	    cursor.moveToFirst();

	    Picture picture = new Picture();
	    if (cursor.moveToFirst() || cursor.getCount() > 0){
	    	picture.setId(Long.parseLong(cursor.getString(0)));
	    	picture.setHwbId(Long.parseLong(cursor.getString(1)));
	    	picture.setImage(cursor.getBlob(2));
	    	picture.setImageId(cursor.getBlob(3));
	    }
	    cursor.close();
		return picture;
	}
	
	/**
	 * Upsert keyed by hwb_id: a found row with a positive id is updated with the images given (left
	 * as it is when both are null), otherwise a new row is inserted. Always returns true, whatever
	 * the outcome.
	 */
	public boolean savePicture(long hwbId, Bitmap img1, Bitmap img2){
		Picture picture = getPictureByhwbId(hwbId);
		if(picture.getId() > 0){
			if(img1 != null || img2 != null){
				updatePicture(picture.getId(), img1, img2);
			}
		}else{
			createPicture(hwbId, img1, img2);
		}
		return true;
	}
	
	private Picture cursorToPicture(Cursor cursor) {
		Picture picture = new Picture();
		picture.setId(Long.parseLong(cursor.getString(0)));
		picture.setHwbId(Long.parseLong(cursor.getString(1)));
		picture.setImage(cursor.getBlob(2));
		picture.setImageId(cursor.getBlob(3));
		return picture;
	}

}
