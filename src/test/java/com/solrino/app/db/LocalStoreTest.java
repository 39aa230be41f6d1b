/*
 * Tests of the local school and major lists kept through OnlineDataBaseHelp over the shared
 * DBHelper database. The helpers build rows with only the name set, and names reads one column
 * from every row of a cursor, closing the cursor when done. The tests check that lists written by
 * one helper can be read by another, that a new list replaces the old one, and that an empty list
 * keeps the old one. They also check that the list getters accept an SQL condition.
 */
package com.solrino.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;

import com.solrino.app.ServerTestBase;
import com.solrino.app.db.datamode.MajorMode;
import com.solrino.app.db.datamode.SchoolMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class LocalStoreTest extends ServerTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	private static ArrayList<SchoolMode.SchoolRows> schools(String... names) {
		ArrayList<SchoolMode.SchoolRows> rows = new ArrayList<SchoolMode.SchoolRows>();
		for (String n : names) {
			SchoolMode.SchoolRows r = new SchoolMode.SchoolRows();
			r.school = n;
			rows.add(r);
		}
		return rows;
	}

	private static ArrayList<MajorMode.MajorRows> majors(String... names) {
		ArrayList<MajorMode.MajorRows> rows = new ArrayList<MajorMode.MajorRows>();
		for (String n : names) {
			MajorMode.MajorRows r = new MajorMode.MajorRows();
			r.major = n;
			rows.add(r);
		}
		return rows;
	}

	private static String names(Cursor c, String column) {
		StringBuilder out = new StringBuilder();
		// Rows are read in cursor order and separated by single spaces; trim drops the trailing
		// space, so no rows give "".
		while (c.moveToNext()) {
			out.append(c.getString(c.getColumnIndexOrThrow(column))).append(' ');
		}
		c.close();
		return out.toString().trim();
	}

	@Test
	public void schoolsAndMajorsAreKeptAcrossOpenings() {
		OnlineDataBaseHelp store = new OnlineDataBaseHelp(context);
		store.addAllSchoolInfo(schools("北京大学", "清华大学"));
		store.addAllMajorInfo(majors("数学", "物理"));
		// A second helper on the same context reads what the first one wrote.
		OnlineDataBaseHelp again = new OnlineDataBaseHelp(context);
		// getInstance returns one shared instance per call here, the database both helpers use.
		assertSame(DBHelper.getInstance(context), DBHelper.getInstance(context));
		assertEquals("北京大学 清华大学", names(again.getSchoolList(), DBHelper.SchoolInfo.NAME));
		assertEquals("数学 物理", names(again.getMajorList(), DBHelper.MajorInfo.NAME));
	}

	@Test
	public void aNewListReplacesTheOldAndAnEmptyOneKeepsIt() {
		OnlineDataBaseHelp store = new OnlineDataBaseHelp(context);
		store.addAllSchoolInfo(schools("北京大学", "清华大学"));
		// The second list replaces the first rather than adding to it, and the empty third list
		// leaves 复旦大学 in place.
		store.addAllSchoolInfo(schools("复旦大学"));
		store.addAllSchoolInfo(schools());
		assertEquals("复旦大学", names(store.getSchoolList(), DBHelper.SchoolInfo.NAME));
		store.addAllMajorInfo(majors("数学", "物理", "化学"));
		store.addAllMajorInfo(majors());
		// The argument is an SQL condition on the name column: of 数学, 物理 and 化学 only 物理 starts
		// with 物.
		assertEquals("物理", names(store.getMajorList("majorname LIKE '物%'"), DBHelper.MajorInfo.NAME));
		assertEquals("复旦大学", names(store.getSchoolList("schoolname LIKE '复%'"), DBHelper.SchoolInfo.NAME));
	}
}
