/*
 * Reads and writes rows of the local SQLite hwb table and turns them into HWB objects. A caller
 * builds the source with a Context, calls open() to get a writable database before any other
 * method, and calls close() when done. Every insert, update and query goes through the one shared
 * database field. Inserts re-read the new row by its generated id. Most lookups pass each cursor
 * row through cursorToHWB, which maps columns by name, while the search methods fill a few fields
 * by column position and join the delivery, signature, serial_status and hwb_temporary tables to
 * filter rows.
 */
package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HWBDataSource {
  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * Used only by the two create methods when they re-read the inserted row. Each name here is also
   * looked up by cursorToHWB, so a column added to one list must be handled in the other.
   */
  private String[] allColumns = { "id",
      "hwb_no",
      "serial_status_id",
      "recipient",
      "remark",
      "tc_amount",
      "or_number",
      "delivery_id",
      "timestamp",
      "relationship",
      "consignee",
      "is_individual",
      "cod_amount",
      "pharma_amount",
      "pldt_amount",
      "duties_taxes_amount" };

  /**
   * Only builds the helper; no database connection exists until open() is called.
   */
  public HWBDataSource(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  /**
   * Must run before any other method. getWritableDatabase may create or upgrade the schema through
   * the helper on first use.
   */
  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes through the helper, which releases the database obtained in open(); the source must be
   * reopened before further use.
   */
  public void close() {
    dbHelper.close();
  }

  /**
   * Sets only the number, delivery, consignee and the four amount columns, leaving status,
   * recipient, timestamp and the individual flag to whatever the table supplies. The row is read
   * back so the returned object carries the generated id and those table-supplied values.
   * cursorToHWB parses status, tc_amount and is_individual as numbers, so this read-back works
   * only when the table gives those columns non-null values.
   */
  public HWB createHWB(String HWBNo, long deliveryId, String consignee, double cod, double pharma, double pldt, double dutiesTaxes) {
    ContentValues values = new ContentValues();
    values.put("hwb_no", HWBNo);
    values.put("delivery_id", deliveryId);
    values.put("consignee", consignee);
    values.put("cod_amount", cod);
    values.put("pharma_amount", pharma);
    values.put("pldt_amount", pldt);
    values.put("duties_taxes_amount", dutiesTaxes);
    // SQLiteDatabase.insert returns -1 on failure; the query below then matches no row, and
    // reading the empty cursor throws instead of returning null.
    long insertId = database.insert("hwb", null, values);
    Cursor cursor = database.query("hwb", allColumns, "id = " + insertId, null, null, null, null);
    cursor.moveToFirst();
    HWB newHWB = cursorToHWB(cursor);
    cursor.close();
    return newHWB;
  }
  
  
  /**
   * Unlike createHWB, this records delivery details at insert time: status, recipient, remark, tc
   * amount, OR number, relationship and a timestamp. The four amount columns are not set, so the
   * re-read depends on the table supplying them.
   */
  public HWB createHWB2(String HWBNo, long deliveryId, String consignee , long statusId, String recipient, String remarks, double tcAmount, String orNumber, String relationship) {
	Date date = new Date();
	// Timestamps are stored as local-time text in this pattern. Because the fields run from year
	// down to second with fixed widths, sorting them as text also sorts them by time.
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    ContentValues values = new ContentValues();
    values.put("hwb_no", HWBNo);
    values.put("delivery_id", deliveryId);
    values.put("consignee", consignee);
    values.put("serial_status_id", statusId);
    values.put("recipient", recipient);
    values.put("remark", remarks);
    values.put("tc_amount", tcAmount);
    values.put("or_number", orNumber);
    values.put("timestamp", dateFormat.format(date));
    values.put("relationship", relationship);
    long insertId = database.insert("hwb", null, values);
    Cursor cursor = database.query("hwb", allColumns, "id = " + insertId, null, null, null, null);
    cursor.moveToFirst();
    HWB newHWB = cursorToHWB(cursor);
    cursor.close();
    return newHWB;
  }
  
  /**
   * Overwrites the delivery details of one row and stamps it with the current time in the same
   * text format as createHWB2. Returns true when at least one row changed, so an id with no row
   * yields false rather than an exception.
   */
  public boolean updateHWB(long rowId, long statusId, String recipient, String remarks, double tcAmount, String orNumber, String relationship) {
	Date date = new Date();
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    ContentValues args = new ContentValues();
    args.put("serial_status_id", statusId);
    args.put("recipient", recipient);
    args.put("remark", remarks);
    args.put("tc_amount", tcAmount);
    args.put("or_number", orNumber);
    args.put("timestamp", dateFormat.format(date));
    args.put("relationship", relationship);

    return database.update("hwb", args, "id=" + rowId, null) > 0;
  }
  
  /**
   * Marks one row, chosen by id, as individual; other columns are left unchanged.
   */
  public boolean updateHWBToIndividual(long rowId) {
  	ContentValues args = new ContentValues();
	args.put("is_individual", 1);
	return database.update("hwb", args, "id=" + rowId, null) > 0;
  }

  /**
   * Unlike the id version, this flags every row sharing the number, so several rows can change and
   * the result is true if any did.
   */
  public boolean updateHWBToIndividualByHWBNo(String hwbNo) {
  	ContentValues args = new ContentValues();
	args.put("is_individual", 1);
	return database.update("hwb", args, "hwb_no=?", new String[] { String.valueOf(hwbNo) }) > 0;
  }

  
  /**
   * Only the id of the given object matters; the call does not report whether a row was removed.
   */
  public void deleteHWB(HWB hwb) {
    long id = hwb.getId();
    database.delete("hwb", "id = " + id, null);
  }

  /**
   * Returns every row with no ORDER BY, so the list order is whatever SQLite yields.
   */
  public ArrayList<HWB> getAllHWB() {
    ArrayList<HWB> hwb = new ArrayList<HWB>();
    Cursor cursor = database.rawQuery("SELECT * FROM hwb", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Rows of one delivery, oldest insert first by id.
   */
  public ArrayList<HWB> getHWBByDeliveryId(long id) {
	ArrayList<HWB> hwb = new ArrayList<HWB>();
    Cursor cursor = database.rawQuery("SELECT * FROM hwb where delivery_id ="+id+" order by id asc", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Groups rows by number; within a number, rows with is_individual 1 sort ahead of rows with 0
   * because of the descending second key.
   */
  public ArrayList<HWB> getHWBByDeliveryIdOrd(long id) {
	ArrayList<HWB> hwb = new ArrayList<HWB>();
    Cursor cursor = database.rawQuery("SELECT * FROM hwb where delivery_id ="+id+" order by hwb_no asc,is_individual desc", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Spans all deliveries and keeps only rows whose status id is above 0 and that are not
   * individual.
   */
  public ArrayList<HWB> getAllHWBWithStatus() {
	ArrayList<HWB> hwb = new ArrayList<HWB>();
    Cursor cursor = database.rawQuery("SELECT * FROM hwb where serial_status_id > 0 and is_individual = 0 order by id asc", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Unlike getAllHWBWithStatus, the count includes individual rows, so it can exceed the size of
   * that list. COUNT(*) always yields exactly one row, which makes the moveToFirst read safe even
   * when the table is empty.
   */
  public int getAllHWBWithStatusCnt() {
    Cursor cursor = database.rawQuery("SELECT count(*) as cnt FROM hwb where serial_status_id > 0", null);
    cursor.moveToFirst();
    int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cnt")));
    cursor.close();
    return count;
  }
  
  /**
   * Despite the name, the filter keeps rows of the delivery whose serial_status_id is still 0.
   */
  public ArrayList<HWB> getHWBWithStatusByDeliveryId(long id) {
	ArrayList<HWB> hwb = new ArrayList<HWB>();
    Cursor cursor = database.rawQuery("SELECT * FROM hwb where delivery_id ="+id+" and serial_status_id = 0", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  public ArrayList<HWB> getHWBWithSignatureByDeliveryId(long id) {
	ArrayList<HWB> hwb = new ArrayList<HWB>();
    // The WHERE test on s.image drops HWBs with no signature row, so the left join acts like an
    // inner join. An HWB with several signature rows holding images appears once per such row.
    Cursor cursor = database.rawQuery("SELECT h.* FROM hwb h left join signature s on h.id = s.hwb_id where s.image is not null and h.delivery_id ="+id, null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      HWB HWB = cursorToHWB(cursor);
      if(HWB.getId() + "" != ""){
    	  hwb.add(HWB);
      }
      cursor.moveToNext();
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Returns a blank new HWB instead of null when no row has this id, so callers have to detect
   * absence from the object's default fields.
   */
  public HWB getHWBById(int id){
    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE id ="+id,null);
    cursor.moveToFirst();
    HWB hwb = new HWB();
    // moveToFirst returns true when the cursor has at least one row, so the getCount test matters
    // only if that call reports false.
    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
    	hwb = cursorToHWB(cursor); 
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Same as getHWBById but only matches a row with is_individual = 1; a non-individual row with
   * this id gives a blank HWB.
   */
  public HWB getHWBByIdIN(int id){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE id ="+id+" and is_individual=1",null);
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb = cursorToHWB(cursor); 
	    }
	    cursor.close();
	    return hwb;
	  }
  
  /**
   * Counterpart of getHWBByIdIN that only matches a row with is_individual = 0.
   */
  public HWB getHWBByIdNIN(int id){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE id ="+id+" and is_individual=0",null);
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb = cursorToHWB(cursor); 
	    }
	    cursor.close();
	    return hwb;
	  }
  
  /**
   * Fills only id, number and delivery id, reading them from result columns 0, 1 and 2 by
   * position. It therefore relies on the hwb table declaring its columns in that order; the other
   * fields stay at their defaults. With no match, a blank HWB is returned.
   */
  public HWB getHWBByHWBNoAndDeliveryId(String hwbNo, int deliveryId){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =? and delivery_id ="+ deliveryId, new String[] { String.valueOf(hwbNo) });
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb.setId(Long.parseLong(cursor.getString(0)));
	    	hwb.setHWBNo(cursor.getString(1));
	    	hwb.setDeliveryId(Long.parseLong(cursor.getString(2)));
	    }
	    cursor.close();
	    return hwb;
	  }
  
  /**
   * Lists rows still at status 0 that are not already held in hwb_temporary. An empty or blank
   * consignee skips the name filter, and a delivery id of 0 or less skips the delivery filter.
   * Each result carries only id, manifest number and HWB number.
   */
  public ArrayList<HWB> getHWBByConsigneeAndDeliveryId(String consignee, long deliveryId){
	   String consigneeSearch = "";
	   String deliverySearch = "";
	   String[] args = new String[0];
	   if(!consignee.trim().equals("")){
		   consigneeSearch = " and h.consignee like ? ";
		   // A trailing wildcard makes this a prefix match: for consignee "Ann" the pattern is
		   // "Ann%", which matches "Anna" but not "Joanne". Ordinary SQLite LIKE compares ASCII
		   // letters without regard to case.
		   args = new String[] { consignee + "%" };
	   }
	   if(deliveryId>0){
		   // LIKE against a plain number matches only that exact delivery id, because the pattern
		   // holds no wildcard.
		   deliverySearch = " and h.delivery_id  like "+deliveryId+" ";
	   }
	   ArrayList<HWB> hwbs = new ArrayList<HWB>();
	   Cursor cursor = database.rawQuery("SELECT h.id,d.manifest_no,h.hwb_no FROM hwb h left join delivery d on h.delivery_id = d.id WHERE h.serial_status_id = 0 and h.hwb_no !='' "+consigneeSearch+"  "+deliverySearch+" and h.id not in (select ht.hwb_id from hwb_temporary ht)",args);
	   cursor.moveToFirst();
	   while (!cursor.isAfterLast()) {
		   	  HWB hwb = new HWB();
		   	  hwb.setId(Long.parseLong(cursor.getString(0)));
		      hwb.setManifestNo(cursor.getString(1));
		      hwb.setHWBNo(cursor.getString(2));
	    	  hwbs.add(hwb);
	      cursor.moveToNext();
	    }
	   cursor.close();
    return hwbs;
  }
  
	  /**
	   * Like getHWBByConsigneeAndDeliveryId, but it returns rows at any status, can also filter on
	   * an exact HWB number, and adds consignee and status id to each result. Rows listed in
	   * hwb_temporary are still left out. Consignee matching here is a substring match.
	   */
	  public ArrayList<HWB> getHWBByConsigneeDeliveryIdAndHwbNo (String consignee, long deliveryId, String hwbNo){
		   String consigneeSearch = "";
		   String deliverySearch = "";
		   String hwbNoSearch = "";
		   if(!hwbNo.trim().equals("")){
			   hwbNoSearch = " and h.hwb_no=? ";
		   }
		   if(!consignee.trim().equals("")){
			   consigneeSearch = " and h.consignee like ? ";
		   }
		   if(deliveryId>0){
			   deliverySearch = " and h.delivery_id  = "+deliveryId+" ";
		   }
		   // bind values in the order their placeholders appear in the query
		   List<String> args = new ArrayList<String>();
		   if(!consigneeSearch.equals("")){
			   // Wildcards on both sides make a substring match: "Ann" becomes "%Ann%", which
			   // matches "Joanne". The arguments are added under the same conditions as their
			   // placeholders, so the argument count always matches the placeholder count.
			   args.add("%"+consignee+"%");
		   }
		   if(!hwbNoSearch.equals("")){
			   // The HWB number is trimmed before binding, so leading or trailing spaces typed by
			   // the user do not block an exact match.
			   args.add(hwbNo.trim());
		   }
		   
		   ArrayList<HWB> hwbs = new ArrayList<HWB>();
		   Cursor cursor = database.rawQuery("SELECT h.id,d.manifest_no,h.hwb_no,h.consignee,h.serial_status_id FROM hwb h left join delivery d on h.delivery_id = d.id WHERE h.hwb_no !='' "+consigneeSearch+"  "+deliverySearch+" "+hwbNoSearch+" and h.id not in (select ht.hwb_id from hwb_temporary ht)",args.toArray(new String[0]));
			   cursor.moveToFirst();
			  while (!cursor.isAfterLast()) {
				   	  HWB hwb = new HWB();
				   	  hwb.setId(Long.parseLong(cursor.getString(0)));
				      hwb.setManifestNo(cursor.getString(1));
				      hwb.setHWBNo(cursor.getString(2));
				      hwb.setConsignee(cursor.getString(3));
				      hwb.setStatusId(Long.parseLong(cursor.getString(4)));
				      hwbs.add(hwb);
			      cursor.moveToNext();
			    }
		   cursor.close();
	    return hwbs;
	  }
	  
	  /**
	   * Lists candidates for another delivery try: rows that are not individual and whose status
	   * says not delivered. Filtering follows the sibling search methods, but hwb_temporary is not
	   * checked here.
	   */
	  public ArrayList<HWB> getHWBByConsigneeDeliveryIdAndHwbNoForSecondAttempt (String consignee, long deliveryId, String hwbNo){
		   String consigneeSearch = "";
		   String deliverySearch = "";
		   String hwbNoSearch = "";
		   if(!hwbNo.trim().equals("")){
			   hwbNoSearch = " and h.hwb_no=? ";
		   }
		   if(!consignee.trim().equals("")){
			   consigneeSearch = " and h.consignee like ? ";
		   }
		   if(deliveryId>0){
			   deliverySearch = " and h.delivery_id  = "+deliveryId+" ";
		   }
		   // bind values in the order their placeholders appear in the query
		   List<String> args = new ArrayList<String>();
		   if(!consigneeSearch.equals("")){
			   args.add("%"+consignee+"%");
		   }
		   if(!hwbNoSearch.equals("")){
			   args.add(hwbNo.trim());
		   }
		   ArrayList<HWB> hwbs = new ArrayList<HWB>();
		   Cursor cursor;
		   cursor = database.rawQuery("SELECT h.id,d.manifest_no,h.hwb_no,h.consignee,h.serial_status_id FROM hwb h " +
		           " left join delivery d on h.delivery_id = d.id " +
		           " left join serial_status ss on h.serial_status_id = ss.id " +
		           " WHERE h.hwb_no !='' "+consigneeSearch+"  "+deliverySearch+" "+hwbNoSearch+
		           " and ss.is_delivered = 0 and h.is_individual = 0",args.toArray(new String[0]));
		   cursor.moveToFirst();
		   while (!cursor.isAfterLast()) {
		    	  // skip HWB numbers that appear on more than one row
		    	  List<HWB> hwbList = getHWBByHWBNoList(cursor.getString(2));
		    	  if(hwbList.size()>1){
		    		  cursor.moveToNext();
		    	  }else{
		    		  HWB hwb = new HWB();
		    		  hwb.setId(Long.parseLong(cursor.getString(0)));
			          hwb.setManifestNo(cursor.getString(1));
			          hwb.setHWBNo(cursor.getString(2));
			          hwb.setConsignee(cursor.getString(3));
			          hwb.setStatusId(Long.parseLong(cursor.getString(4)));
				      hwbs.add(hwb);
				      cursor.moveToNext();
		    	  }
			    }
		   cursor.close();
	    return hwbs;
	  }
	  
	  /**
	   * Same search and result fields as getHWBByConsigneeDeliveryIdAndHwbNo, except that rows in
	   * hwb_temporary are not left out.
	   */
	  public ArrayList<HWB> getHWBByConsigneeDeliveryIdAndHwbNo2 (String consignee, long deliveryId, String hwbNo){
		   String consigneeSearch = "";
		   String deliverySearch = "";
		   String hwbNoSearch = "";
		   if(!hwbNo.trim().equals("")){
			   hwbNoSearch = " and h.hwb_no=? ";
		   }
		   if(!consignee.trim().equals("")){
			   consigneeSearch = " and h.consignee like ? ";
		   }
		   if(deliveryId>0){
			   deliverySearch = " and h.delivery_id  = "+deliveryId+" ";
		   }
		   // bind values in the order their placeholders appear in the query
		   List<String> args = new ArrayList<String>();
		   if(!consigneeSearch.equals("")){
			   args.add("%"+consignee+"%");
		   }
		   if(!hwbNoSearch.equals("")){
			   args.add(hwbNo.trim());
		   }
		   ArrayList<HWB> hwbs = new ArrayList<HWB>();
		   Cursor cursor = database.rawQuery("SELECT h.id,d.manifest_no,h.hwb_no,h.consignee,h.serial_status_id FROM hwb h left join delivery d on h.delivery_id = d.id WHERE h.hwb_no !='' "+consigneeSearch+"  "+deliverySearch+" "+hwbNoSearch,args.toArray(new String[0]));
			   cursor.moveToFirst();
			  while (!cursor.isAfterLast()) {
				   	  HWB hwb = new HWB();
				   	  hwb.setId(Long.parseLong(cursor.getString(0)));
				      hwb.setManifestNo(cursor.getString(1));
				      hwb.setHWBNo(cursor.getString(2));
				      hwb.setConsignee(cursor.getString(3));
				      hwb.setStatusId(Long.parseLong(cursor.getString(4)));
				      hwbs.add(hwb);
			      cursor.moveToNext();
			    }
		   cursor.close();
	    return hwbs;
	  }
  
  /**
   * When several rows share the number, such as a normal row and an individual row, the first row
   * SQLite returns is used; no ORDER BY fixes which one that is.
   */
  public HWB getHWBByHWBNo(String hwbNo){
    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =?",new String[] { String.valueOf(hwbNo) });
    cursor.moveToFirst();
    HWB hwb = new HWB();
    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
    	hwb = cursorToHWB(cursor); 
    }
    cursor.close();
    return hwb;
  }
  
  /**
   * Runs the same query as getHWBByHWBNoNIN, restricted to rows with is_individual = 0, and
   * returns a blank HWB when none matches.
   */
  public HWB getHWBByHWBNo2(String hwbNo){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =? and is_individual = 0",new String[] { String.valueOf(hwbNo) });
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb = cursorToHWB(cursor); 
	    }
	    cursor.close();
	    return hwb;
	  }
  
  
  /**
   * Matches only the row flagged individual for this number; otherwise a blank HWB is returned.
   */
  public HWB getHWBByHWBNoIN(String hwbNo){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =? and is_individual = 1",new String[] { String.valueOf(hwbNo) });
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb = cursorToHWB(cursor); 
	    }
	    cursor.close();
	    return hwb;
	  }
  
  public HWB getHWBByHWBNoNIN(String hwbNo){
	    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =? and is_individual = 0",new String[] { String.valueOf(hwbNo) });
	    cursor.moveToFirst();
	    HWB hwb = new HWB();
	    if(cursor.moveToFirst() || (cursor.getCount()) > 0){
	    	hwb = cursorToHWB(cursor); 
	    }
	    cursor.close();
	    return hwb;
	  }
  
  
  /**
   * Returns every row with the number, possibly an empty list. The second-attempt search uses the
   * list size to detect numbers that appear on more than one row.
   */
  public List<HWB> getHWBByHWBNoList(String hwbNo){
    Cursor cursor = database.rawQuery("SELECT * FROM hwb WHERE hwb_no =?",new String[] { String.valueOf(hwbNo) });
    cursor.moveToFirst();
    List<HWB> hwbList = new ArrayList<HWB>();
    while (!cursor.isAfterLast()) {
        HWB hwb = new HWB();
    	hwb = cursorToHWB(cursor);
    	hwbList.add(hwb);
      cursor.moveToNext();
    }
    cursor.close();
    return hwbList;
  }

  /**
   * Maps the cursor's current row by column name, so it works with both SELECT * and h.* results.
   * The caller must have positioned the cursor on a valid row. Text columns that are null become
   * empty strings. The numeric columns are read as text and parsed, so a null in any of them
   * raises an exception.
   */
  private HWB cursorToHWB(Cursor cursor) {
    HWB hwb = new HWB();
    hwb.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("id"))));
    hwb.setHWBNo(cursor.getString(cursor.getColumnIndex("hwb_no")));
    hwb.setDeliveryId(Long.parseLong(cursor.getString(cursor.getColumnIndex("delivery_id"))));
    String timestamp = "";
    if(cursor.getString(cursor.getColumnIndex("timestamp"))!=null){
    	timestamp = cursor.getString(cursor.getColumnIndex("timestamp")).toString();
    }
    hwb.setTimestamp(timestamp);
    String orNumber = "";
    if(cursor.getString(cursor.getColumnIndex("or_number"))!=null){
    	orNumber = cursor.getString(cursor.getColumnIndex("or_number")).toString();
    }
    hwb.setOrNumber(orNumber);
    String recipient = "";
    if(cursor.getString(cursor.getColumnIndex("recipient"))!=null){
    	recipient = cursor.getString(cursor.getColumnIndex("recipient")).toString();
    }
    hwb.setRecipient(recipient);
    String remarks = "";
    if(cursor.getString(cursor.getColumnIndex("remark"))!=null){
    	remarks = cursor.getString(cursor.getColumnIndex("remark")).toString();
    }
    hwb.setRemarks(remarks);
    String relationship = "";
    if(cursor.getString(cursor.getColumnIndex("relationship"))!=null){
    	relationship = cursor.getString(cursor.getColumnIndex("relationship")).toString();
    }
    String consignee = "";
    if(cursor.getString(cursor.getColumnIndex("consignee"))!=null){
    	consignee = cursor.getString(cursor.getColumnIndex("consignee")).toString();
    }
    hwb.setConsignee(consignee);
    hwb.setRelationship(relationship);
    hwb.setStatusId(Long.parseLong(cursor.getString(cursor.getColumnIndex("serial_status_id"))));
    hwb.setTcAmount(Double.parseDouble(cursor.getString(cursor.getColumnIndex("tc_amount"))));
    hwb.setIsIndividual(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_individual"))));
    hwb.setCod(Double.parseDouble(cursor.getString(cursor.getColumnIndex("cod_amount"))));
    hwb.setPharma(Double.parseDouble(cursor.getString(cursor.getColumnIndex("pharma_amount"))));
    hwb.setSmartPLDT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("pldt_amount"))));
    hwb.setDutiesTaxes(Double.parseDouble(cursor.getString(cursor.getColumnIndex("duties_taxes_amount"))));
    return hwb;
  }
  
}
