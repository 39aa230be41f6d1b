/*
 * Builds a row of four NumberPicker columns: day, 上午/下午, 12-hour hour and minute. Their labels are
 * fixed in the constructor, and each column's value is its row index. Every user scroll and every
 * setter ends in onTimeChanged, which reads all four columns and hands the day label and the hour
 * and minute indices to the listener. The day column holds only the labels counted from the day
 * the view was built, and the hour stays 0 to 11 with 上午/下午 kept in its own column.
 */
package com.solrino.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 到访时间选择：日期（今天起 30 天，"<M>月<d>日"）、上午/下午、12 小时制的小时（0 显示为 12）和分钟四列。
 * 小时按 0 到 11 给出，下午由使用者自行加 12。
 */
public class TimePicker extends LinearLayout {
	private static final int DAY_COUNT = 30;
	private static final String[] AMPM = { "上午", "下午" };

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, String day, int hourOfDay, int minute);
	}

	private final String[] days = new String[DAY_COUNT];
	private final NumberPicker dayPicker;
	private final NumberPicker ampmPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private OnTimeChangedListener onTimeChangedListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < DAY_COUNT; i++) {
			// Calendar.MONTH counts from 0, hence the +1, and add rolls over month ends, so 1月31日
			// is followed by 2月1日. No year is shown, and 30 days in a row never repeat a label,
			// which lets setCurrentDay find one with indexOf.
			days[i] = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Two digits each: NumberPicker completes a label to the first one it begins, so "1"
		// would be shown as "12".
		String[] hours = new String[12];
		for (int i = 0; i < 12; i++) {
			// Row 0 is labelled 12 so that it reads as 12 o'clock on the dial.
			hours[i] = i == 0 ? "12" : i < 10 ? "0" + i : i + "";
		}
		String[] minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = i < 10 ? "0" + i : i + "";
		}
		// 初始为当前时间
		Calendar now = Calendar.getInstance();
		// The day column gets weight 2 and the others weight 1, so it takes two fifths of the
		// width; it starts on today.
		dayPicker = addColumn(days, 0, 2);
		// 日期从今天开始，不回绕到最后一天
		dayPicker.setWrapSelectorWheel(false);
		// Calendar.AM_PM is 0 for AM and 1 for PM, matching the order of AMPM, and Calendar.HOUR
		// is already 0 to 11, matching the hour rows.
		ampmPicker = addColumn(AMPM, now.get(Calendar.AM_PM), 1);
		hourPicker = addColumn(hours, now.get(Calendar.HOUR), 1);
		minutePicker = addColumn(minutes, now.get(Calendar.MINUTE), 1);
	}

	private NumberPicker addColumn(String[] values, int value, float weight) {
		NumberPicker column = new NumberPicker(getContext());
		column.setMinValue(0);
		column.setMaxValue(values.length - 1);
		column.setDisplayedValues(values);
		column.setValue(value);
		// 只能滚动选择，不弹出键盘
		column.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		column.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onTimeChanged();
			}
		});
		// A zero width with a weight makes LinearLayout share the row's width out by weight.
		addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return column;
	}

	/** Called on every change, by the user or by a setter. */
	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	private void onTimeChanged() {
		if (onTimeChangedListener != null) {
			onTimeChangedListener.onTimeChanged(this, getCurrentDay(), getCurrentHour(),
					getCurrentMinute());
		}
	}

	/** 例如 "3月15日" */
	public String getCurrentDay() {
		return days[dayPicker.getValue()];
	}

	/** 0 到 11，0 即表盘上的 12 点 */
	public int getCurrentHour() {
		return hourPicker.getValue();
	}

	public int getCurrentMinute() {
		return minutePicker.getValue();
	}

	public boolean getCurrentIsAM() {
		return ampmPicker.getValue() == Calendar.AM;
	}

	/** A day that is not in the list (already past, or too far ahead) leaves the day as it is. */
	public void setCurrentDay(String day) {
		// Labels are compared, so the string must match the M月d日 form exactly, without leading
		// zeros.
		int index = Arrays.asList(days).indexOf(day);
		if (index >= 0) {
			dayPicker.setValue(index);
			// The listener is called here directly, so it also hears of changes made in code.
			onTimeChanged();
		}
	}

	/** Takes the hour as shown: 12 is stored as 0, so "12" and "0" both give the 12 o'clock row. */
	public void setCurrentHour(int hour) {
		// 12 becomes row 0 and 15 becomes 3; the 上午/下午 column is left as it is.
		hourPicker.setValue(hour % 12);
		onTimeChanged();
	}

	public void setCurrentMinute(int minute) {
		minutePicker.setValue(minute);
		onTimeChanged();
	}

	/** "上午" or "下午" */
	public void setCurrentAMPM(String ampm) {
		// Anything other than exactly "下午", null included, selects 上午.
		ampmPicker.setValue("下午".equals(ampm) ? Calendar.PM : Calendar.AM);
		onTimeChanged();
	}
}
