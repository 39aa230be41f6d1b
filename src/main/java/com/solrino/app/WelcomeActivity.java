/*
 * Shows the splash screen for at least one second while the server is asked whether this version
 * must update. Leaving needs three flags: isTimeUp (the timer fired), isForceChecked (the check
 * returned) and isForceFinish cleared (no forced update pending). Whichever of the timer or the
 * reply arrives second calls gotoMainView. A forced update hands over to the Umeng update agent,
 * whose dialogs block the way forward. Without network, the screen leaves after one second without
 * waiting for the check.
 */
package com.solrino.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.UserClient;
import com.solrino.app.reqdatamode.ForceUpdateObj;
import com.solrino.app.widget.DialogManager;
import com.solrino.app.widget.IDialogClickCallback;
import com.solrino.app.widget.ProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 欢迎界面类
 * 
 */
public class WelcomeActivity extends Activity implements
		ITextResponseListener {

	private static final String TAG = "WelcomeActivity";
	private ViewPager pager;
	private LinearLayout goto_llt;
	private boolean isOne;
	private ArrayList<View> views;
	private float x1 = 0, x2 = 0;
	private float y1 = 0, y2 = 0;
	private int selectPosition = 0;
	boolean isFirstOpen = true;
	private BaseTextResponserHandle btrh;
	private String forceUrl;
	/**
	 * While true, neither the timer nor onForceChecked may navigate. It is set only when the
	 * server sends isforce "Y", and cleared when the update agent reports nothing to install.
	 */
	private boolean isForceFinish = false;// 决定是否开启定时器的 变量
	private boolean isForceChecked = false;// 强制更新检测是否已返回
	private boolean isTimeUp = false;// 欢迎页的1秒是否已过
	/**
	 * Download size as reported by the update agent. sizeDouble holds the same size in MB, rounded
	 * to two decimals, for the progress dialog.
	 */
	private String size="0d";
	private double sizeDouble=0.0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		//btrh访问云端固定数据－－比如：强制更新的检测阀
		btrh=new BaseTextResponserHandle(this);
		
		View bgView=findViewById(R.id.bg_view);
		
		// The check is sent before the timer is posted, so its reply can arrive on either side of
		// the one-second mark. For example, a reply at 300 ms sets isForceChecked but waits,
		// because isTimeUp is still false; at 1000 ms the timer sees both flags and leaves.
		forceUpdate();
		
		if(ApplicationUtils.isNetworkAvailable(WelcomeActivity.this,true)){
			bgView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 强制更新检测返回前不离开, 由onForceChecked进入
					isTimeUp = true;
					if(isForceChecked && !isForceFinish){
						gotoMainView();
					}
				}
			}, 1000);
		}else{
			// Offline path: isTimeUp is never set here, so this timer is the only exit, however
			// the update check ends.
			bgView.postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoMainView();
				}
			}, 1000);
		}		
		
	}
	
	private void gotoMainView(){
		// The flag is read before saveIsOne(false) below. The guide therefore shows only on the
		// first launch, and later launches choose login or main by whether a user id is saved.
		isOne = AppPref.getIsOne(WelcomeActivity.this);
		Intent intent = new Intent();
		if (isOne) {
			intent.setClass(WelcomeActivity.this, GuideActivity.class);
		} else {//非第一次安装
			if (TextUtils.isEmpty(AppPref.getUserId(WelcomeActivity.this))) {
				intent.setClass(WelcomeActivity.this,
						UserLoginActivity.class);
			} else {
				intent.setClass(WelcomeActivity.this,
						MainActivity.class);
			}
		}
		AppPref.saveIsOne(WelcomeActivity.this, false);
		startActivity(intent);
		// Finishing keeps Back on the next screen from returning to the splash.
		finish();
	}

	private void forceUpdate() {
		// The returned request URL is kept so that onSuccess can recognise this reply by comparing
		// it with apiUrl.
		forceUrl = UserClient.forceUpdate(this, btrh, "robguest", ApplicationUtils.getVersionCode(this)+"", "android");
		 MyLog.d("强制更新接口"+forceUrl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// An empty reply only shows a toast. It still reaches onForceChecked below, so navigation
		// goes ahead.
		if (TextUtils.isEmpty(responseString)) {
			ApplicationUtils.showToastShort(this, "服务器错误，请稍后再试");
		}

		// 强制更新接口,获得返回结果
		else if (apiUrl.equals(forceUrl)) {

			ForceUpdateObj cObj = JSONObject.parseObject(responseString,
					ForceUpdateObj.class);
			ForceUpdateObj.ForceUpdateData forceUpdateData = cObj.getData();
			// Only "Y", in any letter case, forces an update. A reply that is not OK, has null
			// data or has any other isforce value lets navigation proceed.
			if (cObj.isOK() && forceUpdateData != null) {
				String isforce = forceUpdateData.getIsforce();// N或Y Y为强制更新
				String needed = forceUpdateData.getNeeded();
				String updateMessage = forceUpdateData.getUpdateMessage();
				String uri = forceUpdateData.getUri();
				String isize = forceUpdateData.getSize();// 包大小

				MyLog.d("强制更新返回结果" + forceUpdateData.toString());
				if ("Y".equalsIgnoreCase(isforce)) {
					// Set before onForceChecked runs at the end of this method, so that call marks
					// the check done without navigating.
					isForceFinish = true;
					forceDoUpdate();
				}
			}
		}
		onForceChecked();
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		onForceChecked();
	}

	/** 强制更新检测已返回: 不需强制更新且1秒已过时进入下一页 */
	private void onForceChecked() {
		// Also called from the update listener's default case, so it can run after the HTTP reply
		// has already set this flag.
		isForceChecked = true;
		if (isTimeUp && !isForceFinish) {
			gotoMainView();
		}
	}

	private void forceDoUpdate() {
		UmengUpdateAgent.setDefault();// 在调用update(Context context)方法前,调用此API

		UmengUpdateAgent.setUpdateCheckConfig(false);// 在调用update(Context context)方法前,调用此API

		// 在获取到更新后,是否由SDK自行弹出更新提示框,
		// 设为false时由应用自己显示更新提示
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateOnlyWifi(false);// 设定为false时，在wifi和非wifi网络状态下均适用
		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse response) {
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					// The size string is divided by 1024 twice and rounded by formatting and
					// parsing it back. For example, "3670016" gives 3.5, and 1.23456 formats as
					// "1.23" and parses to 1.23. Any NumberFormatException sets 0.0.
					size = response.target_size;
					try{
						 sizeDouble=Double.parseDouble(size)/1024/1024;
						 DecimalFormat df = new DecimalFormat("#####0.00");
						 sizeDouble = Double.parseDouble(df.format(sizeDouble));
					}catch(NumberFormatException e){
						sizeDouble=0.0;
					}
					 
					// "Continue" starts the download of the returned package, and "Exit" finishes
					// the activity. Neither button clears isForceFinish, so the screen never moves
					// on to the next page.
					Dialog dialog = DialogManager
							.showCustomDialog(WelcomeActivity.this, "提示",
									"抱歉,您必须升级才能正常使用应用", "继续更新", "退出应用",
									new IDialogClickCallback() {
										@Override
										public void onPositiveClick(Dialog dialog) {
											UmengUpdateAgent.startDownload(
													WelcomeActivity.this,
													response);
											dialog.dismiss();
										}

										@Override
										public void onNegativeClick(Dialog dialog) {
											dialog.dismiss();
											WelcomeActivity.this.finish();
										}

									});

					// Not cancelable, so the Back key cannot dismiss the prompt and leave the
					// forced update behind.
					dialog.setCancelable(false);

					break;
				// This case is reached on mobile data. "Continue" first installs a download
				// listener that drives a progress dialog, then starts the download. "Exit" only
				// closes this dialog, and the screen stays put because isForceFinish remains true.
				case UpdateStatus.NoneWifi:
					Dialog dialog2 = DialogManager
							.showCustomDialog(WelcomeActivity.this, "提示",
									"您的当前网络为运营商流量,下载更新可能耗费较多", "继续更新", "退出应用",
									new IDialogClickCallback() {
										@Override
										public void onPositiveClick(
												final Dialog dialog) {

											UmengUpdateAgent
													.setDownloadListener(new UmengDownloadListener() {
														// The progress dialog is created when this listener
														// object is constructed, which is when the user taps
														// continue and before any download callback arrives.
														ProgressDialog.Builder builder = DialogManager
																.showProgressDialog(
																		WelcomeActivity.this,
																		"下载",
																		"取消下载",
																		null,
																		100,
																		sizeDouble,
																		new IDialogClickCallback() {

																			@Override
																			public void onPositiveClick(
																					Dialog dialog) {
																				dialog.dismiss();
																			}
																			@Override
																			public void onNegativeClick(
																					Dialog dialog) {
																				dialog.dismiss();
																			}
																		});

														@Override
														public void OnDownloadStart() {
														}

														@Override
														public void OnDownloadUpdate(
																int progress) {
															Log.e("progress====>",
																	progress
																			+ "");
															// Each progress value reported by the agent is
															// passed on to the dialog. OnDownloadEnd sets it to
															// 100 whatever the result.
															builder.setProgress(progress);
														}

														@Override
														public void OnDownloadEnd(
																int result,
																String file) {
															builder.setProgress(100);
														}
													});

											UmengUpdateAgent
													.startDownload(
															WelcomeActivity.this,
															response);
											dialog.dismiss();
										}

										@Override
										public void onNegativeClick(Dialog dialog) {
											dialog.dismiss();
										}
									});

					dialog2.setCancelable(false);

					break;
				default:
					// 更新服务没有新版本、超时或出错: 不再强制, 照常进入
					isForceFinish = false;
					onForceChecked();
					break;
				}
			}

		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}		

}
