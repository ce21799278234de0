/*
 * Defines the SQLite schema for the delivery manifest data and creates or migrates it on the
 * device. SQLiteOpenHelper calls onCreate when no database file exists yet, which builds every
 * table at the current layout and seeds one row into the url table. When an older file is opened
 * it calls onUpgrade instead, which replays only the schema steps that come after the stored
 * version. The public table and column name constants let queries be built from the same strings
 * the create and ALTER statements use, so all of them must agree.
 */
package com.mitaro.deliverymanifest.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The helper holds no fields besides static strings and keeps no database handle of its own; the
 * base class opens the file lazily on the first getReadableDatabase or getWritableDatabase call.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Every table's primary key column is named "id", so a query joining two tables must qualify
     * it with the table name to avoid an ambiguous column.
     */
    public static final String TABLE_USER = "user";
    public static final String COLUMN_USER_ID = "id";
    public static final String COLUMN_USER_USERNAME = "username";
    public static final String COLUMN_USER_PASSWORD = "password";
    public static final String COLUMN_USER_PIN = "pin";
    public static final String COLUMN_USER_NAME = "name";

    public static final String TABLE_RELATIONSHIP = "relationship";
    public static final String COLUMN_RELATIONSHIP_ID = "id";
    public static final String COLUMN_RELATIONSHIP_NAME = "name";

    /**
     * One row per manifest. hwb rows point back to it through delivery_id, but no foreign key is
     * declared, so deleting a delivery row leaves its hwb rows unless they are removed separately.
     */
    public static final String TABLE_DELIVERY = "delivery";
    public static final String COLUMN_DELIVERY_ID = "id";
    public static final String COLUMN_MANIFESTNO = "manifest_no";
    public static final String COLUMN_COURIER_NAME = "courier_name";
    public static final String COLUMN_STATION_CODE = "station_code";
    public static final String COLUMN_ROUTE_CODE = "route_code";
    public static final String COLUMN_CYCLE = "cycle";
    public static final String COLUMN_SCANNER = "scanner";
    public static final String COLUMN_DELIVERY_DATE = "delivery_date";
    public static final String COLUMN_PLATE_NO = "plate_no";
    public static final String COLUMN_DOWNLOAD_DATE = "download_date";

    /**
     * hwb and hwb_temporary use the same strings for several columns, such as hwb_no,
     * serial_status_id and remark, so a cursor read by column name works the same on either table
     * for those columns.
     */
    public static final String TABLE_HWB = "hwb";
    public static final String COLUMN_HWB_ID = "id";
    public static final String COLUMN_HWBNO = "hwb_no";
    /**
     * The constant's name says status id but the stored column is serial_status_id; raw SQL must
     * use the string value.
     */
    public static final String COLUMN_HWB_STATUS_ID = "serial_status_id";
    public static final String COLUMN_HWB_RECIPIENT = "recipient";
    public static final String COLUMN_HWB_REMARK = "remark";
    public static final String COLUMN_HWB_TCAMOUNT = "tc_amount";
    public static final String COLUMN_HWB_ORNUMBER = "or_number";
    public static final String COLUMN_HWB_DELIVERY_ID = "delivery_id";
    public static final String COLUMN_HWB_TIMESTAMP = "timestamp";
    public static final String COLUMN_HWB_RELATIONSHIP = "relationship";
    public static final String COLUMN_HWB_CONSIGNEE = "consignee";
    public static final String COLUMN_HWB_IS_INDIVIDUAL = "is_individual";
    public static final String COLUMN_HWB_COD = "cod_amount";
    public static final String COLUMN_HWB_PHARMA_COLLECTION = "pharma_amount";
    public static final String COLUMN_HWB_PLDT_COLLECTION = "pldt_amount";
    public static final String COLUMN_HWB_DUTIES_TAXES = "duties_taxes_amount";

    /**
     * Besides the hwb fields, each row carries hwb_id, manifest_no and two blob columns. Its
     * tc_amount is declared text, while hwb declares it decimal(10,3), so values copied between
     * the two tables may need conversion.
     */
    public static final String TABLE_HWB_TEMP = "hwb_temporary";
    public static final String COLUMN_HWB_TEMP_ID = "id";
    public static final String COLUMN_HWB_TEMP_HWBNO = "hwb_no";
    public static final String COLUMN_HWB_TEMP_STATUS_ID = "serial_status_id";
    public static final String COLUMN_HWB_TEMP_RECIPIENT = "recipient";
    public static final String COLUMN_HWB_TEMP_REMARK = "remark";
    public static final String COLUMN_HWB_TEMP_TCAMOUNT = "tc_amount";
    public static final String COLUMN_HWB_TEMP_ORNUMBER = "or_number";
    public static final String COLUMN_HWB_TEMP_DELIVERY_ID = "delivery_id";
    public static final String COLUMN_HWB_TEMP_HWBID = "hwb_id";
    public static final String COLUMN_HWB_TEMP_TIMESTAMP = "timestamp";
    public static final String COLUMN_HWB_TEMP_RELATIONSHIP = "relationship";
    public static final String COLUMN_HWB_TEMP_IMAGE_ID = "image_id";
    public static final String COLUMN_HWB_TEMP_IMAGE = "image";
    public static final String COLUMN_HWB_TEMP_MANIFESTNO = "manifest_no";
    public static final String COLUMN_HWB_TEMP_CONSIGNEE = "consignee";

    /**
     * status_id is a separate not-null integer from the autoincrement id, so a lookup must choose
     * which of the two it matches on.
     */
    public static final String TABLE_SERIAL_STATUS = "serial_status";
    public static final String COLUMN_SERIAL_STATUS_ID = "id";
    public static final String COLUMN_SERIAL_STATUS_STATUS_ID = "status_id";
    public static final String COLUMN_SERIAL_STATUS_CODE = "code";
    public static final String COLUMN_SERIAL_STATUS_IS_DELIVERED = "is_delivered";
    public static final String COLUMN_SERIAL_STATUS_OPERATION = "operation";

    public static final String TABLE_SERIAL = "serial";
    public static final String COLUMN_SERIAL_ID = "id";
    public static final String COLUMN_SERIAL_ITEM_ID = "item_id";
    public static final String COLUMN_SERIALNO = "serial_no";
    public static final String COLUMN_SERIAL_HWB_ID = "hwb_id";
    public static final String COLUMN_SERIAL_SERIALSTATUS_ID = "serial_status_id";
    public static final String COLUMN_SERIAL_RECIPIENT = "recipient";
    public static final String COLUMN_SERIAL_REMARK = "remark";

    /**
     * Links serials to hwb records by the text numbers serial_no and hwb_no, not by integer ids.
     */
    public static final String TABLE_SERIAL_TEMP = "serial_temp";
    public static final String COLUMN_SERIAL_TEMP_ID = "id";
    public static final String COLUMN_SERIAL_TEMP_HWB_NO = "hwb_no";
    public static final String COLUMN_SERIAL_TEMP_SERIAL_NO = "serial_no";

    public static final String TABLE_URL = "url";
    public static final String COLUMN_URL_ID = "id";
    public static final String COLUMN_URL_URL = "url_path";

    public static final String TABLE_SIGNATURE = "signature";
    public static final String COLUMN_SIGNATURE_ID = "id";
    public static final String COLUMN_SIGNATURE_HWB_ID = "hwb_id";
    public static final String COLUMN_SIGNATURE_IMAGE = "image";
    public static final String COLUMN_SIGNATURE_LON = "lon";
    public static final String COLUMN_SIGNATURE_LAT = "lat";

    public static final String TABLE_PICTURE = "picture";
    public static final String COLUMN_PICTURE_ID = "id";
    public static final String COLUMN_PICTURE_HWB_ID = "hwb_id";
    public static final String COLUMN_PICTURE_IMAGE = "image";
    public static final String COLUMN_PICTURE_IMAGE_ID = "image_id";

    public static final String TABLE_REFRESH = "refresh";
    public static final String COLUMN_REFRESH_ID = "id";
    public static final String COLUMN_REFRESH_DATE = "date";

    public static final String TABLE_SERVICE_AREA = "service_area";
    public static final String COLUMN_SERVICE_AREA_ID = "id";
    public static final String COLUMN_SERVICE_AREA_COUNTRY = "country";
    public static final String COLUMN_SERVICE_AREA_REGION = "region";
    public static final String COLUMN_SERVICE_AREA_CITY = "city";
    public static final String COLUMN_SERVICE_AREA_BARANGAY = "barangay";
    public static final String COLUMN_SERVICE_AREA_STREET = "street";
    public static final String COLUMN_SERVICE_AREA_RATE = "rate";
    public static final String COLUMN_SERVICE_AREA_NOTES = "notes";
    public static final String COLUMN_SERVICE_AREA_STATION = "station";
    public static final String COLUMN_SERVICE_AREA_CODE = "code";
    public static final String COLUMN_SERVICE_AREA_ADDRESS = "address";
    public static final String COLUMN_SERVICE_AREA_OIC = "oic";
    public static final String COLUMN_SERVICE_AREA_CONTACTNO = "contact_no";
    public static final String COLUMN_SERVICE_AREA_AM = "am";
    public static final String COLUMN_SERVICE_AREA_PM = "pm";
    public static final String COLUMN_SERVICE_AREA_ZIP = "zip";
    public static final String COLUMN_SERVICE_AREA_TYPE = "type";
    public static final String COLUMN_SERVICE_AREA_PROVINCE = "province";

    public static final String TABLE_SERVICE_AREA_UPDATE = "service_area_update";
    public static final String COLUMN_SERVICE_AREA_UPDATE_ID = "id";
    public static final String COLUMN_SERVICE_AREA_UPDATE_DATE = "update_date";


    /**
     * Changing this name makes the helper open a different, empty file, which triggers onCreate
     * and leaves existing data behind in the previous file.
     */
    private static final String DATABASE_NAME = "delivery_manifest.db";
    /**
     * Raising this number makes the base class call onUpgrade on existing installs, passing the
     * stored version as oldVersion. Each raise needs a matching if(oldVersion <= previous) block
     * in onUpgrade and the same change in the create statements, or fresh and upgraded installs
     * end up with different schemas. Lowering it below a stored version makes opening fail,
     * because onDowngrade is not overridden.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Once the last two pieces are joined, the name column ends as text DEFAULT '', so both pin
     * and name default to the empty string when an insert omits them.
     */
    private static final String DATABASE_CREATE_USER = "create table " + TABLE_USER + "(" +
            COLUMN_USER_ID + " integer primary key autoincrement, " +
            COLUMN_USER_USERNAME + " text not null, " +
            COLUMN_USER_PASSWORD + " text not null, " +
            COLUMN_USER_PIN + " text DEFAULT '', " +
            COLUMN_USER_NAME + " text DEFAULT '" +
            "'); ";

    /**
     * On a fresh install download_date is not null with no default, so inserts that omit it are
     * rejected. Installs upgraded from version 1 got the column through an ALTER with DEFAULT '',
     * so there the same insert succeeds.
     */
    private static final String DATABASE_CREATE_DELIVERY = "create table " + TABLE_DELIVERY + "(" +
            COLUMN_DELIVERY_ID + " integer primary key autoincrement, " +
            COLUMN_MANIFESTNO + " text not null , " +
            COLUMN_COURIER_NAME + " text not null , " +
            COLUMN_STATION_CODE + " text not null ," +
            COLUMN_ROUTE_CODE + " text not null , " +
            COLUMN_PLATE_NO + " text not null , " +
            COLUMN_CYCLE + " text not null , " +
            COLUMN_SCANNER + " text not null , " +
            COLUMN_DELIVERY_DATE + " text not null, " +
            COLUMN_DOWNLOAD_DATE + " text not null); ";

    /**
     * SQLite does not enforce the precision in decimal(10,3) or decimal(14,2). These columns get
     * numeric affinity, so values are not rounded to three or two places on insert. Likewise
     * tinyint(1) accepts any integer, and is_individual defaults to 0.
     */
    private static final String DATABASE_CREATE_HWB = "create table " + TABLE_HWB + "(" +
            COLUMN_HWB_ID + " integer primary key autoincrement, " +
            COLUMN_HWBNO + " text not null , " +
            COLUMN_HWB_STATUS_ID + " integer DEFAULT 0 , " +
            COLUMN_HWB_RECIPIENT + " text, " +
            COLUMN_HWB_REMARK + " text , " +
            COLUMN_HWB_TCAMOUNT + " decimal(10,3) DEFAULT 0, " +
            COLUMN_HWB_ORNUMBER + " text , " +
            COLUMN_HWB_DELIVERY_ID + " integer not null," +
            COLUMN_HWB_TIMESTAMP + " timestamp, " +
            COLUMN_HWB_RELATIONSHIP + " text, " +
            COLUMN_HWB_CONSIGNEE + " text, " +
            COLUMN_HWB_IS_INDIVIDUAL + " tinyint(1) not null DEFAULT 0, " +
            COLUMN_HWB_COD + " decimal(14,2) DEFAULT 0, " +
            COLUMN_HWB_PHARMA_COLLECTION + " decimal(14,2) DEFAULT 0, " +
            COLUMN_HWB_PLDT_COLLECTION + " decimal(14,2) DEFAULT 0," +
            COLUMN_HWB_DUTIES_TAXES + " decimal(14,2) DEFAULT 0); ";

    /**
     * hwb_id and delivery_id are both not null, so every temporary row must name its hwb and
     * delivery at insert time.
     */
    private static final String DATABASE_CREATE_HWB_TEMPORARY = "create table " + TABLE_HWB_TEMP + "(" +
            COLUMN_HWB_TEMP_ID + " integer primary key autoincrement, " +
            COLUMN_HWB_TEMP_HWBNO + " text not null , " +
            COLUMN_HWB_TEMP_STATUS_ID + " integer DEFAULT 0 , " +
            COLUMN_HWB_TEMP_RECIPIENT + " text, " +
            COLUMN_HWB_TEMP_REMARK + " text , " +
            COLUMN_HWB_TEMP_TCAMOUNT + " text , " +
            COLUMN_HWB_TEMP_ORNUMBER + " text , " +
            COLUMN_HWB_TEMP_DELIVERY_ID + " integer not null," +
            COLUMN_HWB_TEMP_HWBID + " integer not null," +
            COLUMN_HWB_TEMP_TIMESTAMP + " timestamp, " +
            COLUMN_HWB_TEMP_RELATIONSHIP + " text, " +
            COLUMN_HWB_TEMP_IMAGE_ID + " blob, " +
            COLUMN_HWB_TEMP_IMAGE + " blob, " +
            COLUMN_HWB_TEMP_MANIFESTNO + " text, " +
            COLUMN_HWB_TEMP_CONSIGNEE + " text); ";

    private static final String DATABASE_CREATE_SERIAL_STATUS = "create table " + TABLE_SERIAL_STATUS + "(" +
            COLUMN_SERIAL_STATUS_ID + " integer primary key autoincrement, " +
            COLUMN_SERIAL_STATUS_STATUS_ID + " int not null, " +
            COLUMN_SERIAL_STATUS_CODE + " text not null," +
            COLUMN_SERIAL_STATUS_IS_DELIVERED + " tinyint(1) not null DEFAULT 0," +
            COLUMN_SERIAL_STATUS_OPERATION + " text not null DEFAULT ''); ";

    /**
     * Every column except id is not null and has no default, so an insert must supply all six
     * values, using empty strings for recipient and remark when there are none.
     */
    private static final String DATABASE_CREATE_SERIAL = "create table " + TABLE_SERIAL + "(" +
            COLUMN_SERIAL_ID + " integer primary key autoincrement, " +
            COLUMN_SERIAL_ITEM_ID + " int not null , " +
            COLUMN_SERIALNO + " text not null , " +
            COLUMN_SERIAL_HWB_ID + " integer not null , " +
            COLUMN_SERIAL_SERIALSTATUS_ID + " integer not null , " +
            COLUMN_SERIAL_RECIPIENT + " text not null , " +
            COLUMN_SERIAL_REMARK + " text not null); ";

    private static final String DATABASE_CREATE_SERIAL_TEMP = "create table " + TABLE_SERIAL_TEMP + "(" +
            COLUMN_SERIAL_TEMP_ID + " integer primary key autoincrement, " +
            COLUMN_SERIAL_TEMP_SERIAL_NO + " text not null, " +
            COLUMN_SERIAL_TEMP_HWB_NO + " text not null); ";

    private static final String DATABASE_CREATE_URL = "create table " + TABLE_URL + "(" +
            COLUMN_URL_ID + " integer primary key autoincrement, " +
            COLUMN_URL_URL + " text not null); ";
    /**
     * Executed only in onCreate, after the url table exists, so a new install starts with exactly
     * one url row. Upgraded installs keep whatever url rows they already have.
     */
    private static final String Insert_url = "insert into " + TABLE_URL + " (" + COLUMN_URL_URL + ") values" +
        " ('http://203.0.113.10:8080/mds/') ;";

    /**
     * signature and picture link to hwb through a nullable hwb_id. lon and lat are stored as text,
     * so any numeric comparison needs a cast.
     */
    private static final String DATABASE_CREATE_SIGNATURE = "create table " + TABLE_SIGNATURE + "(" +
            COLUMN_SIGNATURE_ID + " integer primary key autoincrement, " +
            COLUMN_SIGNATURE_HWB_ID + " integer, " +
            COLUMN_SIGNATURE_IMAGE + " blob , " +
            COLUMN_SIGNATURE_LON + " text, " +
            COLUMN_SIGNATURE_LAT + " text); ";


    private static final String DATABASE_CREATE_PICTURE = "create table " + TABLE_PICTURE + "(" +
            COLUMN_PICTURE_ID + " integer primary key autoincrement, " +
            COLUMN_PICTURE_HWB_ID + " integer, " +
            COLUMN_PICTURE_IMAGE + " blob, " +
            COLUMN_PICTURE_IMAGE_ID + " blob); ";

    /**
     * Only the primary key is constrained: every other column is nullable, and rate defaults to 0
     * when omitted.
     */
    private static final String DATABASE_CREATE_SERVICE_AREA = "create table " + TABLE_SERVICE_AREA + "(" +
            COLUMN_SERVICE_AREA_ID + " integer primary key autoincrement, " +
            COLUMN_SERVICE_AREA_COUNTRY + " text, " +
            COLUMN_SERVICE_AREA_REGION + " text, " +
            COLUMN_SERVICE_AREA_CITY + " text, " +
            COLUMN_SERVICE_AREA_BARANGAY + " text, " +
            COLUMN_SERVICE_AREA_STREET + " text, " +
            COLUMN_SERVICE_AREA_RATE + " decimal(10,2) DEFAULT 0, " +
            COLUMN_SERVICE_AREA_NOTES + " text, " +
            COLUMN_SERVICE_AREA_STATION + " text, " +
            COLUMN_SERVICE_AREA_CODE + " text, " +
            COLUMN_SERVICE_AREA_ADDRESS + " text, " +
            COLUMN_SERVICE_AREA_OIC + " text, " +
            COLUMN_SERVICE_AREA_CONTACTNO + " text, " +
            COLUMN_SERVICE_AREA_AM + " text, " +
            COLUMN_SERVICE_AREA_PM + " text, " +
            COLUMN_SERVICE_AREA_ZIP + " text, " +
            COLUMN_SERVICE_AREA_TYPE + " text, " +
            COLUMN_SERVICE_AREA_PROVINCE + " text); ";

    /**
     * service_area_update and refresh each hold a date as text, and nothing in the schema limits
     * either table to a single row.
     */
    private static final String DATABASE_CREATE_SERVICE_AREA_UPDATE = "create table " + TABLE_SERVICE_AREA_UPDATE + "(" +
            COLUMN_SERVICE_AREA_UPDATE_ID + " integer primary key autoincrement, " +
            COLUMN_SERVICE_AREA_UPDATE_DATE + " text not null); ";

    /**
     * Run both by onCreate and by onUpgrade for stores at version 2 or below, so this one
     * statement defines the table on both paths.
     */
    private static final String DATABASE_CREATE_RELATIONSHIP = "create table " + TABLE_RELATIONSHIP + "(" +
            COLUMN_RELATIONSHIP_ID + " integer primary key autoincrement, " +
            COLUMN_RELATIONSHIP_NAME + " text not null); " ;

    /**
     * Like relationship, this statement is shared by onCreate and the final upgrade step, which
     * keeps the two definitions identical.
     */
    private static final String DATABASE_CREATE_REFRESH = "create table " + TABLE_REFRESH + "(" +
            COLUMN_REFRESH_ID + " integer primary key autoincrement, " +
            COLUMN_REFRESH_DATE + " text not null); " ;

    /**
     * Each ALTER adds a single column, and rows already stored take its declared default. SQLite's
     * ALTER TABLE adds only one column per statement, so each column gets its own string.
     */
    private static final String add_user_pin_column = "alter table " + TABLE_USER + " add column " + COLUMN_USER_PIN + " text DEFAULT ''";
    private static final String add_user_name_column = "alter table " + TABLE_USER + " add column " + COLUMN_USER_NAME + " text DEFAULT ''";

    // SQLite refuses to add a NOT NULL column to an existing table without a non-null default
    private static final String add_delivery_download_date_column = "alter table " + TABLE_DELIVERY + " add column " + COLUMN_DOWNLOAD_DATE + " text not null DEFAULT ''";

    /**
     * Declaring not null with DEFAULT 0 lets this column be added to an hwb table that already has
     * rows, and each of those rows then reads 0.
     */
    private static final String add_hwb_is_individual_column = "alter table " + TABLE_HWB + " add column " + COLUMN_HWB_IS_INDIVIDUAL + " tinyint(1) not null DEFAULT 0";
    /**
     * These four amount columns repeat the definitions in the hwb create statement, so fresh and
     * upgraded installs end up with the same types and defaults for them.
     */
    private static final String add_hwb_cod_column = "alter table " + TABLE_HWB + " add column " + COLUMN_HWB_COD +" decimal(14,2) DEFAULT 0";
    private static final String add_hwb_pharma_column = "alter table " + TABLE_HWB + " add column " + COLUMN_HWB_PHARMA_COLLECTION + " decimal(14,2) DEFAULT 0";
    private static final String add_hwb_pldt_column = "alter table " + TABLE_HWB + " add column " + COLUMN_HWB_PLDT_COLLECTION + " decimal(14,2) DEFAULT 0";
    private static final String add_hwb_duties_taxes_column = "alter table " + TABLE_HWB + " add column " + COLUMN_HWB_DUTIES_TAXES + " decimal(14,2) DEFAULT 0";

    /**
     * The null factory selects the default cursor. The base constructor does not touch the file,
     * so creation or upgrade happens on the first database request.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No table declares a foreign key, so creation order is free. The only ordering need is
        // that Insert_url runs after the url table exists. The base class runs this method inside
        // a transaction, so one failing statement rolls back the whole creation and leaves the
        // version unset.
        database.execSQL(DATABASE_CREATE_DELIVERY);
        database.execSQL(DATABASE_CREATE_HWB);
        database.execSQL(DATABASE_CREATE_SERIAL_STATUS);
        database.execSQL(DATABASE_CREATE_SERIAL);
        database.execSQL(DATABASE_CREATE_SERIAL_TEMP);
        database.execSQL(DATABASE_CREATE_URL);
        database.execSQL(DATABASE_CREATE_SIGNATURE);
        database.execSQL(DATABASE_CREATE_PICTURE);
        database.execSQL(DATABASE_CREATE_SERVICE_AREA);
        database.execSQL(DATABASE_CREATE_SERVICE_AREA_UPDATE);
        database.execSQL(DATABASE_CREATE_HWB_TEMPORARY);
        database.execSQL(DATABASE_CREATE_USER);
        database.execSQL(DATABASE_CREATE_RELATIONSHIP);
        database.execSQL(DATABASE_CREATE_REFRESH);
        database.execSQL(Insert_url);
    }
    /**
     * Called by the base class only when the stored version is lower than DATABASE_VERSION, and
     * inside a transaction, so a failing ALTER keeps the old version and the upgrade is retried on
     * the next open. For example, an install at version 3 skips the first two blocks. It then adds
     * the four hwb amount columns and the user pin and name columns, creates refresh, and ends at
     * version 6.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // each step runs for every older version so multi-version upgrades apply all changes
        if(oldVersion <= 1){
            // Both columns are not null, so their defaults, 0 and the empty string, fill every row
            // already present in hwb and delivery.
            db.execSQL(add_hwb_is_individual_column);
            db.execSQL(add_delivery_download_date_column);
        }
        if(oldVersion <= 2){
            // This is a plain create table without if not exists, so it must only run for stores
            // that cannot already have the table, namely those at version 2 or below.
            db.execSQL(DATABASE_CREATE_RELATIONSHIP);
        }
        if(oldVersion <= 3){
            // A store at exactly version 3 enters this block and every later one, but neither
            // block above. That way no ALTER runs twice against the same table; running one again
            // would fail with a duplicate column error and abort the upgrade.
            db.execSQL(add_hwb_cod_column);
            db.execSQL(add_hwb_pharma_column);
            db.execSQL(add_hwb_pldt_column);
            db.execSQL(add_hwb_duties_taxes_column);
        }
        if(oldVersion <= 4){
            // Adds pin and name with empty-string defaults matching the onCreate user table, so
            // existing user rows read '' rather than null for both.
            db.execSQL(add_user_pin_column);
            db.execSQL(add_user_name_column);
        }
        if(oldVersion <= 5){
            // The last step, and the only block a store at version 5 runs.
            db.execSQL(DATABASE_CREATE_REFRESH);
        }
    }
}
