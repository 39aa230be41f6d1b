/*
 * Holds a parsed list of major rows, each carrying only a major name string.
 */
package com.solrino.app.db.datamode;

import java.util.ArrayList;

public class MajorMode {
	
	public ArrayList<MajorRows> rows;
	
	
	public ArrayList<MajorRows> getRows() {
		return rows;
	}
	
	public void setRows(ArrayList<MajorRows> rows) {
		this.rows = rows;
	}
	
	public static class MajorRows{
		public String  major;
	}
}
