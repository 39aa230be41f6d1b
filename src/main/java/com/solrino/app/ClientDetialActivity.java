/*
 * Shows one client's details and lets the user call, text, schedule and rate that client. Every
 * request goes through ClientlistClient with the shared handler btrh and returns a URL string,
 * which is stored in a field. onSuccess then matches the incoming apiUrl against those fields to
 * tell the responses apart. A call started from the menu is timed until onResume, which submits
 * the call record and, when isWait is "true", opens a follow-up dialog. Choosing give-up in that
 * dialog shows an undo bar; when the bar closes without undo, level "2" is committed and the
 * screen finishes.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.solrino.app.adapter.FollowUpListAdapter;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.ClientlistClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.solrino.app.reqdatamode.ClientsDetailObj;
import com.solrino.app.reqdatamode.ClientsInfoObj;
import com.solrino.app.widget.DialogConnectSuccess;
import com.solrino.app.widget.DialogFullCommon;
import com.solrino.app.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the response listener for every request it sends and as the click listener for the three
 * intention-level images.
 */
public class ClientDetialActivity extends SherlockActivity implements ITextResponseListener, OnClickListener {

	private static final String TAG = "ClientDetialActivity";
	private TextView clientNameView;
	private View detailview;
	private TextView mentdateView;
	private ListView followUpLogListView;
	private String changeClientLevelUrl;
	private ImageView levelAView, levelBView, levelCView;
	private TextView atext, btext, ctext;

	private DialogConnectSuccess dialogConnect;
	private String commitLevelUrl;
	private String commitCallUrl;
	private String appointmentDate;
	private String appointmentTimeUrl;
	/**
	 * Request code for SetCalendarActivity; onActivityResult handles a result only when it carries
	 * this code and RESULT_OK.
	 */
	static final int setTimeRequestCode = 42;
	private BaseTextResponserHandle btrh;
	private String clientId;
	private String clientphone;
	private String clientname;
	private String clientType;
	
	private String clientState;
	/**
	 * Holds the text "true" or "false" rather than a boolean; only the exact string "true" makes
	 * onResume open the follow-up dialog.
	 */
	private String isWait = "false";
	boolean inCall = false;//打电话临时标识，在拨打电话时赋值
	/**
	 * Stays 0 until a call is started, and onResume skips submitting a call record while it is 0.
	 */
	private long startCallTime = 0;
	private long endCallTime;
	private View tuiView;
	private View setTimeView;

