/*
 * Keeps a list of relationship names in a local SQLite table, relationship, and can create or drop
 * that table itself. Callers call open first. Names go in one at a time or in bulk inside a single
 * transaction. They are read back sorted by name, and the rows can be counted.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.Relationship;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class RelationshipDataSource {
	
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { "id", "name"};
	private static final String DATABASE_CREATE_RELATIONSHIP = "create table relationship("
			+ "id integer primary key autoincrement, "
			+ "name text); ";

	public RelationshipDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	public void createRelationship(String name) {
		ContentValues values = new ContentValues();
	    values.put("name", name);
		database.insert("relationship", null, values);
	}
	
	/**
	 * setTransactionSuccessful marks the batch for commit. endTransaction in the finally block
	 * then commits it, or rolls back every insert if an exception left the loop first.
	 */
	public void addRelationshipBulk(List<Relationship> rl) {       
		database.beginTransaction();
		try{   
			ContentValues values = new ContentValues();
			for (Relationship r:rl) { 
				// A fresh ContentValues for each name, so no key from the previous row carries
				// over.
				values = new ContentValues();
				values.put("name", r.getName());
				database.insert("relationship", null, values);
			}
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	
	public ArrayList<Relationship> getAllRelationship(){
		ArrayList<Relationship> relationships = new ArrayList<Relationship>();
		Cursor cursor = database.rawQuery("SELECT * FROM relationship order by name", null);
	    cursor.moveToFirst();

	    while(cursor.isAfterLast() == false){
	    	Relationship relationship = cursorToRelationship(cursor);
	    	if(String.valueOf(relationship.getId()) != ""){
	    		relationships.add(relationship);
	    	}
	    	cursor.moveToNext();
	    }
	    cursor.close();
		return relationships;
	}
	
	/**
	 * count(*) always returns exactly one row, so moveToFirst succeeds and an empty table gives 0.
	 */
	public int getRelationshipCnt(){
		Cursor cursor = database.rawQuery("SELECT count(*) as cnt FROM relationship", null);
	    cursor.moveToFirst();
	    int cnt = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cnt")));
	    cursor.close();
	    return cnt;
	}
	
	/**
	 * A plain create table, so SQLite throws if relationship already exists; call
	 * dropRelationshipDatabase first when rebuilding.
	 */
	public void createRelationshipDatabase() {
		database.execSQL(DATABASE_CREATE_RELATIONSHIP);
	}
	
	public void dropRelationshipDatabase() {
		database.execSQL("DROP TABLE IF EXISTS relationship");
	}
	
	/**
	 * Looks columns up by name and parses id as a long. name must not be null, since toString is
	 * called on it.
	 */
	private Relationship cursorToRelationship(Cursor cursor) {
		Relationship r = new Relationship();
		r.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("id")).toString()));
		r.setName(cursor.getString(cursor.getColumnIndex("name")).toString());
		return r;
	}
	
}
