/*
 * Screen for changing the signed-in user's password with an SMS verification code. The send button
 * starts a 60-second countdown. A daemon Timer fires each second and posts a Message to mHandler,
 * which decrements resendSecond and re-enables the button when the countdown ends. onDestroy
 * stores the seconds left and the wall-clock time in AppPref, and initView subtracts the elapsed
 * time to resume the countdown. The confirm button checks the fields before calling
 * UserClient.updatePsw, and replies reach onSuccess or onFailure, where they are matched by URL.
 */
package com.solrino.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.solrino.app.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatePswAcitivty extends SherlockActivity implements View.OnClickListener,ITextResponseListener {

	private EditText tv_verifyCode;
	private EditText newPsw;
	private EditText again_newPsw;
	private Button comfirm;
	/**
	 * Identifiers returned by UserClient for the last request of each kind; onSuccess compares a
	 * reply's apiUrl with them to tell the two replies apart.
	 */
	private String getVerifyCode_Url;
	private String modifyPassword_Url;
	private Button sendCode;
	private String agentPhone;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left before another code may be requested; -1 means there is no countdown to save.
	 * After a finished countdown it stays at 1, which onDestroy still saves but initView then
	 * discards, because 1 minus any elapsed time is not above 1.
	 */
	private long resendSecond=-1;
	private BaseTextResponserHandle btrh;
	private String uid;
	
	private static final String TAG="UpdatePswAcitivty";
	

	// Counts the resend button down once per tick and re-enables it when the countdown ends
	private Handler mHandler = new Handler() {
		// A Handler built without a Looper binds to the creating thread, here the main thread, so
		// these view changes run there although the timer thread sends the messages; msg.what is
		// not read. Trace from 60: ticks show 59 down to 1, and the 60th tick finds 1, cancels the
		// timer and restores the button.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (resendSecond > 1) {
				sendCode.setText(new StringBuilder(String.valueOf(--resendSecond)).append("秒重发验证码").toString());
				sendCode.setBackgroundResource(R.drawable.black_k);
				sendCode.setEnabled(false);
				sendCode.setClickable(false);
				sendCode.setFocusable(false);
			} else {
				timer.cancel();
				sendCode.setText("发送验证码");
				sendCode.setEnabled(true);
				sendCode.setBackgroundResource(R.drawable.green_k);
				sendCode.setClickable(true);
				sendCode.setFocusable(true);
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("修改密码");
		setContentView(R.layout.updatepsw);
		// The response handler, phone and user id are set before initView because the click
		// handlers registered there use them.
		btrh = new BaseTextResponserHandle(this);
		agentPhone = AppPref.getPhone(this);
		uid = AppPref.getUserId(this);
		initView();
		init();

	}

	
	public void initView() {
		
		tv_verifyCode = (EditText) findViewById(R.id.tv_verifyCode);
		sendCode = (Button) findViewById(R.id.sendCode);
		sendCode.setOnClickListener(this);
			
		// Resume a countdown saved when the screen was last closed
		if(AppPref.getVerifyTime(this, "extraTime")!=-1){
			
			// Example: 40 seconds were saved and the screen reopens 15.7 s later. Integer division
			// gives difftime 15, so resendSecond is 25 and the first tick shows 24. If 39 or more
			// seconds have passed, no timer starts and the button keeps its layout state.
			long SavedcurrentTime=AppPref.getVerifyCurrentTime(this, "currentTime");
			long savedTime=AppPref.getVerifyTime(this, "extraTime");
			long currentTime = System.currentTimeMillis();
			long difftime = (currentTime - SavedcurrentTime) / 1000;
			resendSecond=savedTime-difftime;
			if(resendSecond>1){
				sendCode.setBackgroundResource(R.drawable.black_k);
				sendCode.setEnabled(false);
				sendCode.setClickable(false);
				sendCode.setFocusable(false);
					timer= new Timer(true);
					task=new TimerTask() {
					
					@Override
					public void run() {
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}
				};
				timer.schedule(task, 1000, 1000);
			}
			// Clearing the saved values right after reading them keeps a later opening from
			// applying the same countdown again; onDestroy writes fresh ones when needed.
			AppPref.saveVerifyTime(this, "extraTime", -1);   
			AppPref.saveVerifyCurrentTime(this, "currentTime", -1);
		}

		newPsw = (EditText) findViewById(R.id.newPsw);
		again_newPsw = (EditText) findViewById(R.id.again_newPsw);
		comfirm = (Button) findViewById(R.id.comfirm);
		comfirm.setOnClickListener(this);
	}

	public void init() {

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendCode:
			MobclickAgent.onEvent(this, "click_get_code");
			if(TextUtils.isEmpty(agentPhone)){
				ApplicationUtils.showToastShort(this, "用户未登录");
			}else{
				// The countdown starts without waiting for the server's reply, and a reply with
				// status 0 does not stop it.
				resendSecond=60;
				getVerifyCode_Url=UserClient.sendVerifyCode(this,btrh,agentPhone);
				sendCode.setEnabled(false);
				sendCode.setBackgroundResource(R.drawable.black_k);
				sendCode.setClickable(false);
				sendCode.setFocusable(false);
				timer = new Timer(true);
				task=new TimerTask() {
					
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}
					
					
				};
				timer.schedule(task, 1000, 1000);
			}
			
			MyLog.d( "getVerifyCode_Url+"+getVerifyCode_Url);
			
			break;
		case R.id.comfirm:

			MobclickAgent.onEvent(this, "click_finish_setup_password");
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

			// Checks stop at the first failure, in this order: network, empty code, code shorter
			// than 6, empty new password, empty confirmation, password rule, mismatch, reuse of
			// the stored password. Only the empty-field cases shake the field.
			if (ApplicationUtils.isNetworkAvailable(this, true)) {

				if (TextUtils.isEmpty(tv_verifyCode.getText().toString().trim())) {

					tv_verifyCode.startAnimation(shake);
					ApplicationUtils.showToastShort(UpdatePswAcitivty.this, "验证码为空");

				} else if (tv_verifyCode.getText().toString().trim().length() < 6) {

					ApplicationUtils.showToastShort(UpdatePswAcitivty.this, "验证码最少6位数");

				} else if (TextUtils.isEmpty(newPsw.getText().toString().trim())) {

					newPsw.startAnimation(shake);
					ApplicationUtils.showToastShort(UpdatePswAcitivty.this, "请输入新密码");

				} else if (TextUtils.isEmpty(again_newPsw.getText().toString()
						.trim())) {

					again_newPsw.startAnimation(shake);
					ApplicationUtils.showToastShort(UpdatePswAcitivty.this,
							"请确认您的新密码");

				} else {

					String verifyCode = tv_verifyCode.getText().toString()
							.trim();
					String newPassword = newPsw.getText().toString().trim();
					String rePassword = again_newPsw.getText().toString()
							.trim();
                    
					// The rule comes from ForgetSuccessActivity.jugdePwd; the toast describes it
					// to the user as 6 to 20 characters.
					if(!ForgetSuccessActivity.jugdePwd(newPassword)){

						ApplicationUtils.showToastShort(UpdatePswAcitivty.this,"请输入6-20位密码");

					}else{
					if (!newPassword.equals(rePassword)) {

						ApplicationUtils.showToastShort(UpdatePswAcitivty.this,"两次密码不同");
						
					}else if(AppPref.hashPassword(this, rePassword).equals(AppPref.getPassword(this))){
						
						// Compared with the digest of the password stored in AppPref, so reusing it is
						// refused before any request is made.
						ApplicationUtils.showToastShort(this,"跟原密码相同");
					}
						
					else {

						modifyPassword_Url = UserClient.updatePsw(this, btrh,uid,agentPhone, verifyCode, newPassword,rePassword);
						// The URL above is kept for matching the reply, and the inputs stay
						// disabled until onSuccess or onFailure re-enables them, so the form can't
						// be sent twice while a request is pending.
						tv_verifyCode.setEnabled(false);
                    	newPsw.setEnabled(false);
                    	again_newPsw.setEnabled(false);
                        comfirm.setEnabled(false);
						MyLog.d( "modifyPassword_Url+"+modifyPassword_Url);
					}
				}
				}
			}
            
			break;

		default:
			break;
		}
	}

	

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		tv_verifyCode.setEnabled(true);
        newPsw.setEnabled(true);
        again_newPsw.setEnabled(true);
        comfirm.setEnabled(true);
		if(TextUtils.isEmpty(apiUrl)){
			ApplicationUtils.showToastShort(this, "服务器错误");
		}else{
			if(apiUrl.equals(getVerifyCode_Url)){
				
				BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
				String status=Obj.getStatus();
					
					// Status "0" means failure; "1" needs no action since the countdown is already
					// running; any other status is ignored.
					if(status.equals("0")){
						
						ApplicationUtils.showToastShort(this, "获取验证码失败");
					}else if(status.equals("1")){
                         
					}
			}else if(apiUrl.equals(modifyPassword_Url)){
				
				BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
				String status=Obj.getStatus();
				// Only the password fields are cleared; the code is kept, so the user can retry
				// with it.
				if(status.equals("0")){
					newPsw.setText("");
					again_newPsw.setText("");
					ApplicationUtils.showToastShort(this, "修改密码失败，请重试");
				}else if(status.equals("1")){
					// Resetting to -1 and clearing the saved values stops onDestroy from storing a
					// countdown after a successful change; finish() leads to onDestroy, which
					// cancels the timer.
					resendSecond=-1;
					AppPref.saveVerifyTime(this, "extraTime", -1);   
					AppPref.saveVerifyCurrentTime(this, "currentTime", -1);
					finish();
				}
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyToast.showSorry(this, "服务器错误,请稍后再试!");
		tv_verifyCode.setEnabled(true);
        newPsw.setEnabled(true);
        again_newPsw.setEnabled(true);
        comfirm.setEnabled(true);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			 finish();	
			return false;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onDestroy() {
		// Save the remaining countdown so it can be resumed next time
		if(resendSecond!=-1){
			// Example: closed with 30 seconds left, so 30 and the current time are saved for
			// initView to adjust.
			AppPref.saveVerifyTime(this, "extraTime", resendSecond);   
	        AppPref.saveVerifyCurrentTime(this, "currentTime", System.currentTimeMillis());
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	
}