	/**
	 * 客户得详情数据
	 */
	private ClientsDetailObj cDetailObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientdetail_activity);
        
		Intent mtIntent = getIntent();

		ActionBar ab = getSupportActionBar();
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);

		ab.setTitle("客户详情");

		// These extras are only initial values; a successful detail response replaces name, phone
		// and type.
		clientId = mtIntent.getStringExtra("clientId");
		clientphone = mtIntent.getStringExtra("clientPhone");
		clientname = mtIntent.getStringExtra("clientName");
		clientState = mtIntent.getStringExtra("clientState");
		clientType = mtIntent.getStringExtra("clientType");
		/*
		 * 为"true"时，通话结束回到本页后弹出对话框
		 */
		isWait = mtIntent.getStringExtra("isWait");
		// A missing extra becomes "false", so a screen opened without isWait never shows the
		// post-call dialog.
		if (TextUtils.isEmpty(isWait)) {
			isWait = "false";
		}
		detailview = findViewById(R.id.detailview);
		clientNameView = (TextView) findViewById(R.id.clientnameview);
		clientNameView.setText(clientname);
		// Returning false does not consume the long click, so the view's normal long-click
		// handling still runs after the helper is called.
		clientNameView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ApplicationUtils.startHideTestActivity(ClientDetialActivity.this);
				return false;
			}
		});
		tuiView = findViewById(R.id.tui_view);
		// Only client type "2" shows this view; onSuccess repeats the same check with the type
		// from the server.
		if ("2".equals(clientType)) {
			tuiView.setVisibility(View.VISIBLE);
		}else{
			tuiView.setVisibility(View.GONE);
		}
		setTimeView = findViewById(R.id.settimeview);
		
		levelAView = (ImageView) findViewById(R.id.A_intention);// 意向等级
		levelAView.setOnClickListener(this);
		
		levelBView = (ImageView) findViewById(R.id.B_intention);// 意向等级
		levelBView.setOnClickListener(this);
		
		levelCView = (ImageView) findViewById(R.id.C_intention);// 意向等级
		levelCView.setOnClickListener(this);
		
		mentdateView = (TextView) findViewById(R.id.mentdate_view);
		// Starts from the time saved locally for this client, and is overwritten if the server
		// returns an appointment date.
		mentdateView.setText(AppPref.getNofitTime(this, clientId));
		
		followUpLogListView = (ListView) findViewById(R.id.followUpLogListView);// 跟进列表

		atext = (TextView) findViewById(R.id.A_text);// A图下的文字
		btext = (TextView) findViewById(R.id.B_text);// B图下的文字
		ctext = (TextView) findViewById(R.id.C_text);// C图下的文字

		setTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ClientDetialActivity.this, SetCalendarActivity.class);
				// The current time text travels in the intent action, and the chosen time comes
				// back the same way in onActivityResult.
				intent.setAction(mentdateView.getText().toString());
				startActivityForResult(intent, setTimeRequestCode);
			}
		});
		
		// 先获取客户详情
		btrh = new BaseTextResponserHandle(this);
		// With no network no detail request is sent, so clientDetailUrl stays null and no response
		// can match it.
		if (ApplicationUtils.isNetworkAvailable(this, true)) {
			clientDetailUrl = ClientlistClient.getClientDetail(this, btrh,
					clientId);
		}

		// The undo popup has to exist before the dialog's give-up button can show it.
		initPopupWin();
		showGui();
		
	}
	
	/**
	 * Handles the post-call dialog: buttons 1 and 2 commit levels "1" and "3" at once, and button
	 * 3 defers level "2" to the undo bar.
	 */
	View.OnClickListener dialogConnectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_connect_1:
				MobclickAgent.onEvent(ClientDetialActivity.this, "click_intension");
				commitLevelUrl = ClientlistClient.commitLevel(
						ClientDetialActivity.this, btrh, clientId, "1");
				break;

			case R.id.button_connect_2:
				MobclickAgent.onEvent(ClientDetialActivity.this, "click_keep_follow");
				commitLevelUrl = ClientlistClient.commitLevel(
						ClientDetialActivity.this, btrh, clientId, "3");
				break;
			case R.id.button_connect_3:// 暂时放弃

				MobclickAgent.onEvent(ClientDetialActivity.this, "click_giveup_follow");
				// Re-arms the commit flag, so an undo on an earlier give-up does not cancel this
				// one.
				isCommitLevel = true;
				if (mUndoText != null) {
					mUndoText.setText("已将" + clientname + "从客户清单删除");
				}
				showPopupWin();
				break;

			default:
				break;
			}

			// Runs after every button, including unknown ids, so the dialog always closes.
			dialogConnect.onDimess();

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem smsItem = menu.add(Menu.NONE, 1, Menu.NONE, "短信");
		smsItem.setIcon(R.drawable.sendmessage);
		smsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem callItem = menu.add(Menu.NONE, 0, Menu.NONE, "电话");
		callItem.setIcon(R.drawable.sendcall);
		callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Item ids 0 and 1 are the ones given to the call and SMS items in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			MobclickAgent.onEvent(this, "click_call");
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + clientphone));
			ClientDetialActivity.this.startActivity(phoneIntent);
			// 记录
			startCallTime = System.currentTimeMillis();
			// Together with startCallTime, this lets onResume know that the user is coming back
			// from a call started here.
			inCall = true;

			break;
		case 1: {
			MobclickAgent.onEvent(this, "click_message");
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + clientphone));
			// Pre-fills the message body with an empty string.
			intent.putExtra("sms_body", "");
			startActivity(intent);

			break;
		}
		case android.R.id.home: {
			// Up navigation opens MainActivity explicitly and then closes this screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d2c(responseString);

		// Every API gets the same toast on an empty body, whichever request it answers.
		if (TextUtils.isEmpty(responseString)) {
			ApplicationUtils.showToastShort(this, "服务器错误，请稍后再试");

		} else {
			// Independent ifs, not else-if: each stored URL is checked in turn, and a null field
			// never matches.
			if (apiUrl.equals(clientDetailUrl)) {// 客户详情
				cDetailObj = JSONObject.parseObject(responseString,
						ClientsDetailObj.class);
				ClientsDetailObj.ClientDetialData detailData = cDetailObj.getData();
				// Fields and views are only updated when the status is OK and data exists;
				// otherwise the server's detail text is shown, or a generic error if it is empty.
				if (cDetailObj.isOK() && detailData != null) {
					
					clientname = detailData.getClientName();
					clientphone = detailData.getClientPhone();
					clientType = detailData.getClientType();
					if ("2".equals(clientType)) {
						tuiView.setVisibility(View.VISIBLE);
					}else{
						tuiView.setVisibility(View.GONE);
					}
					clientNameView.setText(detailData.getClientName());

					// 填充跟踪日志列表
					ArrayList<ClientsDetailObj.FollowUpLog> followUpLogs = detailData
							.getFollowUpLog();
					// With no logs the adapter is left unset, so the list shows nothing.
					if (null != followUpLogs && followUpLogs.size() > 0) {
						FollowUpListAdapter followUpListAdapter = new FollowUpListAdapter(
								this, followUpLogs);
						followUpLogListView.setAdapter(followUpListAdapter);
					}

					String level = detailData.getClientLevel();
					if (!TextUtils.isEmpty(level)) {
						setClientLevel(level);
					}

					appointmentDate = detailData.getAppointmentDate();
					// "0" counts as no appointment, which keeps the locally saved time shown from
					// onCreate.
					if (!TextUtils.isEmpty(appointmentDate)
							&& !appointmentDate.equals("0")) {
						appointmentDate = ApplicationUtils
								.getLastModifiedFomatForChina(appointmentDate);
						mentdateView.setText(appointmentDate);
					}

				} else {
					if (TextUtils.isEmpty(cDetailObj.getDetail())) {
						ApplicationUtils.showToastShort(
								getApplicationContext(), "服务器错误，请稍后再试");
						
					} else {
						ApplicationUtils.showToastShort(
								getApplicationContext(), cDetailObj.getDetail());
					}
				}
			}

			if (apiUrl.equals(changeClientLevelUrl)) {// 客户意向等级
				BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
				if (Obj.getStatus().equals("0")) {
				}

			}

			if (apiUrl.equals(commitCallUrl)) {// 提交打电话
				ClientsInfoObj cObj = JSONObject.parseObject(responseString,
						ClientsInfoObj.class);
				if (cObj.getStatus().equals("1")) {
				}
			}
			if (apiUrl.equals(commitLevelUrl)) {// 提交等级
				
				// A parse failure here ends onSuccess at once, so the appointment check below is
				// skipped for this response.
				try {
					ClientsInfoObj cObj = JSONObject.parseObject(responseString,
							ClientsInfoObj.class);
					if (cObj.getStatus().equals("1")) {
					}
				} catch (Exception e) {
					return;
				}
			}
			if (apiUrl.equals(appointmentTimeUrl)) {// 预约接口
				MyLog.d("预约接口：" + appointmentTimeUrl);
				MyLog.d("预约：" + responseString);
				BaseObj bjBaseObj = JSONObject.parseObject(responseString, BaseObj.class);
				bjBaseObj.isOK();
			}

		}

	}

	/**
	 * Resets all three captions to the neutral color, then highlights only the matching letter. An
	 * unknown value such as "d" leaves the images as they were.
	 */
	private void setClientLevel(String level) {
		atext.setTextColor(getResources().getColor(R.color.black_60_color));
		btext.setTextColor(getResources().getColor(R.color.black_60_color));
		ctext.setTextColor(getResources().getColor(R.color.black_60_color));
		if (TextUtils.isEmpty(level)) {
			levelAView
					.setImageResource(R.drawable.intention_a);
			levelBView
					.setImageResource(R.drawable.intention_b);
			levelCView
					.setImageResource(R.drawable.intention_c);
		} else {
			if (level.equals("a")) {
				levelAView
						.setImageResource(R.drawable.level_a_checked);
				levelBView
						.setImageResource(R.drawable.intention_black_b);
				levelCView
						.setImageResource(R.drawable.intention_black_c);
				atext.setTextColor(getResources().getColor(
						R.color.circleacolor));
			} else if (level.equals("b")) {
				levelAView
						.setImageResource(R.drawable.intention_black_a);
				levelBView
						.setImageResource(R.drawable.level_b_checked);
				levelCView
						.setImageResource(R.drawable.intention_black_c);
				btext.setTextColor(getResources().getColor(
						R.color.circlebcolor));
			} else if (level.equals("c")) {
				levelAView
						.setImageResource(R.drawable.intention_black_a);
				levelBView
						.setImageResource(R.drawable.intention_black_b);
				levelCView
						.setImageResource(R.drawable.level_c_checked);
				ctext.setTextColor(getResources().getColor(
						R.color.circleccolor));
			}
		}
	}
	/**
	 * Set in onCreate from the detail request and matched in onSuccess.
	 */
	private String clientDetailUrl;

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {

		MyLog.d2c(statusCode + ":" + responseString);
		MyToast.showSorry(this, "服务器错误,请稍后再试!");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 选择预约时间
		 if (requestCode == setTimeRequestCode && resultCode == Activity.RESULT_OK) {
			 // The picked time string comes back as the result intent's action.
			 String setTime = data.getAction();
			 
			 mentdateView.setText(setTime);
			 //获得调用的时间毫秒数，若为空则为0
			 long appointmentMillis = 0;
			 
			 // The Calendar extra is read only when the time text is non-empty. An empty text
			 // clears the saved time and sends "0" as the appointment.
			 Calendar calendar = (Calendar)data.getSerializableExtra("myCalendar");
			 //若不为空则转换为毫秒数
			if (!TextUtils.isEmpty(setTime)) {
				appointmentMillis = calendar.getTimeInMillis();
				//调用闹钟
				 ApplicationUtils.setAlarmTime(this, calendar);
				 //保存预约时间
				AppPref.saveNofitTime(this, clientId, setTime);
				calendar.getTimeInMillis();
			} else {
				//清空
				AppPref.saveNofitTime(this, clientId, null);
			}
			
			 MyLog.d("预约的clientId:" + clientId);
			 // Sends the appointment in milliseconds as a string, for example "0" when the time
			 // was cleared.
			 appointmentTimeUrl = ClientlistClient
						.commitAppointmentTime(this, btrh, clientId, appointmentMillis + "");

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		// 提交通话记录
		if (inCall) {
			// The record is sent only with a network and a recorded start time; otherwise it is
			// dropped, because inCall is reset below either way.
			if (ApplicationUtils.isNetworkAvailable(this, true)&&startCallTime!=0) {
				endCallTime = System.currentTimeMillis();
				// Measures the time from tapping call until this screen resumes; for example, a
				// start at 1000 and an end at 61000 gives "60000".
				long tmpCallingTime = endCallTime - startCallTime;
				commitCallUrl = ClientlistClient.commitCalling(this, btrh,
						clientId, clientphone, tmpCallingTime + "",
						startCallTime + "", endCallTime + "");
				// The dialog is created anew on each qualifying resume and wired to
				// dialogConnectClickListener.
				if ("true".equals(isWait)) {
					dialogConnect = new DialogConnectSuccess(this);
					dialogConnect
							.setBtnListener(dialogConnectClickListener);
					dialogConnect.onShow();

				}
				

			}
			// Cleared on every resume that follows a call, so the record is sent at most once per
			// call.
			inCall = false;
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 弹出底部的撤销提示框，5秒后自动关闭
	 */
	private void showPopupWin() {
		// Places the bar at the bottom center, 25 dp up, for example 75 px at density 3.
		mUndoPopup.showAtLocation(detailview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				(int) (25 * mDensity));

		// Closing the bar triggers the dismiss listener, so if the user does nothing for 5
		// seconds, level "2" is committed.
		detailview.postDelayed(new Runnable() {
			public void run() {
				if (mUndoPopup != null) {
					mUndoPopup.dismiss();
				}
			}
		}, 5000);
	}

	private Button mUndoButton;
	private TextView mUndoText;
	private PopupWindow mUndoPopup;
	private float mDensity;

	/**
	 * True means closing the undo bar commits give-up; UndoHandler sets it to false before
	 * dismissing.
	 */
	private boolean isCommitLevel = true;

	/**
	 * 初始化撤销窗口
	 */
	private void initPopupWin() {
		LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once from the application's inflater; its button and text are kept in fields for
		// later use.
		final View v = inflater.inflate(R.layout.undo_popup, null);
		mUndoButton = (Button) v.findViewById(R.id.undo);
		mUndoText = (TextView) v.findViewById(R.id.text);
		mUndoButton.setOnClickListener(new UndoHandler());
		mDensity = MyApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		mUndoPopup = new PopupWindow(v);
		mUndoPopup.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				/*
				 * 提交放弃跟进
				 */
				
				if (isCommitLevel ) {//如果用户未撤销，则提交放弃
					// Uses the application context, and finishes this screen only when give-up
					// goes ahead.
					commitLevelUrl = ClientlistClient.commitLevel(
							MyApplication.getInstance(), btrh, clientId, "2");
					finish();
					
				}
				
			}
		});
		mUndoPopup.setAnimationStyle(R.style.fade_animation);
		// Picks the bar width by screen width in dp; for example, 1080 px at density 3 is 360 dp,
		// which falls in the under-500 bucket and gives 330 dp, or 990 px.
		int screenWidthDp = (int) (MyApplication.getInstance().getResources()
				.getDisplayMetrics().widthPixels / mDensity);
		//设置宽高  w*h
		if (screenWidthDp < 300) {
			mUndoPopup.setWidth((int) (280 * mDensity));
		} else if (screenWidthDp < 350) {
			mUndoPopup.setWidth((int) (300 * mDensity));
		} else if (screenWidthDp < 500) {
			mUndoPopup.setWidth((int) (330 * mDensity));
		} else {
			mUndoPopup.setWidth((int) (450 * mDensity));
		}
		
		// A fixed height of 56 dp.
		mUndoPopup.setHeight((int) (56 * mDensity));

	}

	// Hides the undo bar.
	public void discardUndo() {
			// Dismisses without touching isCommitLevel, so whatever the flag holds decides whether
			// give-up is committed.
			mUndoPopup.dismiss();
	}

	private class UndoHandler implements OnClickListener {
		public void onClick(View v) {
			// Must come before dismiss, because the dismiss listener reads this flag.
			isCommitLevel = false;
			if (mUndoPopup != null) {
				mUndoPopup.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {//意向等级选择
		
		// Every click first resets the captions to neutral, including clicks that match no case.
		atext.setTextColor(getResources().getColor(R.color.black_60_color));
		btext.setTextColor(getResources().getColor(R.color.black_60_color));
		ctext.setTextColor(getResources().getColor(R.color.black_60_color));

		switch (v.getId()) {
		case R.id.A_intention:
			MobclickAgent.onEvent(this, "click_intension_a");
			
			levelAView
					.setImageResource(R.drawable.level_a_checked);
			levelBView
					.setImageResource(R.drawable.intention_black_b);
			levelCView
					.setImageResource(R.drawable.intention_black_c);
			atext.setTextColor(getResources().getColor(
					R.color.circleacolor));
			// The new level is shown before the server answers; the response is only matched
			// through changeClientLevelUrl.
			changeClientLevelUrl = ClientlistClient
					.changeClientLevel(this, btrh, clientId, "a");
			break;
		case R.id.B_intention:
			MobclickAgent.onEvent(this, "click_intension_b");
			
			levelBView
					.setImageResource(R.drawable.level_b_checked);
			levelAView
					.setImageResource(R.drawable.intention_black_a);
			levelCView
					.setImageResource(R.drawable.intention_black_c);
			btext.setTextColor(getResources().getColor(
					R.color.circlebcolor));
			changeClientLevelUrl = ClientlistClient
					.changeClientLevel(this, btrh, clientId, "b");
			break;
		case R.id.C_intention:
			MobclickAgent.onEvent(this, "click_intension_c");
			
			levelAView
					.setImageResource(R.drawable.intention_black_a);
			levelBView
					.setImageResource(R.drawable.intention_black_b);
			levelCView
					.setImageResource(R.drawable.level_c_checked);
			ctext.setTextColor(getResources().getColor(
					R.color.circleccolor));
			changeClientLevelUrl = ClientlistClient
					.changeClientLevel(this, btrh, clientId, "c");
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 显示联系客户引导
	 */
	private void showGui(){
		// Shows the guide only while the saved flag is false, and the flag is set after the first
		// showing, so it appears once.
		if (!AppPref.getRemind2(MyApplication.getInstance().getApplicationContext())) {
			// The one-second delay lets setTimeView be laid out, so that its screen location is
			// valid.
			setTimeView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					 int[] location = new int[2];
			        setTimeView.getLocationOnScreen(location);
			        int x = location[0];
			        int offsetY = ApplicationUtils.dip2px(MyApplication.getInstance(), 80);
			        // Raises the guide 80 dp above the top of setTimeView on screen.
			        int y = location[1] - offsetY;
			        DialogFullCommon d = new DialogFullCommon(ClientDetialActivity.this);
			        d.setXy(y, R.drawable.forad3);
			        d.onShow();
			        AppPref.saveRemind2(MyApplication.getInstance(), true);
				}
			}, 1000);
	        
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// The undo bar closes with the screen: a give-up not undone is committed now, and the
		// 5-second timer then finds no popup.
		if (mUndoPopup != null) {
			mUndoPopup.dismiss();
		}
		mUndoPopup = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Opens MainActivity first, then the default back handling closes this screen.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

}
