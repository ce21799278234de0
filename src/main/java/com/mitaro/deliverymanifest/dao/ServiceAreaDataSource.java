/*
 * Keeps the service_area table of locations with station, contact and rate data. It creates and
 * drops the table, inserts rows one at a time or in a transaction, and reads them back by id,
 * grouped by code, sorted by code, or through a caller's own SQL. Every read builds ServiceArea
 * objects through cursorToServiceArea, which looks columns up by name, so column order in a result
 * does not matter. open must run before any method that uses the database field it assigns, and
 * close releases the helper.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.ServiceArea;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc service area data source
 *
 */
public class ServiceAreaDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Used only by the read-back query in createServiceArea; cursorToServiceArea reads by name, so
	 * the order here is not significant.
	 */
	private String[] allColumns = { "id", "country",
			"region", "city",
			"barangay",
			"street",
			"rate",
			"notes",
			"station",
			"code",
			"address",
			"oic",
			"contact_no",
			"am",
			"pm",
			"zip",
			"type",
			"province"};

    /**
     * Every column except id and rate may be null here; cursorToServiceArea reads a null one as
     * "". rate defaults to 0.
     */
    private static final String DATABASE_CREATE_SERVICE_AREA =
	    "create table "
				+ "service_area" + "("+"id"
				+" integer primary key autoincrement, "
				+"country" +" text, "
				+"region" +" text, "
				+"city" +" text, "
				+"barangay" +" text, "
				+"street" + " text, "
				+"rate" + " decimal(10,2) DEFAULT 0, "
				+"notes" + " text, "	
				+"station" + " text, "
				+"code" + " text, "
				+"address" + " text, "	
				+"oic" + " text, "	
				+"contact_no" + " text, "
				+"am" + " text, "	
				+"pm" + " text, "
				+"zip" + " text, "
				+"type" + " text, "
				+"province" + " text); ";
    
	public ServiceAreaDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Each parameter ending in _id is stored as text in the column of the same name without the
	 * suffix, e.g. city_id goes into city.
	 */
	public ServiceArea createServiceArea(String country_id, String region_id, String city_id, String barangay_id, String street_id, double rate, 
			String notes, String station, String code, String address, String oic, String contact_no, String am, String pm, String zip, String type, String province) {
		ContentValues values = new ContentValues();
		values.put("country", country_id);
		values.put("region", region_id);
		values.put("city", city_id);
		values.put("barangay", barangay_id);
		values.put("street", street_id);
		values.put("rate", rate);
		values.put("notes", notes);
		values.put("station", station);
		values.put("code", code);
		values.put("address", address);
		values.put("oic", oic);
		values.put("contact_no", contact_no);
		values.put("am", am);
		values.put("pm", pm);
		values.put("zip", zip);
		values.put("type", type);
		values.put("province", province);
		// If insert fails it returns -1, so the following query finds no row and mapping it
		// throws.
		long insertId = database.insert("service_area", null,
				values);
		Cursor cursor = database.query("service_area",
				allColumns, "id" + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		ServiceArea newServiceArea = cursorToServiceArea(cursor);
		cursor.close();
		return newServiceArea;
	}
	
	
	/**
	 * Same insert as createServiceArea, but the new row id is discarded and nothing is read back,
	 * which saves one query per row.
	 */
	public void createServiceArea2(String country_id, String region_id, String city_id, String barangay_id, String street_id, double rate, 
			String notes, String station, String code, String address, String oic, String contact_no, String am, String pm, String zip, String type, String province) {
		
		ContentValues values = new ContentValues();
		values.put("country", country_id);
		values.put("region", region_id);
		values.put("city", city_id);
		values.put("barangay", barangay_id);
		values.put("street", street_id);
		values.put("rate", rate);
		values.put("notes", notes);
		values.put("station", station);
		values.put("code", code);
		values.put("address", address);
		values.put("oic", oic);
		values.put("contact_no", contact_no);
		values.put("am", am);
		values.put("pm", pm);
		values.put("zip", zip);
		values.put("type", type);
		values.put("province", province);
		database.insert("service_area", null, values);
	}
	
	public void createServiceBulk(List<ServiceArea> serviceAreas) {
		// All rows commit together when the loop ends; an exception skips
		// setTransactionSuccessful, so endTransaction rolls every row back.
		database.beginTransaction();
		try {
			// One ContentValues is reused for every row; each pass puts all seventeen keys again,
			// so no value from the previous row carries over.
			ContentValues values = new ContentValues();
			for (ServiceArea sa : serviceAreas) {
				values.put("country", sa.getCountry());
				values.put("region", sa.getRegion());
				values.put("city", sa.getCity());
				values.put("barangay", sa.getBarangay());
				values.put("street", sa.getStreet());
				values.put("rate", sa.getRate());
				values.put("notes", sa.getNotes());
				values.put("station", sa.getStation());
				values.put("code", sa.getCode());
				values.put("address", sa.getAddress());
				values.put("oic", sa.getOic());
				values.put("contact_no", sa.getContactNo());
				values.put("am", sa.getAm());
				values.put("pm", sa.getPm());
				values.put("zip", sa.getZip());
				values.put("type", sa.getType());
				values.put("province", sa.getProvince());
	    		database.insert("service_area", null, values);
		    }
		    database.setTransactionSuccessful();
		  }
		  finally {
		    database.endTransaction();
		  }
	}
	
	public ServiceArea getServiceAreaById(long id) {
		
		Cursor cursor = database.rawQuery("SELECT * FROM service_area WHERE id =" +  id, null);
		cursor.moveToFirst();
		ServiceArea sa = new ServiceArea();
		// Entered only when a row with this id exists; a miss returns a new ServiceArea with no
		// setter called.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {	
		 	sa = cursorToServiceArea(cursor);
		}
		cursor.close();
		return sa;
	}
	
	/**
	 * The CREATE has no IF NOT EXISTS, so it throws while service_area exists; calling
	 * dropSerialStatusDatabase of this class first drops service_area.
	 */
	public void createServiceAreaDatabase() {
		
		database.execSQL(DATABASE_CREATE_SERVICE_AREA);
	}
	
	public void dropSerialStatusDatabase() {
		
		database.execSQL("DROP TABLE IF EXISTS " + "service_area");
		
	}
	
	public ArrayList<ServiceArea> getStationCodes() {
		ArrayList<ServiceArea> sal = new ArrayList<ServiceArea>();

		// SQLite returns one row per distinct code, with rows whose code is NULL forming one
		// group; the other columns come from one row of each group, so only code stands for the
		// group as a whole.
		Cursor cursor = database.rawQuery("SELECT * FROM service_area group by code", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServiceArea sa = cursorToServiceArea(cursor);
			if(sa.getId() + "" != "")
				sal.add(sa);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return sal;

	}
	
	
	
	public ArrayList<ServiceArea> searchServiceArea(String sqlStatement) 
	{
		ArrayList<ServiceArea> sal = new ArrayList<ServiceArea>();
		
		// Runs the statement as given, with no bound arguments; it must return every column
		// cursorToServiceArea reads by name, because getColumnIndex gives -1 for a missing column
		// and reading index -1 throws.
		Cursor cursor = database.rawQuery(sqlStatement, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServiceArea sa = cursorToServiceArea(cursor);
			if(sa.getId() + "" != "")
				sal.add(sa);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return sal;
		
	}
	
	public ArrayList<ServiceArea> getAllServiceArea() 
	{
		ArrayList<ServiceArea> serviceAreas = new ArrayList<ServiceArea>();

		Cursor cursor = database.rawQuery("SELECT * FROM service_area order by code", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServiceArea serviceArea = cursorToServiceArea(cursor);
			if(serviceArea.getId() + "" != "")
				serviceAreas.add(serviceArea);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return serviceAreas;
	}
	
	public int getServiceAreaCount() {
		
		// Counts by loading the whole sorted table, returning the same number as
		// getServiceAreaCnt, which lets SQLite do the count.
		Cursor cursor = database.rawQuery("SELECT * FROM service_area order by code", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	public int getServiceAreaCnt() {

		Cursor cursor = database.rawQuery("SELECT count(*) as cnt FROM service_area", null);
		cursor.moveToFirst();
		// count(*) yields exactly one row, so moveToFirst succeeds and the text parses, e.g. "0"
		// for an empty table gives 0.
		int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cnt")));
		cursor.close();
		return count;
	}
	
	/**
	 * Reads each column by name; a NULL text column reads as "". rate comes back as text and is
	 * parsed; for example a stored 12.5 reads as "12.5" and becomes 12.5.
	 */
	private ServiceArea cursorToServiceArea(Cursor cursor) {
		ServiceArea sa = new ServiceArea();
		// id is read as text and parsed; the primary key of a service_area row is never null.
		sa.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("id")).toString()));
		sa.setCountry(text(cursor, "country"));
		sa.setRegion(text(cursor, "region"));
		sa.setCity(text(cursor, "city"));
		sa.setStreet(text(cursor, "street"));
		// rate does not go through text(), so a NULL rate would make parseDouble throw; the column
		// default of 0 avoids that for rows inserted without a rate.
		sa.setRate(Double.parseDouble(cursor.getString(cursor.getColumnIndex("rate")).toString()));
		sa.setNotes(text(cursor, "notes"));
		sa.setStation(text(cursor, "station"));
		sa.setCode(text(cursor, "code"));
		sa.setAddress(text(cursor, "address"));
		sa.setOic(text(cursor, "oic"));
		sa.setContactNo(text(cursor, "contact_no"));
		sa.setAm(text(cursor, "am"));
		sa.setPm(text(cursor, "pm"));
		sa.setZip(text(cursor, "zip"));
		sa.setBarangay(text(cursor, "barangay"));
		sa.setType(text(cursor, "type"));
		sa.setProvince(text(cursor, "province"));	
		return sa;  
	}

	/**
	 * Looks the column up by name on each call; a name missing from the cursor gives index -1, and
	 * getString then throws.
	 */
	private String text(Cursor cursor, String column) {
		String value = cursor.getString(cursor.getColumnIndex(column));
		return value == null ? "" : value;
	}
	
}
