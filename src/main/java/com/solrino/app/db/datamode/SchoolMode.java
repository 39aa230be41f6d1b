/*
 * Holds a parsed list of school rows, each carrying only a school name string.
 */
package com.solrino.app.db.datamode;

import java.util.ArrayList;

public class SchoolMode {
	
		ArrayList<SchoolRows> rows;
	
	
	public ArrayList<SchoolRows> getRows() {
		return rows;
	}
	
	public void setRows(ArrayList<SchoolRows> rows) {
		this.rows = rows;
	}

	public static class SchoolRows{
		public String  school;
	}
}
