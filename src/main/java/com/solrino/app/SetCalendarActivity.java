/*
 * Lets the user choose a reminder date and time, shows it as text, and returns it to the caller
 * when the screen is left. The caller passes any earlier choice as the intent's action string, and
 * onCreate parses it to seed the picker. Each picker change rewrites both the shown text and
 * myCalendar. On leaving, a checked box either blocks exit with a toast when myCalendar is not in
 * the future, or returns myCalendar and the text. An unchecked box returns an empty result.
 */
package com.solrino.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.widget.TimePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 设置到访提醒
 */
public class SetCalendarActivity extends SherlockActivity implements OnCheckedChangeListener {
	private CheckBox timeCheckBox;
	/**
	 * Log tag for the picker and its calendar values.
	 */
	private String TAG ="SetCalendarActivity";
	private TextView currenttimeview;
	/**
	 * Starts at the moment onCreate runs. Afterwards only the picker's change callback updates it,
	 * and exit is checked against it.
	 */
	private Calendar myCalendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientnotif_time_activity);
		MobclickAgent.onEvent(this, "click_reminder");
		ActionBar ab = getSupportActionBar();
		this.getSupportActionBar().setDisplayShowHomeEnabled(false); 
		ab.setDisplayHomeAsUpEnabled(true);
		myCalendar = Calendar.getInstance();
		ab.setTitle("到访提醒");
		timeCheckBox = (CheckBox) findViewById(R.id.timeCheckBox);
		timeCheckBox.setOnCheckedChangeListener(this); 
		currenttimeview =(TextView) findViewById(R.id.currenttimeview);
		TimePicker tp =(TimePicker) findViewById(R.id.timePickerwww);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, String day,
					int hourOfDay, int minute) {
				String AMPMStr;
				if(view.getCurrentIsAM()){
					AMPMStr="上午";
				}else{
					AMPMStr="下午";
				}
				// The day text is split around 月 and 日. For example, "3月15日" gives monthStr "3"
				// and dayStr "15".
				String monthStr = day.substring(0, day.indexOf("月"));
				String dayStr = day.substring(day.indexOf("月")+1, day.indexOf("日"));
				String hourOfDaystr="";
				// Hour 0 is shown as 12, so 0:5 shows as "12:5". Minutes are not zero-padded.
				if(hourOfDay==0){
					hourOfDaystr = hourOfDay+12+"";
				}else{
					hourOfDaystr = hourOfDay+"";
				}
				
				currenttimeview.setText(day+AMPMStr+hourOfDaystr+":"+minute);
				// In the afternoon the hour gets 12 added, so 3 becomes 15. Hour 0 in the
				// afternoon becomes 12, noon.
				if(view.getCurrentIsAM()){
					myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				}else{
					myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay+12);
				}
				// Calendar months are zero-based, so 3月 is stored as 2. The day falls in the year
				// in which it comes next: a month before the current one is next year's.
				Calendar now = Calendar.getInstance();
				myCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR)
						+ (Integer.valueOf(monthStr)-1 < now.get(Calendar.MONTH) ? 1 : 0));
				myCalendar.set(Calendar.MONTH, Integer.valueOf(monthStr)-1);
				myCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayStr));
				myCalendar.set(Calendar.MINUTE, minute);
				// Seconds are cleared, but the milliseconds keep the value from when the calendar
				// was created.
				myCalendar.set(Calendar.SECOND, 00);
				MyLog.d(TAG,"选择的毫秒时间："+myCalendar.getTimeInMillis());
				// The formatted value is only written to the log.
				String formattedTime = ApplicationUtils.getLastModifiedFomat(myCalendar.getTimeInMillis()+"");
				MyLog.d(TAG,"日历时间："+formattedTime);
			}
		});
		// The action string carries the previous choice in the same text form that this screen
		// returns.
		Intent intent = getIntent();
		String settime = intent.getAction();
		MyLog.d("我的设定："+settime);
		// An empty action, or the launcher's MAIN action, means there is no earlier reminder. In
		// that case the box is unchecked and the picker's own current value is shown.
		if(!TextUtils.isEmpty(settime) && !Intent.ACTION_MAIN.equals(settime)){
			timeCheckBox.setChecked(true);
			System.out.println("settime: "+settime);
			// "3月15日下午2:30" is split into day "3月15日", ampm "下午", hour "2" and minute "30". Text
			// without 午 leaves the box checked but the picker and label unchanged.
			if(settime.contains("午")){
				String ampm = "";
				ampm = settime.substring(settime.indexOf("午")-1, settime.indexOf("午")+1);
				String day = settime.substring(0,settime.indexOf("午")-1);
				String hour = settime.substring(settime.indexOf("午")+1, settime.indexOf(":"));
				String minute = settime.substring(settime.indexOf(":")+1, settime.length());
				tp.setCurrentDay(day);
				try {
					tp.setCurrentHour(Integer.parseInt(hour));
					tp.setCurrentMinute(Integer.parseInt(minute));
				} catch (Exception e) {
					tp.setCurrentHour(0);
					tp.setCurrentMinute(0);
				}
				
				tp.setCurrentAMPM(ampm);
				currenttimeview.setText(settime);
			}
		}else{
			timeCheckBox.setChecked(false);
			String AMPMStr;
			if(tp.getCurrentIsAM()){
				AMPMStr="上午";
			}else{
				AMPMStr="下午";
			}
			currenttimeview.setText(tp.getCurrentDay()+AMPMStr+tp.getCurrentHour()+":"+tp.getCurrentMinute());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	        case android.R.id.home:  
	        	// The same exit rule as onBackPressed. Here the Up button ends the screen instead
	        	// of Back.
	        	if(timeCheckBox.isChecked() && myCalendar.getTimeInMillis() <= System.currentTimeMillis()){
	        		ApplicationUtils.showToastShort(this, "请选择未来的时间");
	        	}else{
	        		Intent resultIntent = new Intent();
	        		if(timeCheckBox.isChecked()){
	        			// The Calendar goes into the result as a serializable extra. The label
	        			// text becomes the action, so the caller can pass it back later for
	        			// parsing.
	        			resultIntent.putExtra("myCalendar", myCalendar);
	                	resultIntent.setAction(currenttimeview.getText().toString());
	        		}
	                // When the box is unchecked, RESULT_OK is still sent, with no extra and no
	                // action.
	                setResult(RESULT_OK, resultIntent);
	                finish();
					
				}
	                return false;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	@Override
	public void onBackPressed() {
		if(timeCheckBox.isChecked() && myCalendar.getTimeInMillis() <= System.currentTimeMillis()){
    		ApplicationUtils.showToastShort(this, "请选择未来的时间");
    	}else{
    		Intent resultIntent = new Intent();
    		if(timeCheckBox.isChecked()){
    			resultIntent.putExtra("myCalendar", myCalendar);
            	resultIntent.setAction(currenttimeview.getText().toString());
    		}
            setResult(RESULT_OK, resultIntent);
            finish();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only records an analytics event. The checked state is read when the screen is left.
		MobclickAgent.onEvent(this, "click_reminder_switch");
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with onPause so the analytics library can time each session.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
