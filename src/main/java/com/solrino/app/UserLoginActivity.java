/*
 * Runs the login screen. On launch, a saved user id sends the user straight to MainActivity;
 * otherwise the phone and password form is shown. Tapping the login button, or pressing Done or
 * Enter in the password field, leads to userLoginStart, which validates the input, locks the form
 * and sends the request through UserClient with bJsonResHandle. The handle is built with this
 * activity as its listener, and onSuccess and onFailure unlock the form. A successful reply stores
 * the user's profile in AppPref and opens MainActivity.
 */
package com.solrino.app;

import android.content.Intent;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.UserInfoObj;
import com.umeng.analytics.MobclickAgent;

public class UserLoginActivity extends SherlockActivity implements
		TextView.OnEditorActionListener, ITextResponseListener,
		View.OnClickListener {

	private static final String TAG = "UserLogin";
	private EditText usernameEdt;
	private EditText pwdEditxt;
	private View actionBtn;
	private BaseTextResponserHandle bJsonResHandle;
	private String loginReq;
	/**
	 * Trimmed password captured when the request is sent, and read again in onSuccess after the
	 * reply arrives.
	 */
	private String pwd;
	private Boolean isOne = false;
	private String getClients_Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "用户ID:" + AppPref.getUserId(this));
		// When the id is non-empty, no layout is set, so the view fields stay null and only the
		// jump to MainActivity happens. Finishing keeps Back from returning to the login screen.
		if (!TextUtils.isEmpty(AppPref.getUserId(this))) {

			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
		} else {
			setContentView(R.layout.loginview_act);

			usernameEdt = (EditText) findViewById(R.id.phonelogin_editxt);
			pwdEditxt = (EditText) findViewById(R.id.pwd_editxt);
			View forgeView = findViewById(R.id.forget_view);
			View imghideBtn = findViewById(R.id.img);
			
			//长按图标进入内测测试页面
			imghideBtn.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserLoginActivity.this, HideTestActivity.class);
					intent.setAction("login");
					startActivity(intent);
					// Returning false leaves the long press unconsumed, so the view may still
					// deliver a normal click afterwards.
					return false;
				}
			});
			
			forgeView.setOnClickListener(this);

			// Only the password field gets the editor listener, so an IME action in the phone
			// field does not submit.
			pwdEditxt.setOnEditorActionListener(this);

			actionBtn = findViewById(R.id.action_btn);
			actionBtn.setOnClickListener(this);

			bJsonResHandle = new BaseTextResponserHandle(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_view:
			if (ApplicationUtils.isNetworkAvailable(UserLoginActivity.this,
					true)) {
				Intent forgetIntent = new Intent(UserLoginActivity.this,
						ForgetPwdActivity.class);
				startActivity(forgetIntent);
			}
			break;

		case R.id.action_btn:
			// The analytics event is recorded on every tap, before and regardless of the network
			// check.
			MobclickAgent.onEvent(UserLoginActivity.this, "click_login");
			if (ApplicationUtils.isNetworkAvailable(UserLoginActivity.this,
					true)) {
				userLoginStart();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void userLoginStart() {
		if (ApplicationUtils.isNetworkAvailable(UserLoginActivity.this, true)) {
			Animation shake = AnimationUtils.loadAnimation(
					UserLoginActivity.this, R.anim.shake);
			// When both fields have text, the length rules run. Otherwise the first empty field is
			// reported, with the phone field checked first.
			if (!TextUtils.isEmpty(usernameEdt.getText().toString().trim())
					&& !TextUtils.isEmpty(pwdEditxt.getText().toString().trim())) {

				// Only the trimmed length is tested: "1380013800" (10 characters) shakes the
				// field, while any 11 characters pass.
				if( usernameEdt.getText().toString().trim().length()!=11 ){
					
					usernameEdt.startAnimation(shake);
					ApplicationUtils.showToastShort(
							UserLoginActivity.this, "请输入正确手机号");
					
				}
				else if (pwdEditxt.getText().toString().trim().length() < 6) {
					pwdEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserLoginActivity.this,
							"请输入6到20位长度的密码");

				} else {
					// The form is locked so repeated taps cannot send duplicate requests while one
					// is in flight. onSuccess and onFailure both unlock it.
					usernameEdt.setEnabled(false);
					pwdEditxt.setEnabled(false);
					actionBtn.setEnabled(false);
					String loginName = usernameEdt.getText().toString().trim();
					pwd = pwdEditxt.getText().toString().trim();
					loginReq = UserClient.loginFromServer(UserLoginActivity.this,
							bJsonResHandle, loginName, pwd);
				}

			} else if (TextUtils.isEmpty(usernameEdt.getText().toString()
					.trim())) {
				usernameEdt.startAnimation(shake);
				ApplicationUtils.showToastShort(UserLoginActivity.this, "请输入手机号");

			} else if (TextUtils.isEmpty(pwdEditxt.getText().toString().trim())) {
				pwdEditxt.startAnimation(shake);
				ApplicationUtils.showToastShort(UserLoginActivity.this, "请输入密码");
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// A null event means the soft keyboard's action button was used, and only DONE submits. A
		// non-null event with an UNSPECIFIED action is a key press, and Enter hides the keyboard
		// before submitting. Returning false lets the framework continue its default handling.
		if (null == event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_UNSPECIFIED:
				break;

			case EditorInfo.IME_ACTION_DONE:
				actionBtn.performClick();
				break;
			}

		} else {
			switch (actionId) {
			case EditorInfo.IME_ACTION_UNSPECIFIED:
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ENTER:
					ApplicationUtils.hideIme(UserLoginActivity.this);
					actionBtn.performClick();
					break;
				}
				break;

			}
		}

		return false;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d2c(responseString);

		// The form is unlocked first, so it is usable again whatever the reply contains.
		usernameEdt.setEnabled(true);
		pwdEditxt.setEnabled(true);
		actionBtn.setEnabled(true);
		if (TextUtils.isEmpty(responseString)) {
			MyLog.d("数据为空");

		} else {	//请求回来的数据不为空的情况下 
			// Any exception thrown while parsing or reading the reply ends in the same short
			// network toast.
			try{
			UserInfoObj userInfoObj = JSONObject.parseObject(responseString,
					 UserInfoObj.class);
			// The profile is read only when the reply is OK and carries data. Otherwise the
			// server's detail text is shown and the user stays here.
			if (userInfoObj.isOK()) {
                if (userInfoObj.getData() != null  ) {

                	Log.d(TAG,"responseString:  "+responseString);
					final UserInfoObj.UserData ud = userInfoObj.getData();
					if (ud==null || ud.getObject()==null ){ 
						ApplicationUtils.showToastShort(UserLoginActivity.this, ud.getDetails());
						return;
					}
					String agentidStr = ud.getObject().id;
					Log.d(TAG, "save id" + agentidStr);
					AppPref.saveUserName(this, ud.getObject().name);
					// This saved id is what onCreate here and WelcomeActivity test to skip the
					// login screen on later launches.
					AppPref.saveUserId(UserLoginActivity.this, agentidStr);
					AppPref.saveHousesId(UserLoginActivity.this, ud.getObject()
							.housesId);
					AppPref.saveIstopone(this, ud.getObject().isTopsales);
					AppPref.savePhone(this, ud.getObject().phone);
					AppPref.savePassword(this, pwd);
					AppPref.saveHouseName(this, ud.getObject().housesName);
					ApplicationUtils.showToastShort(UserLoginActivity.this, ud.getDetails());

						Intent mainIntent = new Intent(
								UserLoginActivity.this, MainActivity.class);
						startActivity(mainIntent);
						// Finishing removes the login screen from the back stack once MainActivity
						// starts.
						finish();
				} else {
					ApplicationUtils.showToastShort(UserLoginActivity.this, userInfoObj.getDetail());
				}
			} else {
				ApplicationUtils.showToastShort(UserLoginActivity.this, userInfoObj.getDetail());

			}
			
			}
			catch( Exception e){
			
				ApplicationUtils.showToastShort(UserLoginActivity.this, "亲，网络不给力");
			}
		

		}

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d2c("statusCode:" + statusCode + "/" + responseString);

		// A status of 0 is reported as a timeout, meaning no HTTP status was received; every other
		// status is reported as a server error.
		if (statusCode == 0) {
			ApplicationUtils.showToastShort(UserLoginActivity.this, "服务器请求超时");
		}else{
			ApplicationUtils.showToastShort(UserLoginActivity.this, "服务器错误,请稍后再试");
		}
		usernameEdt.setEnabled(true);
		pwdEditxt.setEnabled(true);
		actionBtn.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(UserLoginActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(UserLoginActivity.this);
	}
}
