/*
 * Runs the registration form, which has a username, a password, a repeated password and a field
 * held as emailEditxt. The register button, or an IME action in emailEditxt, leads to
 * userRegStart. That method either locks the whole form and reads the trimmed values, or shakes
 * the first invalid field and shows a toast. onFailure unlocks all fields again, and the action
 * bar's Up button closes the screen.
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;

public class UserRegActivity extends SherlockActivity implements
		TextView.OnEditorActionListener, ITextResponseListener,
		View.OnClickListener {

	/**
	 * This screen logs under the same tag as UserLoginActivity, so both screens appear together in
	 * a log filter.
	 */
	private static final String TAG = "UserLogin";
	private EditText userEditxt;
	private EditText pwdEditxt;
	private EditText pwdrepEditxt;
	private EditText emailEditxt;
	private View actionBtn;
	private BaseTextResponserHandle bJsonResHandle;
	private String regReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the Up arrow. Pressing it reaches onOptionsItemSelected as android.R.id.home,
		// which finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_reg);

		userEditxt = (EditText) findViewById(R.id.username_editxt);
		pwdEditxt = (EditText) findViewById(R.id.pwd_editxt);
		//重复密码框
		pwdrepEditxt = (EditText) findViewById(R.id.pwdrep_editxt);
		emailEditxt = (EditText) findViewById(R.id.phonelogin_editxt);

		// Only this field has the editor listener, so only it submits from the keyboard.
		emailEditxt.setOnEditorActionListener(this);

		actionBtn = findViewById(R.id.reg_btn);
		actionBtn.setOnClickListener(this);

		// The handle is built with this activity as its response listener.
		bJsonResHandle = new BaseTextResponserHandle(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn:
			userRegStart();
			break;

		default:
			break;
		}

	}

	private void userRegStart() {
		if (ApplicationUtils.isNetworkAvailable(UserRegActivity.this, true)) {

			// 用户名、电邮已填, 密码不少于7位且两次一致时才提交; 否则下面逐项提示第一处不符
			if (!TextUtils.isEmpty(userEditxt.getText().toString().trim())
					&& !TextUtils.isEmpty(emailEditxt.getText().toString().trim())
					&& pwdEditxt.getText().toString().trim().length() >= 7
					&& pwdrepEditxt.getText().toString().trim()
							.equals(pwdEditxt.getText().toString().trim())) {
				// Every input and the button are disabled together. onFailure re-enables the same
				// five views.
				emailEditxt.setEnabled(false);
				pwdEditxt.setEnabled(false);
				pwdrepEditxt.setEnabled(false);
				userEditxt.setEnabled(false);
				actionBtn.setEnabled(false);

				String nameStr = userEditxt.getText().toString().trim();
				String pwdStr = pwdEditxt.getText().toString().trim();
				String emailStr = emailEditxt.getText().toString().trim();

				Log.d(TAG, "loginReq:" + regReq);

			} else {
				// The checks run in the fixed order username, password, repeat, email, length,
				// match, and only the first failure is reported. For example, username "a",
				// password and repeat "abc123" (6 characters) and a filled email pass the first
				// four checks, so the password field shakes at the length check.
				Animation shake = AnimationUtils.loadAnimation(
						UserRegActivity.this, R.anim.shake);

				if (TextUtils.isEmpty(userEditxt.getText().toString().trim())) {
					userEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"请输入用户名");

				} else
					if (TextUtils.isEmpty(pwdEditxt.getText().toString().trim())) {
					pwdEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"请输入密码");
				} else if (TextUtils.isEmpty(pwdrepEditxt.getText().toString()
						.trim())) {
					pwdrepEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"请再次输入密码");
				} else if (TextUtils.isEmpty(emailEditxt.getText().toString()
						.trim())) {
					emailEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"请输入电邮");
				} else if (pwdEditxt.getText().toString().trim().length() < 7) {
					pwdEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"密码不能小于7位");

				} else if (!pwdrepEditxt.getText().toString().trim()
						.equals(pwdEditxt.getText().toString().trim())) {
					pwdEditxt.startAnimation(shake);
					pwdrepEditxt.startAnimation(shake);
					ApplicationUtils.showToastShort(UserRegActivity.this,
							"两次密码不匹配");
				}
			}

		}

	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Same dispatch as the login screen: a null event submits on DONE, and a key event submits
		// on Enter when the action is UNSPECIFIED. Here Enter does not hide the keyboard first.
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

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Restores the form after a failed request, undoing the lock set in userRegStart.
		emailEditxt.setEnabled(true);
		pwdEditxt.setEnabled(true);
		pwdrepEditxt.setEnabled(true);
		userEditxt.setEnabled(true);
		actionBtn.setEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed in the
			// action bar.
			finish();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(UserRegActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(UserRegActivity.this);
	}
}
