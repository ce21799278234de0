package com.mitaro.deliverymanifest.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.deliverymanifest.domain.User;
import com.mitaro.deliverymanifest.helper.MySQLiteHelper;

/**
 * Reads and writes the user table, which keeps the one courier known on this device. open() must
 * run before any other call.
 */
public class UserDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	public UserDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Replaces any earlier user with this one. pin is left to its default ''.
	 */
	public void saveUser(String username, String password, String name) {
		database.delete("user", null, null);
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("name", name);
		database.insert("user", null, values);
	}

	/**
	 * Returns a blank User, id 0, when no row matches.
	 */
	public User getUserByUsernamePassword(String username, String password) {
		return queryUser("SELECT * FROM user WHERE username = ? and password = ?", new String[] { username, password });
	}

	/**
	 * The user kept on the device, or a blank User when there is none.
	 */
	public User getUser() {
		return queryUser("SELECT * FROM user order by id desc", null);
	}

	private User queryUser(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		User user = new User();
		if (cursor.moveToFirst()) {
			user.setId(cursor.getLong(cursor.getColumnIndex("id")));
			user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			user.setPin(cursor.getString(cursor.getColumnIndex("pin")));
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return user;
	}
}
