/*
 * Collects a phone number and a second field, then sends a login request through
 * UserClient.loginFromServer. BaseTextResponserHandle, built with this activity as its listener,
 * delivers the result to onSuccess or onFailure. Both input fields and the button stay disabled
 * while a request is in flight, and both callbacks enable them again. A successful response with
 * agent data stores the agent id through AppPref. Analytics resume and pause are recorded on each
 * visit.
 */
package com.solrino.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.UserInfoObj;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends SherlockActivity implements
		TextView.OnEditorActionListener, ITextResponseListener, View.OnClickListener {

	private static final String TAG = "UserLogin";
	private EditText usernameEdt;
	private EditText pwdEditxt;
	private View actionBtn;
	/**
	 * Routes every response for requests made by this screen back to onSuccess or onFailure.
	 */
	BaseTextResponserHandle bJsonResHandle;
	/**
	 * Holds whatever loginFromServer returns; it is only logged.
	 */
	private String loginReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_modifypwd);

		usernameEdt = (EditText) findViewById(R.id.phonelogin_editxt);
		pwdEditxt = (EditText) findViewById(R.id.pwd_editxt);
		// The keyboard action on the second field triggers the same path as the button.
		pwdEditxt.setOnEditorActionListener(this);

		actionBtn = findViewById(R.id.next_btn);
		actionBtn.setOnClickListener(this);

		bJsonResHandle = new BaseTextResponserHandle(this);

		ApplicationUtils.isNetworkAvailable(this, true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			if (ApplicationUtils.isNetworkAvailable(this, true)) {
				userLoginStart();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			// Up navigation closes the screen without passing the item to the superclass.
			return false;

		}
		return super.onOptionsItemSelected(item);
	}

	private void userLoginStart() {
		if (!ApplicationUtils.isNetworkAvailable(this, true)) {
			return;
		}

		// Both trimmed fields must be non-empty; a field holding only whitespace counts as empty.
		if (!TextUtils.isEmpty(usernameEdt.getText().toString().trim())
				&& !TextUtils.isEmpty(pwdEditxt.getText().toString().trim())) {

			// Disabling the form blocks a second submission until one of the callbacks enables it
			// again.
			usernameEdt.setEnabled(false);
			pwdEditxt.setEnabled(false);
			actionBtn.setEnabled(false);

			String loginName = usernameEdt.getText().toString().trim();
			String pwd = pwdEditxt.getText().toString().trim();

			loginReq = UserClient.loginFromServer(this, bJsonResHandle,
					loginName, pwd);
			Log.d(TAG, "loginReq:" + loginReq);
		} else {
			// Only the first empty field is shaken and prompted; if both are empty, only the phone
			// field is flagged.
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			if (TextUtils.isEmpty(usernameEdt.getText().toString().trim())) {
				usernameEdt.startAnimation(shake);

				ApplicationUtils.showToastShort(this, "请输入手机号");
			} else if (TextUtils.isEmpty(pwdEditxt.getText().toString().trim())) {
				pwdEditxt.startAnimation(shake);
				ApplicationUtils.showToastShort(this, "请输入验证码");
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A null event means a soft-keyboard action, where only DONE submits. With a key event,
		// only IME_NULL with Enter submits. Returning false leaves the event unconsumed.
		if (event == null) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				actionBtn.performClick();
				break;
			}
		} else {
			switch (actionId) {
			case EditorInfo.IME_NULL:
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					actionBtn.performClick();
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// The form is enabled first so every exit path below leaves it usable.
		usernameEdt.setEnabled(true);
		pwdEditxt.setEnabled(true);
		actionBtn.setEnabled(true);

		if (TextUtils.isEmpty(responseString)) {

			ApplicationUtils.showToastShort(this, "服务器错误,请稍后再试 ");
			return;

		}

		UserInfoObj userInfoObj = JSONObject.parseObject(responseString,
				UserInfoObj.class);

		UserInfoObj.UserData userData = userInfoObj.getData();

		// Login counts as successful only when isOK is true and data.object is present; every
		// other case shows the same failure toast.
		if (userInfoObj.isOK()) {

			if (userData != null && userData.object != null) {

				String agentidStr = userData.object.agentId;
				// The agent id is stored as the user id.
				AppPref.saveUserId(this, agentidStr);
				ApplicationUtils.showToastShort(this, "登陆成功");

			} else {

				ApplicationUtils.showToastShort(this, "登陆失败 ");

			}

		} else {

			ApplicationUtils.showToastShort(this, "登陆失败 ");

		}

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastShort(this, "服务器错误,请稍后再试 ");

		usernameEdt.setEnabled(true);
		pwdEditxt.setEnabled(true);
		actionBtn.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取Activity显示时间

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
