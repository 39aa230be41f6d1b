/*
 * Second step of a password reset: the user sets a new password, and it is sent with the phone
 * number and SMS code passed in the Intent by ForgetPwdActivity. On "done", the fields must be
 * non-empty, the first must pass jugdePwd, and both must match. The inputs lock until onSuccess or
 * onFailure answers. Status "1" opens UserLoginActivity and closes this screen, and status "0"
 * clears both fields for another try.
 */
package com.solrino.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.umeng.analytics.MobclickAgent;

public class ForgetSuccessActivity extends SherlockActivity implements
		View.OnClickListener, ITextResponseListener {
	private EditText pwd_editxt, repwd_editxt;
	/**
	 * Filled once in initView from the Intent extras "phoneNumber" and "verifyCode", and sent
	 * unchanged with the reset request.
	 */
	private String phone_text, verifyCode_text;
	// 请求
	private BaseTextResponserHandle btrh;
	private String getResetPwd_Url;
	private Button doneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("设置密码");
		setContentView(R.layout.activity_forgetsuccess);
		initView();
	}

	public void initView() {
		pwd_editxt = (EditText) findViewById(R.id.pwd_editxt);
		repwd_editxt = (EditText) findViewById(R.id.repwd_editxt);

		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setOnClickListener(this);

		// 获取上个页面的值
		Intent intent = getIntent();
		verifyCode_text = intent.getStringExtra("verifyCode");
		phone_text = intent.getStringExtra("phoneNumber");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 完成
		case R.id.done_btn:
			// A new response handler is made on each tap. It routes results back to onSuccess and
			// onFailure here.
			btrh = new BaseTextResponserHandle(this);
			if (ApplicationUtils.isNetworkAvailable(this, true)) {
				if (TextUtils.isEmpty(pwd_editxt.getText().toString().trim())) {
					Animation shakePwd_editxt = AnimationUtils.loadAnimation(
							this, R.anim.shake);
					pwd_editxt.startAnimation(shakePwd_editxt);
					ApplicationUtils.showToastShort(ForgetSuccessActivity.this, "请输入新密码");
				} else if (TextUtils.isEmpty(repwd_editxt.getText().toString()
						.trim())) {
					Animation shakeRepwd_editxt = AnimationUtils
							.loadAnimation(this, R.anim.shake);
					repwd_editxt.startAnimation(shakeRepwd_editxt);
					ApplicationUtils
							.showToastShort(ForgetSuccessActivity.this, "请重新输入密码");
				} else {
					// 判断密码是否一致
					String text_pwd_editxt = pwd_editxt.getText().toString()
							.trim();
					String text_repwd_editxt = repwd_editxt.getText()
							.toString().trim();
					// The length rule is checked before equality, so a bad length clears both
					// fields even when they match.
					if (!jugdePwd(text_pwd_editxt)) {
						ApplicationUtils.showToastShort(
								ForgetSuccessActivity.this, "请输入6-20位密码");
						pwd_editxt.setText("");
						repwd_editxt.setText("");
					} else {
						// Only a match sends the request. A mismatch clears just the confirmation
						// field and keeps the first entry.
						if (text_pwd_editxt.equals(text_repwd_editxt)) {
							repwd_editxt.setEnabled(false);
							pwd_editxt.setEnabled(false);
							doneBtn.setEnabled(false);
							// 提交密码
							getResetPwd_Url = UserClient.resetPassword(this,
									this.btrh, phone_text, verifyCode_text,
									text_pwd_editxt);
							MyLog.d("getResetPwd_Url+" + getResetPwd_Url);
						} else {
							repwd_editxt.setText("");
							ApplicationUtils.showToastShort(
									ForgetSuccessActivity.this, "两次密码不一样");
						}
					}
				}
			}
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

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// Unlocks the inputs first, so they are editable again on every outcome, including an
		// empty body.
		pwd_editxt.setEnabled(true);
		repwd_editxt.setEnabled(true);
		doneBtn.setEnabled(true);
		// 对数据进行处理
		if (TextUtils.isEmpty(responseString)) {
			ApplicationUtils.showToastShort(ForgetSuccessActivity.this,
					"服务器错误，请稍后再试");
		} else if (getResetPwd_Url.equals(apiUrl)) {
			BaseObj baseObj = JSONObject.parseObject(responseString,
					BaseObj.class);
			String status = baseObj.getStatus();
			if (status.equals("0")) {
				repwd_editxt.setText("");
				pwd_editxt.setText("");
				pwd_editxt.requestFocus();
				ApplicationUtils.showToastShort(ForgetSuccessActivity.this,
						"重置密码失败,请重试");
			} else if (status.equals("1")) {
				// Clears the fields before going to the login screen, and finish() takes this
				// screen off the back stack.
				pwd_editxt.setText("");
				repwd_editxt.setText("");
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivity.class);
				startActivity(intent);
				this.finish();
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils
				.showToastShort(ForgetSuccessActivity.this, "服务器错误，请稍后再试");
		pwd_editxt.setEnabled(true);
		repwd_editxt.setEnabled(true);
		doneBtn.setEnabled(true);
	}

	// 密码长度为6~20个字符
	public static boolean jugdePwd(String content) {
		// Counts each character from U+4E00 to U+9FBB as two and every other character as one. The
		// total must be 6 to 20. Example: "abc中文" is 5 characters plus 2 extra, giving 7, so it
		// passes. "abcde" gives 5 and fails, and eleven such ideographs give 22 and fail.
		int count = 0;
		int len = content.length();
		for (int i = 0; i < len; i++) {
			if ('\u4E00' <= content.charAt(i) && content.charAt(i) <= '\u9fbb') {
				count++;
			}
		}
		int totalCount = content.length() + count;
		return ((totalCount >= 6) && (totalCount <= 20)) ? true : false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetSuccessScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetSuccessScreen");
		MobclickAgent.onPause(this);
	}
}
