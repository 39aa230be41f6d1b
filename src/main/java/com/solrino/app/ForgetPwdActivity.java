/*
 * Resets a forgotten password in its first step: the user enters a phone number, requests an SMS
 * code and submits the code for checking. The phone field regroups digits as the user types, with
 * spaces stripped again before any request. Requesting a code starts a 60-second countdown that
 * disables the button. The remaining seconds are saved on destroy and restored on the next open.
 * Responses come back through onSuccess or onFailure and are told apart by the request URL each
 * request returned. A confirmed code opens ForgetSuccessActivity with the phone and code.
 */
package com.solrino.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.solrino.app.reqdatamode.UserInfoObj;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends SherlockActivity implements
		ITextResponseListener, View.OnClickListener {

	private static final String TAG = "UserLogin";
	private EditText phone_editxt, verifyCodeEditxt;
	private BaseTextResponserHandle btrh;
	private Animation shake;
	private String phoneText, verifyCodeText;
	private String loginReq;
	private String judgeVerifyCode_Url;
	private View actionBtn;
	private String getVerifyCode_Url;
	private Button check_view;
	/**
	 * Seconds left before a new code may be requested; -1 means there is no countdown to save in
	 * onDestroy.
	 */
	private long resendSecond = -1;// 重发验证码逻辑

	/**
	 * Groups a phone number as "3 4 4" by inserting a space after the third and seventh digits.
	 * Calling setText here fires this watcher again, but the new length is never 4 or 9, so it
	 * does not recurse.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String tempStr = s.toString();
			int LENGTH = tempStr.length();
			// Typing "1381" gives "138 1". Backspacing "138 1" to "138 " ends in a space, so the
			// trailing space is dropped, leaving "138".
			if (LENGTH == 4) {
				if (tempStr.substring(3).equals(new String(" "))) {
					tempStr = tempStr.substring(0, 3);
					phone_editxt.setText(tempStr);
					phone_editxt.setSelection(tempStr.length());
				} else {
					tempStr = tempStr.substring(0, 3) + " "
							+ tempStr.substring(3);
					phone_editxt.setText(tempStr);
					phone_editxt.setSelection(tempStr.length());
				}
			} else if (LENGTH == 9) {
				if (tempStr.substring(8).equals(new String(" "))) {
					tempStr = tempStr.substring(0, 8);
					phone_editxt.setText(tempStr);
					phone_editxt.setSelection(tempStr.length());
				} else {
					tempStr = tempStr.substring(0, 8) + " "
							+ tempStr.substring(8);
					phone_editxt.setText(tempStr);
					phone_editxt.setSelection(tempStr.length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("忘记密码");
		setContentView(R.layout.activity_forgetview);
		initView();
	}

	public void initView() {
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		phone_editxt = (EditText) findViewById(R.id.phone_editxt);
		phone_editxt.addTextChangedListener(textWatcher);
		verifyCodeEditxt = (EditText) findViewById(R.id.pwd_editxt);
		check_view = (Button) findViewById(R.id.check_view);
		check_view.setOnClickListener(this);

		// Resumes a countdown saved by onDestroy. Example: 40 seconds were saved, and the screen
		// reopens 15 s later, so difftime is 15 and resendSecond is 25. That is above 1, so the
		// button is locked and ticking restarts.
		if (AppPref.getForgetVerifyTime(this, "extraTimeForget") != -1) {
			long SavedcurrentTime = AppPref.getForgetVerifyCurrentTime(this,
					"currentTimeForget");
			long savedTime = AppPref
					.getForgetVerifyTime(this, "extraTimeForget");
			long currentTime = System.currentTimeMillis();
			long difftime = (currentTime - SavedcurrentTime) / 1000;
			resendSecond = savedTime - difftime;
			if (resendSecond > 1) {
				check_view
						.setBackgroundResource(R.drawable.black_k);
				check_view.setEnabled(false);
				check_view.setClickable(false);
				check_view.setFocusable(false);
				// 开始一个定时器
				timer = new Timer(true);
				task = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}
				};
				// First tick after one second, then one every second. The ticks run on the timer's
				// thread, so they only post to mHandler, which changes the views.
				timer.schedule(task, 1000, 1 * 1000);
			}
			// Clears the stored values whether or not the countdown resumed, so a later open
			// cannot apply them twice.
			AppPref.saveForgetVerifyTime(this, "extraTimeForget", -1);
			AppPref.saveForgetVerifyCurrentTime(this, "currentTimeForget", -1);
		}
		actionBtn = findViewById(R.id.next_btn);
		actionBtn.setOnClickListener(this);

		btrh = new BaseTextResponserHandle(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_view:
			MobclickAgent.onEvent(this, "click_get_code");
			if (TextUtils.isEmpty(phone_editxt.getText().toString().trim())) {
				phone_editxt.startAnimation(shake);
				ApplicationUtils.showToastShort(ForgetPwdActivity.this, "请输入手机号");
			} else {

				phoneText = phone_editxt.getText().toString()
						.replace(" ", "").trim();

				ApplicationUtils.jugdePhone(phoneText);
				

			}
			// Tests the field again so that nothing is sent and no countdown starts when the phone
			// field is blank.
			if (!TextUtils.isEmpty(phone_editxt.getText().toString().trim())) {
				// 修改密码时获取验证码接口
				getVerifyCode_Url = UserClient.sendVerifyCode(this,
						this.btrh, phoneText);
				// 默认60秒重发
				resendSecond = 60;
				check_view
						.setBackgroundResource(R.drawable.black_k);
				check_view.setEnabled(false);
				check_view.setClickable(false);
				check_view.setFocusable(false);
				// 开始一个定时器
				timer = new Timer(true);
				task = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}
				};
				// Assigning timer here replaces the earlier reference, and only the timer held in
				// this field is cancelled by mHandler and onDestroy.
				timer.schedule(task, 1000, 1 * 1000);
			}
			MyLog.d("getVerifyCode_Url+" + getVerifyCode_Url);
			break;

		case R.id.next_btn:
			submitVerifyCode();
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by both countdown starts and by mHandler, which cancels the timer once resendSecond
	 * reaches 1 or less.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Counting from
	 * 60, the button shows 59 down to 1. The next tick cancels the timer and re-enables the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (resendSecond > 1) {
				check_view.setText(String.valueOf(--resendSecond) + "秒重发验证码");
				check_view.setEnabled(false);
				check_view
						.setBackgroundResource(R.drawable.black_k);
				check_view.setClickable(false);
				check_view.setFocusable(false);
			} else {
				timer.cancel();
				check_view.setText("发送验证码");
				check_view.setEnabled(true);
				check_view
						.setBackgroundResource(R.drawable.green_k);
				check_view.setClickable(true);
				check_view.setFocusable(true);
			}
		}

	};

	/**
	 * Sends the phone and code for checking, but only when isNetworkAvailable returns true and
	 * both fields are non-empty. If both are empty, only the phone field is flagged.
	 */
	private void submitVerifyCode() {
		if (ApplicationUtils.isNetworkAvailable(this, true)) {
			if (TextUtils.isEmpty(phone_editxt.getText().toString().trim())
					|| TextUtils.isEmpty(verifyCodeEditxt.getText().toString().trim())) {
				if (TextUtils
						.isEmpty(phone_editxt.getText().toString().trim())) {
					phone_editxt.startAnimation(shake);
					ApplicationUtils.showToastShort(ForgetPwdActivity.this,
							"请输入手机号");
				} else if (TextUtils.isEmpty(verifyCodeEditxt.getText().toString()
						.trim())) {
					verifyCodeEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(ForgetPwdActivity.this,
							"请输入验证码");
				}

			} else {

				phoneText = phone_editxt.getText().toString()
						.replace(" ", "").trim();
				verifyCodeText = verifyCodeEditxt.getText().toString()
						.replace(" ", "").trim();

				ApplicationUtils.jugdePhone(phoneText);
				judgeVerifyCode_Url = UserClient.judgeVerifyCode(this,
						this.btrh, phoneText, verifyCodeText);
				// Inputs stay locked while the request is in flight, and onSuccess or onFailure
				// unlocks them.
				phone_editxt.setEnabled(false);
				verifyCodeEditxt.setEnabled(false);
				actionBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Unlocks the inputs before parsing, so they are usable again whatever the response holds.
		phone_editxt.setEnabled(true);
		verifyCodeEditxt.setEnabled(true);
		actionBtn.setEnabled(true);
		if (TextUtils.isEmpty(responseString)) {
			MyLog.d("服务器错误,请稍后重试");
		} else {
			MyLog.d(TAG, "获取数据apiUrl:" + apiUrl);
			MyLog.d(TAG, "获取数据:" + responseString);
			// Compares the URL returned when each request was sent, so this callback knows which
			// of the two calls answered.
			if (apiUrl.equals(getVerifyCode_Url)) {
				// 获取验证码
				BaseObj baseObj = JSONObject.parseObject(responseString,
						BaseObj.class);
				String status = baseObj.getStatus();
				if (status.equals("0")) {
					ApplicationUtils
							.showToastShort(ForgetPwdActivity.this, "获取验证码失败");
				} else if (status.equals("1")) {

				}
					Log.d(TAG, "getVerifyCode_Url：" +responseString);
			} else if (apiUrl.equals(judgeVerifyCode_Url)) {
				UserInfoObj verifyObj = JSONObject.parseObject(responseString,
						UserInfoObj.class);
				if (verifyObj.getStatus().equals("1")) {
					// A confirmed code ends the countdown. Setting -1 and clearing the stored
					// values keeps onDestroy from saving a countdown for the next visit.
					resendSecond = -1;
					AppPref.saveForgetVerifyTime(this,
							"extraTimeForget", -1);
					AppPref.saveForgetVerifyCurrentTime(this,
							"currentTimeForget", -1);
					Intent intent = new Intent();
					intent.setClass(this, ForgetSuccessActivity.class);
					// Both values are the space-stripped copies taken in submitVerifyCode, which
					// the next screen sends with the new password.
					intent.putExtra("verifyCode", verifyCodeText);
					intent.putExtra("phoneNumber", phoneText);
					startActivity(intent);
				} else {
					// A rejected code clears only the code field and keeps the phone number.
					verifyCodeEditxt.setText("");
					ApplicationUtils.showToastShort(ForgetPwdActivity.this,
							"验证码错误");
				}
				Log.d(TAG, "judgeVerifyCode_Url：" +responseString);
			}
		}

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastShort(ForgetPwdActivity.this, "服务器错误，请稍后再试");
		phone_editxt.setEnabled(true);
		verifyCodeEditxt.setEnabled(true);
		actionBtn.setEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Leaves the screen on the action bar's up arrow without calling the superclass.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPwdScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 在关闭Activity之前保存时间
	 */
	@Override
	protected void onDestroy() {
		// Saves the remaining seconds with the current wall-clock time so that initView can
		// subtract the elapsed time on the next open.
		if (resendSecond != -1) {
			AppPref.saveForgetVerifyTime(this,
					"extraTimeForget", resendSecond);
			AppPref.saveForgetVerifyCurrentTime(this,
					"currentTimeForget", System.currentTimeMillis());
		}
		// Stops the ticks so mHandler gets no messages after this activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
