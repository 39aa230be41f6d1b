/*
 * Account tab that fills in the user name, phone and house name from AppPref and shows a badge
 * only when the stored flag is "yes". Button clicks open the tax and mortgage calculators, the
 * password screen, an update check, feedback or logout. The password, update and feedback actions
 * start only when ApplicationUtils reports a connection. Logout runs from a confirmation dialog,
 * clears push registration and stored ids, then returns to the login screen. onResume records this
 * fragment in the application, and onDestroy detaches the global update listener.
 */
package com.solrino.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.widget.DialogTwoCommon;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.ArrayList;

public class UserFragment extends Fragment implements View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private int position;
	private MyApplication application;
	private String getUpdate_Url;
	private BaseTextResponserHandle btrh;

	/**
	 * The position goes into the arguments Bundle, which Android keeps when it re-creates the
	 * fragment, unlike constructor arguments; onCreate reads it back.
	 */
	public static UserFragment newInstance(int position) {
		UserFragment f = new UserFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to come from newInstance; without arguments getArguments() returns
		// null and this line throws.
		position = getArguments().getInt(ARG_POSITION);
		application = (MyApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.user_activity, null);

		Button updatePsw = (Button) mainView.findViewById(R.id.updatePsw);
		updatePsw.setOnClickListener(this);

		Button exits = (Button) mainView.findViewById(R.id.exits);
		exits.setOnClickListener(this);

		TextView name_text = (TextView) mainView.findViewById(R.id.name_text);
		// Long-pressing the name opens a hidden test screen; returning false leaves the long click
		// unconsumed.
		name_text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ApplicationUtils.startHideTestActivity(getActivity());
				return false;
			}
		});
		name_text.setText(AppPref.getUserName(getActivity()));

		Button feedback = (Button) mainView.findViewById(R.id.feedback);
		feedback.setOnClickListener(this);

		TextView phoneText = (TextView) mainView.findViewById(R.id.textView1);
		phoneText.setText(AppPref.getPhone(getActivity()));

		TextView topone_text = (TextView) mainView.findViewById(R.id.topone_text);
		// The constant comes first, so a null flag hides the badge instead of throwing.
		if ("yes".equals(AppPref.getIstopone(getActivity()))) {
			topone_text.setVisibility(View.VISIBLE);
		} else {
			topone_text.setVisibility(View.GONE);
		}

		TextView houseName = (TextView) mainView.findViewById(R.id.houseName);
		houseName.setText(AppPref.getHouseName(getActivity()));
		
		TextView Taxation = (TextView) mainView.findViewById(R.id.taxation);
		Taxation.setOnClickListener(this);
		
		TextView Mortgage = (TextView) mainView.findViewById(R.id.mortgage);
		Mortgage.setOnClickListener(this);
        
		Button updateVersion = (Button) mainView.findViewById(R.id.updateVersion);
		updateVersion.setOnClickListener(this);
		
		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taxation:
			Intent intent_taxation = new Intent();
			intent_taxation.setClass(getActivity(), TaxCounterActivity.class);
			startActivity(intent_taxation);
			break;
		case R.id.mortgage:
			Intent intent_mortgage = new Intent();
			intent_mortgage.setClass(getActivity(), MortgageCalculatorActivity.class);
			startActivity(intent_mortgage);
			break;
		case R.id.updatePsw:
			MobclickAgent.onEvent(getActivity(), "click_modify_password");
			if (ApplicationUtils.isNetworkAvailable(getActivity(), true)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UpdatePswAcitivty.class);
				startActivity(intent);
			}
			break;

		case R.id.updateVersion:
			
			MobclickAgent.onEvent(getActivity(), "click_check_update");
			if (ApplicationUtils.isNetworkAvailable(getActivity(), true)) {
				
				// Auto popup is turned off and the listener is set before forceUpdate() runs. The
				// dialog therefore appears only for status 0, and status values outside 0 to 3 are
				// ignored.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
						case UpdateStatus.Yes: // has update
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
							break;
						case UpdateStatus.No: // has no update
							ApplicationUtils.showToastShort(getActivity(), "没有更新");
							break;
						case UpdateStatus.NoneWifi: // none wifi
							ApplicationUtils.showToastShort(getActivity(), "没有wifi连接， 只在wifi下更新");
							break;
						case UpdateStatus.Timeout: // time out
							ApplicationUtils.showToastShort(getActivity(), "超时");
							break;
						}
					}
				});
				// The check result arrives asynchronously in the listener registered above.
				UmengUpdateAgent.forceUpdate(getActivity());
			}

		
			break;
		
		case R.id.feedback:
			if (ApplicationUtils.isNetworkAvailable(getActivity(), true)) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			}
			break;
		case R.id.exits:
			MobclickAgent.onEvent(getActivity(), "click_logout");
			// The logout steps run only when the dialog's button is pressed; opening the dialog
			// alone changes nothing.
			DialogTwoCommon logoutDialog = new DialogTwoCommon(getActivity());
			logoutDialog.setBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first so the dialog is gone before the host activity finishes.
					logoutDialog.onDimess();
					// 反注册 百度
					ArrayList<String> pushTags = new ArrayList<String>();
					// The tags are the stored phone and "agent". They are read before
					// savePhone(null) below clears the phone, so this order matters.
					pushTags.add(AppPref.getPhone(getActivity().getApplicationContext()));
					pushTags.add("agent");
					PushManager.delTags(getActivity().getApplicationContext(), pushTags);
					// Baidu push delivery is stopped only after the tags have been removed.
					PushManager.stopWork(getActivity());
					// Clears the stored user id, phone, house id and top flag.
					AppPref.saveUserId(getActivity(), null);
					AppPref.savePhone(getActivity(), null);
					AppPref.saveHousesId(getActivity(), null);
					AppPref.saveIstopone(getActivity(), null);
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserLoginActivity.class);
					// The login screen starts before the host finishes, so pressing back on it
					// does not return to this tab.
					startActivity(intent);
					getActivity().finish();
				}
			});
			logoutDialog.onShow();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this fragment as the application's most recently resumed fragment each time it
		// becomes visible.
		application.mLastFragment = this;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 更新检测的监听是全局的: 界面关闭后不再回调到本界面
		UmengUpdateAgent.setUpdateListener(null);
	}

	

	

}
