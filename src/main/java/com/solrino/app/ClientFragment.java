/*
 * Shows the user's clients as a pull-to-refresh expandable list, loaded through ClientlistClient
 * with this fragment as the response listener. Each request call returns its URL, which is kept in
 * a field, and onSuccess matches the callback URL against those fields to tell a list load from a
 * level commit or a call commit. Dialing from a row records the client and the start time. The
 * next onResume reports the call's duration and may show a dialog whose buttons commit a level,
 * with give-up held behind a five-second undo bar. Group expansion is saved before each reload and
 * restored after it.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullToRefreshAnimExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrino.app.adapter.ClientTypeListAdapter;
import com.solrino.app.api.BaseTextResponserHandle;
import com.solrino.app.api.ITextResponseListener;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqclient.ClientlistClient;
import com.solrino.app.reqdatamode.BaseObj;
import com.solrino.app.reqdatamode.ClientsInfoObj;
import com.solrino.app.widget.AnimatedExpandableListView;
import com.solrino.app.widget.DialogConnectSuccess;
import com.solrino.app.widget.DialogFullCommon;
import com.solrino.app.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.TimerTask;

public class ClientFragment extends Fragment implements ITextResponseListener, ClientTypeListAdapter.IOnCall,
		PullToRefreshBase.OnRefreshListener<AnimatedExpandableListView> {
	/**
	 * Set only when the host activity implements IClientFragment; while null, count reports and
	 * the guide overlay are skipped.
	 */
	IClientFragment iClientFragment;
	private static final String TAG = "ClientFragment";
	private static final String ARG_POSITION = "position";
	private BaseTextResponserHandle btrh;
	private String uid;
	private ViewSwitcher emptySwitcher;
	private FragmentActivity mActivity;
	private PullToRefreshAnimExpandableListView pRfAExpView;
	private AnimatedExpandableListView expandableListView;
	public ClientTypeListAdapter clientTypeAdapter;
	/**
	 * URL of the latest list request; onSuccess and onFailure compare against it to route the
	 * response and end the refresh spinner.
	 */
	private String getClients_Url;
	MyApplication application;
	
	private PopupWindow mUndoPopup;
	private Button mUndoButton;
	private TextView mUndoText;
	private float mDensity;
	/**
	 * Set by oncallphone when a call starts and cleared by onResume after reporting it, so each
	 * call is reported once.
	 */
	private boolean isCall = false;
	private long startTime = 0;
	private long endTime = 0;
	private long duration = 0;
	private String commitCallUrl = null;
	/**
	 * Read by the undo popup's dismiss listener. The give-up button sets it true and the undo
	 * button sets it false, and this decides whether dismissal commits level "2".
	 */
	private boolean isCommitLevel = true;
	private String commitLevelUrl = null;
	private boolean isDrop = true;
	private String followId;
	private String state;
	private String clientPhone;
	private String clientNameText;
	private TimerTask task;
	private String isWait = "true";

	// 对话框
	private DialogConnectSuccess dialogConnect;
	private int resendSecond = 0;

	/**
	 * Each message decrements resendSecond while it is above 1. Otherwise it cancels task and, if
	 * isDrop is still true, commits level "2", the give-up code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (resendSecond > 1) {
				resendSecond--;

			} else {
				task.cancel();

				// 倒计时结束仍未选择，自动执行放弃
				if (isDrop)
					commitLevelUrl = ClientlistClient.commitLevel(getActivity(), btrh, followId, "2");
			}
		}
	};

	// 定义一个自己的监听器
	public interface IClientFragment {
		public void changeNumListener(String num);

		public int getCurrentPosition();
	}

	/**
	 * The position is stored in the fragment arguments so the framework can restore it when it
	 * recreates the fragment.
	 */
	public static ClientFragment newInstance(int position) {
		ClientFragment f = new ClientFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// uid is read once here. If it is empty, reloadPage never sends a request for the life of
		// this fragment.
		application = (MyApplication) getActivity().getApplicationContext();
		btrh = new BaseTextResponserHandle(this);
		uid = AppPref.getUserId(mActivity);
		if (TextUtils.isEmpty(uid)) {
			ApplicationUtils.showToastShort(mActivity, "用户未登录");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof IClientFragment) {
			iClientFragment = (IClientFragment) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The empty switcher is wired before data arrives, and the showEmptyView call below then
		// shows child 1 until groups load.
		View mainView = inflater.inflate(R.layout.client_activity, null);
		emptySwitcher = (ViewSwitcher) mainView.findViewById(R.id.empty_view);

		pRfAExpView = (PullToRefreshAnimExpandableListView) mainView.findViewById(R.id.pinnedSectionListView);
		expandableListView = pRfAExpView.getRefreshableView();
		pRfAExpView.setEmptyView(emptySwitcher);
		pRfAExpView.setOnRefreshListener(this);
		expandableListView.setGroupIndicator(null);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupIndex, int childIndex, long id) {
				MobclickAgent.onEvent(getActivity(), "click_customer");
				View timeview = v.findViewById(R.id.clienttime_view);
				Intent detialIntent = new Intent();
				ClientsInfoObj.ClientItem clientItem = clientTypeAdapter.getChild(
						groupIndex, childIndex);
				detialIntent.putExtra("clientId", clientItem.followId);
				detialIntent.putExtra("clientPhone", clientItem.clientPhone);
				detialIntent.putExtra("clientName", clientItem.clientName);
				detialIntent.putExtra("clientState", clientItem.clientState);// 客户状态
				detialIntent.putExtra("clientType", clientItem.clientType);// 客户类型
				// 是否点击超时
				detialIntent.putExtra("isWait", "" + timeview.getTag());
				detialIntent.setClass(getActivity(), ClientDetialActivity.class);
				startActivity(detialIntent);
				// Returning false leaves the click unconsumed, so the list's default child
				// handling still runs after the detail screen starts.
				return false;
			}
		});

		clientTypeAdapter = new ClientTypeListAdapter(mActivity);
		clientTypeAdapter.setiOnCall(this);
		expandableListView.setAdapter(clientTypeAdapter);

		showEmptyView();
		initPopupWin();

		return mainView;
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d2c(statusCode + ":" + responseString);
		if (apiUrl.equals(getClients_Url))
			pRfAExpView.onRefreshComplete();
		// The toast appears only when this fragment was the last one resumed, so hidden fragments
		// fail quietly.
		if (application.mLastFragment == this)
			MyToast.showSorry(getActivity(), "服务器错误,请稍后再试!");
		showEmptyView();
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d2c(responseString);

		if (apiUrl.equals(getClients_Url))
			pRfAExpView.onRefreshComplete();
		if (TextUtils.isEmpty(responseString)) {
			if (application.mLastFragment == this)
				MyToast.showSorry(getActivity(), "服务器错误,请稍后再试!");
		} else {
			if (getClients_Url.equals(apiUrl)) {
				// When the parsed object is OK but has no data, the server detail is toasted. In
				// every branch showEmptyView then syncs the empty view with the adapter.
				ClientsInfoObj cObj = JSONObject.parseObject(responseString, ClientsInfoObj.class);
				if (cObj.isOK()) {
					ClientsInfoObj.ClientGroup clientGroup = cObj.getData();
					if (clientGroup != null) {
						clientTypeAdapter.setData(cObj.getData());
						// Notified also when no group is left, so the old rows go.
						clientTypeAdapter.notifyDataSetChanged();
						if (clientTypeAdapter.getGroupCount() > 0) {
							showExpandGroup();
							// Reports only the item count of group 0 to a host that listens.
							if (iClientFragment != null) {
								iClientFragment.changeNumListener(clientTypeAdapter.getGroup(0).getItems().size() + "");
								// 满足条件时显示引导页面
								showGui();
							}
						} else if (iClientFragment != null) {
							iClientFragment.changeNumListener("0");
						}
					} else {
						ApplicationUtils.showToastShort(getActivity(), cObj.getDetail());
					}
				} else {
					ApplicationUtils.showToastShort(getActivity(), cObj.getDetail());
				}
				showEmptyView();
			} else if (apiUrl.equals(commitLevelUrl)) {
				try {
					BaseObj bbj = JSONObject.parseObject(responseString, BaseObj.class);
					if (bbj.getStatus().equals("1")) {
					}
					// The list reloads whatever the status is. A parse failure throws before this
					// line, so no reload happens then.
					reloadPage();
				} catch (Exception e) {
				}
			} else if (apiUrl.equals(commitCallUrl)) {
				try {
					BaseObj Obj = JSONObject.parseObject(responseString, BaseObj.class);
					if (Obj.getStatus().equals("1")) {
					}
					reloadPage();
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Keys are group indexes as strings. Entries for indexes beyond a shrunken group count are
	 * kept and reapplied if that many groups return.
	 */
	HashMap<String, Boolean> groupExpandedState = new HashMap<String, Boolean>();

	// 展开上一页保持的位置
	private void showExpandGroup() {
		// Example: if groups 0 and 2 were expanded and group 1 was collapsed before the reload,
		// groups 0 and 2 are expanded again. Group 0 opens even if it had been collapsed.
		int groupCount = clientTypeAdapter.getGroupCount();
		expandableListView.expandGroup(0);// 强制展开第一项
		for (int i = 0; i < groupCount; i++) {
			if (groupExpandedState.get(i + "") != null && groupExpandedState.get(i + "")) {
				expandableListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onResume() {
		// The list is requested before the call check, so a commit reply reloads it a second time.
		reloadPage();
		if (isCall) {
			endTime = System.currentTimeMillis();
			// Example: a start of 1000 and an end of 61000 give 60000 ms. All three values are
			// sent as decimal strings of epoch milliseconds.
			duration = endTime - startTime;
			commitCallUrl = ClientlistClient.commitCalling(getActivity(), btrh, followId, clientPhone,
					duration + "", startTime + "", endTime + "");
			isCall = false;
			// The dialog appears only when the tapped row passed "true" and its state text differs
			// from "即将到访". Otherwise only the call is reported.
			if (isWait.equals("true") && !state.equals("即将到访")) {
				dialogConnect = new DialogConnectSuccess(getActivity());
				dialogConnect.setBtnListener(dialogConnectClickListener);
				dialogConnect.onShow();
			}
		}
		super.onResume();
		// Setting this after super.onResume marks this instance as the one allowed to show error
		// toasts.
		application.mLastFragment = this;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The undo bar closes with the view: a give-up not undone is committed now, and the 5 s
		// timer then finds no popup.
		if (mUndoPopup != null) {
			mUndoPopup.dismiss();
		}
		mUndoPopup = null;
		super.onDestroyView();
	}

	// 底部对话框按钮的点击
	View.OnClickListener dialogConnectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_connect_1:
				MobclickAgent.onEvent(getActivity(), "click_intension");
				commitLevelUrl = ClientlistClient.commitLevel(getActivity(), btrh, followId, "1");
				break;
			case R.id.button_connect_2:
				MobclickAgent.onEvent(getActivity(), "click_keep_follow");
				commitLevelUrl = ClientlistClient.commitLevel(getActivity(), btrh, followId, "3");
				break;
			case R.id.button_connect_3:
				MobclickAgent.onEvent(getActivity(), "click_giveup_follow");
				isCommitLevel = true;
				if (mUndoText != null) {
					mUndoText.setText("已将" + clientNameText + "从客户清单删除");
				}
				showPopupWin();
				break;
			default:
				break;
			}
			// The dialog closes after any button. For give-up, only the undo bar's dismissal sends
			// the commit.
			dialogConnect.onDimess();
		}
	};

	private void initPopupWin() {
		// The application context is used so the popup view does not hold this activity.
		LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.undo_popup, null);
		mUndoButton = (Button) v.findViewById(R.id.undo);
		mUndoText = (TextView) v.findViewById(R.id.text);
		mUndoButton.setOnClickListener(new UndoHandler());

		mDensity = MyApplication.getInstance().getResources().getDisplayMetrics().density;

		mUndoPopup = new PopupWindow(v);
		mUndoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isCommitLevel)
					commitLevelUrl = ClientlistClient.commitLevel(MyApplication.getInstance(), btrh, followId, "2");
			}
		});
		mUndoPopup.setAnimationStyle(R.style.fade_animation);
		// Example: 1080 px at density 3 is 360 dp, which falls into the under-500 bucket, so the
		// width is 330 × 3 = 990 px. The height is 56 dp, which is 168 px at that density.
		int screenWidthDp = (int) (MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels / mDensity);
		if (screenWidthDp < 300) {
			mUndoPopup.setWidth((int) (280 * mDensity));
		} else if (screenWidthDp < 350) {
			mUndoPopup.setWidth((int) (300 * mDensity));
		} else if (screenWidthDp < 500) {
			mUndoPopup.setWidth((int) (330 * mDensity));
		} else {
			mUndoPopup.setWidth((int) (450 * mDensity));
		}

		mUndoPopup.setHeight((int) (56 * mDensity));
	}

	private void showPopupWin() {
		// 在此设定居底部的偏移
		mUndoPopup.showAtLocation(pRfAExpView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (25 * mDensity));
		// After 5000 ms the bar is dismissed. Unless undo cleared isCommitLevel first, the dismiss
		// listener then commits level "2".
		pRfAExpView.postDelayed(new Runnable() {
			public void run() {
				if (mUndoPopup != null) {
					mUndoPopup.dismiss();
				}
			}
		}, 5000);
		// 超时后就放弃了
	}

	// 点击拨打电话
	@Override
	public void oncallphone(String phoneStr, String ClientId, String stateText, String clientName, String waitValue) {
		// The list is reloaded before dialing, which also saves the current group expansion.
		reloadPage();
		if (!TextUtils.isEmpty(phoneStr)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			// These fields describe the call that onResume reports when the user returns. A second
			// call before then overwrites them.
			startTime = System.currentTimeMillis();
			followId = ClientId;
			clientPhone = phoneStr;
			state = stateText;
			clientNameText = clientName;
			isWait = waitValue;
			isCall = true;
		} else {
			ApplicationUtils.showToastShort(getActivity(), "没有号码");
		}
	}

	/**
	 * Saves the current expanded flag of every group so showExpandGroup can restore it after the
	 * adapter gets new data.
	 */
	private void checkGroupExpanded() {
		if (clientTypeAdapter != null) {
			int groupCount = clientTypeAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				groupExpandedState.put(i + "", expandableListView.isGroupExpanded(i));
			}
		}
	}

	public void reloadPage() {
		checkGroupExpanded();
		// If any of these conditions fails, nothing is sent and getClients_Url keeps its previous
		// value.
		if (ApplicationUtils.isNetworkAvailable(getActivity(), true) && btrh != null && !TextUtils.isEmpty(uid)) {
			getClients_Url = ClientlistClient.getAllClients(getActivity(), btrh, uid);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(MyApplication.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		checkGroupExpanded();
		reloadPage();
		// This reflects the adapter as it is before the response. onSuccess and onFailure call
		// showEmptyView again once the reply arrives.
		showEmptyView();
	}

	private void showEmptyView() {
		if (clientTypeAdapter == null || clientTypeAdapter.getGroupCount() == 0) {
			// Child 1 is shown when the adapter is missing or has no groups, and child 0 is shown
			// otherwise.
			emptySwitcher.setDisplayedChild(1);
		} else {
			emptySwitcher.setDisplayedChild(0);
		}
	}

	// 首次在第二页有数据时，延时显示一次引导层
	private void showGui() {
		int currentPosition = iClientFragment.getCurrentPosition();
		// The guide appears only while the saved remind flag is false and the host reports
		// position 1. Saving the flag below makes it appear once.
		if (!AppPref.getRemind1(MyApplication.getInstance().getApplicationContext()) && currentPosition == 1) {
			// The 1000 ms delay lets the expanded list lay out, so getChildAt returns a positioned
			// row.
			pRfAExpView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (clientTypeAdapter != null && clientTypeAdapter.getGroupCount() > 0) {
						if (clientTypeAdapter.getSwlx() != -1) {
							int i = 0;
							View v = expandableListView.getChildAt(clientTypeAdapter.getSwlx());
							int y = 0;
							int[] location = new int[2];
							v.getLocationOnScreen(location);// 获得view在窗口中的绝对坐标
							i = location[0];
							int offsetY = ApplicationUtils.dip2px(MyApplication.getInstance(), 40);// 用px定义Gui高度和间距
							// Example: a row top at 600 px with a 40 dp offset at density 3 (120
							// px) gives y = 480, placing the guide image above the row.
							y = location[1] - offsetY;
							DialogFullCommon d = new DialogFullCommon(getActivity());
							d.setXy(y, R.drawable.forad2);
							d.onShow();

							AppPref.saveRemind1(MyApplication.getInstance(), true);
						}
					}
				}
			}, 1000); // 1000为时长
		}
	}

	// 取消按钮
	private class UndoHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The flag is cleared before dismissing so the dismiss listener sends no give-up
			// commit.
			isCommitLevel = false;
			if (mUndoPopup != null)
				mUndoPopup.dismiss();
		}
	}

	/**
	 * Pairs a type tag, ITEM or SECTION, with display text. toString returns the text, so a
	 * string-based adapter would show it directly.
	 */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final String text;

		public int listPosition, sectionPosition;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

}
