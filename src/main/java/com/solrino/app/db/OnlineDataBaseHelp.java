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
	
	private DBHelper database;
	private Context mContext;
	private SQLiteDatabase db;
	
	public OnlineDataBaseHelp(Context context) {
		this.mContext = context;
		database = DBHelper.getInstance(mContext);
		db = database.getReadableDatabase();
	}
	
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
			String SCHOOLNAME = DBHelper.SchoolInfo.NAME;
			cv.put(SCHOOLNAME, name);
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
			String MAJORNAME = DBHelper.MajorInfo.NAME;
			cv.put(MAJORNAME, name);
			db.insert(table_major, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeDB();
	}
	
	public Cursor getMajorList(){
		this.openDB();
		Cursor cursor = db.query(table_major, null, null, null, null, null, null);
		return cursor;
	}
	
	public Cursor getMajorList(String selection){
		this.openDB();
		Cursor cursor = db.query(table_major, null, selection, null, null, null, null);
		return cursor;
	}
	
	public Cursor getSchoolList(){
		this.openDB();
		Cursor cursor = db.query(table_school, null, null, null, null, null, null);
		return cursor;
	}
	
	public Cursor getSchoolList(String sql){
		this.openDB();
		Cursor cursor = db.query(table_school, null, sql, null, null, null, null);
		return cursor;
	}
	
	
	public void openDB(){
		if(db!=null){
			if(!db.isOpen()){
				database = DBHelper.getInstance(mContext);
				db = database.getReadableDatabase();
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
