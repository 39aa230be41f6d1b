/*
 * Creates and holds the app's one SQLite database with two tables, one for school names and one
 * for major names. Each table has an autoincrement _id and a name text column. getInstance builds
 * the shared helper on first use, and onCreate runs both table builders the first time the
 * database file is opened.
 */
package com.solrino.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_SCHOOL = "schoolinfo_tb";
	public static final String TABLE_MAJOR = "major_tb";
	
	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	private static DBHelper dbHelper = null;
	
	/**
	 * Synchronized so two threads calling at once cannot each build a helper. After the first call
	 * the same instance comes back whatever Context is passed.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if(dbHelper == null){
			// 全应用共用一个连接, 用Application的Context以免持有界面
			dbHelper = new DBHelper(context.getApplicationContext());
			return dbHelper;
		}
		else{
			return dbHelper;
		}
	}


	//名称 和版本
	private static final String DATABASE_NAME = "dyapp.db";
	/**
	 * The version stays at 1 and onUpgrade is empty, so editing a CREATE statement here does not
	 * change a database already created on a device.
	 */
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchoolTable(db);
		createMajorTable(db);
		
	}

	private void createSchoolTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_SCHOOL 
		+ "(" 
				+ CommonColumns._ID 
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ SchoolInfo.NAME + " TEXT"				
				+ ");";
		db.execSQL(sql);
	}

	/**
	 * Holds the shared _id column name so both row classes and both CREATE statements use the same
	 * primary key name.
	 */
	interface CommonColumns {
		String _ID = "_id";
	}

	public class SchoolInfo implements CommonColumns {
		public static final String NAME = "schoolname";
	}
	
	public class MajorInfo implements CommonColumns {
		public static final String NAME = "majorname";
	}
	
	private void createMajorTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_MAJOR 
		+ "(" 
				+ MajorInfo._ID 
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MajorInfo.NAME + " TEXT"				
				+ ");";
		db.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
