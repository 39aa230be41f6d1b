/*
 * Keeps a local copy of school and major names. The add methods replace a whole table with a fresh
 * list inside one transaction, and the get methods return cursors over a table. Every method uses
 * the one db handle taken from the DBHelper singleton. Each public method calls openDB first, so a
 * handle closed by an earlier add is reopened before use.
 */
package com.solrino.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrino.app.db.datamode.MajorMode;
import com.solrino.app.db.datamode.SchoolMode;

import java.util.ArrayList;

/**
 * 学校、专业信息的本地存储
 */
public class OnlineDataBaseHelp {
	
	private static final String table_school = DBHelper.TABLE_SCHOOL;
	private static final String table_major = DBHelper.TABLE_MAJOR;
	
	private DBHelper dbHelper;
	private Context mContext;
	private SQLiteDatabase db;
	
	public OnlineDataBaseHelp(Context context) {
		this.mContext = context;
		dbHelper = DBHelper.getInstance(mContext);
		db = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Rows are wiped only when the list is non-empty, so an empty list leaves the stored schools
	 * unchanged. For example, three rows give one delete and then three inserts, all committed
	 * together at setTransactionSuccessful.
	 */
	public void addAllSchoolInfo(ArrayList<SchoolMode.SchoolRows> schoolList) {
		this.openDB();
		db.beginTransaction();
		int conut = schoolList.size();
		if(conut>0){
			db.delete(table_school, null, null);
		}
		for (int i = 0; i < conut; i++) {
			String name = schoolList.get(i).school;
			ContentValues cv = new ContentValues();
			cv.put(DBHelper.SchoolInfo.NAME, name);
			db.insert(table_school, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeDB();
	}
	
	public void addAllMajorInfo(ArrayList<MajorMode.MajorRows> majors) {
		this.openDB();
		db.beginTransaction();
		int conut = majors.size();
		if(conut>0){
			db.delete(table_major, null, null);
		}
		for (int i = 0; i < conut; i++) {
			String name =  majors.get(i).major;
			ContentValues cv = new ContentValues();
			cv.put(DBHelper.MajorInfo.NAME, name);
			db.insert(table_major, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeDB();
	}
	
	/**
	 * The cursor is returned open and the db is not closed here, so the caller reads the cursor
	 * and must close it.
	 */
	public Cursor getMajorList(){
		this.openDB();
		return db.query(table_major, null, null, null, null, null, null);
	}
	
	public Cursor getMajorList(String selection){
		this.openDB();
		return db.query(table_major, null, selection, null, null, null, null);
	}
	
	public Cursor getSchoolList(){
		this.openDB();
		return db.query(table_school, null, null, null, null, null, null);
	}
	
	public Cursor getSchoolList(String selection){
		this.openDB();
		return db.query(table_school, null, selection, null, null, null, null);
	}
	
	
	public void openDB(){
		if(db!=null){
			if(!db.isOpen()){
				dbHelper = DBHelper.getInstance(mContext);
				db = dbHelper.getReadableDatabase();
			}
		}
	}
	
	public void closeDB(){
		if(db!=null){
			if(db.isOpen()){
				db.close();
			}
		}
	}
}
