/*
 * Shows one row per month of a loan repayment schedule, using a map passed in the intent. onCreate
 * reads the SerializableMap extra "zongHuans" and copies its values into a list in month order by
 * looking up the keys "1", "2" and so on up to the map's size. A BaseAdapter then renders each
 * list entry as a row, with a month label taken from its position. The action bar's up button
 * finishes the screen.
 */
package com.solrino.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.reqdatamode.SerializableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//月均还款账单明细
public class Activity_Average_monthly_repayment extends SherlockActivity {
	private ListView llayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		getSupportActionBar().setDisplayShowHomeEnabled(false);// 去掉图标
		ab.setDisplayHomeAsUpEnabled(true);// 添加返回键
		ab.setTitle("月均还款");
		setContentView(R.layout.average_monthly_repayment);
		llayout = (ListView) findViewById(R.id.llayout);
			
		// The caller must supply this extra; if it is absent, serializableMap is null and the next
		// line throws a NullPointerException.
		SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("zongHuans");
		Map<String, String> zongHuans = serializableMap.getZongHuans();
		List<String> list = new ArrayList<String>();
		// Keys are one-based month numbers held as strings: a map of size 3 is read as get("1"),
		// get("2"), get("3"). A missing key in that range adds null for that month.
		for(int i=0;i<zongHuans.size();i++){
			list.add(zongHuans.get((i+1)+""));
		}
		monthly_repayment_adapter adapter = new monthly_repayment_adapter(list);
		llayout.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Up finishes this activity and returns to the screen that started it.
		case android.R.id.home:
			finish();
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	/**
	 * Caches a row's two TextViews, so recycled rows skip the findViewById lookups.
	 */
	private	class ViewHolder{
	 public
		TextView tv_month,tv_money;
	}
	
	class monthly_repayment_adapter extends BaseAdapter{

		private List<String> list;
		private monthly_repayment_adapter (List<String> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated; a recycled convertView already carries its holder in its
			// tag.
			if(convertView == null){
				holder= new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.average_monthly_repayment_itme,null);
				holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month_repayment);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money_repayment);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
				// position is zero-based, so row 0 reads "第1月", which matches the value stored
				// under key "1" in onCreate.
				holder.tv_month.setText("第"+(position+1)+"月");
				holder.tv_money.setText(list.get(position));
							
			return convertView;
		}
		
		
		
	}
	
}
