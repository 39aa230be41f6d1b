/*
 * Groups client records into four titled sections for an animated expandable list, and binds each
 * section header and client row to its views. setData, and the constructor with an empty
 * ClientsInfoObj.ClientGroup, rebuild groupItems from the group's four lists in a fixed order; the
 * count and getter overrides read from that list. Each client row stores its details on its call
 * button as a comma-joined tag, which the shared oncall listener splits and passes to the IOnCall
 * set through setiOnCall. The text of a row depends on which source list holds the client, and
 * binding a waiting-list row may update swlx.
 */
package com.solrino.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrino.app.R;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.common.MyLog;
import com.solrino.app.reqdatamode.ClientsInfoObj;
import com.solrino.app.reqdatamode.ClientsInfoObj.ClientItem;
import com.solrino.app.widget.AnimatedExpandableListView.AnimatedExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClientTypeListAdapter extends AnimatedExpandableListAdapter {

	/**
	 * One section: its header title and its own list of the clients shown under it, filled by
	 * initData.
	 */
	public static class GroupItem {
		String title;
		List<ClientsInfoObj.ClientItem> items = new ArrayList<ClientsInfoObj.ClientItem>();

		public List<ClientsInfoObj.ClientItem> getItems() {
			return items;
		}

	}

	/**
	 * Caches a child row's views so a recycled row skips findViewById; the call button gets the
	 * shared oncall listener once, when the row is first inflated.
	 */
	private class HoldViewChild {
		private TextView clientnameView, clienttimeView, statetextView;
		private View callphone;
		private View mark;

		public HoldViewChild(View convertView) {
			clientnameView = (TextView) convertView
					.findViewById(R.id.clientname_view);
			clienttimeView = (TextView) convertView
					.findViewById(R.id.clienttime_view);
			callphone = convertView.findViewById(R.id.callphone_btn);
			statetextView = (TextView) convertView
					.findViewById(R.id.statetextView);
			callphone.setOnClickListener(oncall);
			mark = convertView.findViewById(R.id.tui_view);

		}

	}

	private class HoldViewGroup {

		private TextView textView;

		public HoldViewGroup(View convertView) {

			textView = (TextView) convertView.findViewById(R.id.titletextView);
		}

	}

	/**
	 * Receives the five tag fields that oncall parses; the last one is the text "true" or "false",
	 * telling whether the client is in the waiting list.
	 */
	public interface IOnCall {
		public void oncallphone(String numberPhone, String followId,
				String state, String clientName, String textIsWait);
	}

	/**
	 * Row entry typed ITEM or SECTION; the text constructor leaves clientItem null and the
	 * ClientItem constructor leaves text null, so toString returns null for a client entry.
	 */
	public static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public int sectionPosition;
		public int listPosition;
		public int type;
		public ClientsInfoObj.ClientItem clientItem;
		public String text;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		public Item(int type, ClientsInfoObj.ClientItem clientItem) {
			this.type = type;
			this.clientItem = clientItem;
		}

		@Override
		public String toString() {
			return text;
		}

		public ClientsInfoObj.ClientItem getClientItem() {
			return clientItem;
		}

	}

	private static final String TAG = "ClientTypeListAdapter";
	private LayoutInflater mInflater;
	IOnCall call;
	/**
	 * Source lists from the last ClientGroup, kept beside groupItems so getRealChildView can tell
	 * by membership which section a client belongs to.
	 */
	private ArrayList<ClientsInfoObj.ClientItem> waits, intention, groupbuy,
			handled;
	private String isWait = "false";
	private List<GroupItem> groupItems = new ArrayList<GroupItem>();

	public ClientTypeListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		ClientsInfoObj.ClientGroup clientGroup = new ClientsInfoObj.ClientGroup();
		initData(clientGroup);
	}

	public void setData(ClientsInfoObj.ClientGroup clientGroup) {
		initData(clientGroup);
	}

	/**
	 * Clears and refills groupItems in the order waiting, intention, groupbuy, handled. Since
	 * size() is never negative, each check passes, so all four sections appear even when empty and
	 * group positions stay fixed. setData does not call notifyDataSetChanged itself.
	 */
	private void initData(ClientsInfoObj.ClientGroup clientGroup) {
		groupItems.clear();
		waits = clientGroup.waitForHandle;
		intention = clientGroup.intention;
		groupbuy = clientGroup.groupbuy;
		handled = clientGroup.handled;
		if (waits.size() > -1) {
			GroupItem item = new GroupItem();
			item.title = "需要处理客户";
			item.items.addAll(waits);
			groupItems.add(item);
		}
		if (intention.size() > -1) {
			GroupItem item = new GroupItem();
			item.title = "有意向客户";
			item.items.addAll(intention);
			groupItems.add(item);
		}
		if (groupbuy.size() > -1) {
			GroupItem item = new GroupItem();
			item.title = "已下定客户";
			item.items.addAll(groupbuy);
			groupItems.add(item);
		}
		if (handled.size() > -1) {
			GroupItem item = new GroupItem();
			item.title = "已认购客户";
			item.items.addAll(handled);
			groupItems.add(item);
		}

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public void setiOnCall(IOnCall ioc) {
		this.call = ioc;
	}

	@Override
	public int getGroupCount() {
		return groupItems.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return groupItems.get(groupPosition).items.size();
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return groupItems.get(groupPosition);
	}

	@Override
	public ClientItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HoldViewGroup holdView;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.client_groupview, null);
			holdView = new HoldViewGroup(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldViewGroup) convertView.getTag();
		}

		GroupItem kItem = getGroup(groupPosition);
		// The header shows the title, a colon and the section's size, e.g. three intention clients
		// give "有意向客户:3".
		holdView.textView
				.setText(kItem.title + ":" + getGroup(groupPosition).items.size());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids change on every setData and child ids are positions, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Tag format is "phone,followId,state,name,isWait", as set in getRealChildView; rows without a
	 * tag are ignored. call must be set through setiOnCall before a call button is clicked.
	 */
	OnClickListener oncall = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getTag() != null) {
				String[] spStr = ((String) v.getTag()).split(",");
				String numberPhone = spStr[0];
				String followId = spStr[1];
				String state = spStr[2];
				String clientName = spStr[3];
				String textIsWait = spStr[4];
				MyLog.d(numberPhone + "+" + followId);
				call.oncallphone(numberPhone, followId, state, clientName,
						textIsWait);

			}
		}
	};

	/**
	 * Child position of the last bound waiting-list row whose state is "尚未联系"; it starts at -1, is
	 * never reset, and so keeps the last match seen while binding.
	 */
	int swlx = -1;

	public int getSwlx() {
		return swlx;
	}

	Context context;

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HoldViewChild holdView;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.client_childview, null);
			holdView = new HoldViewChild(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldViewChild) convertView.getTag();
		}

		ClientsInfoObj.ClientItem clientItem = getChild(groupPosition,
				childPosition);
		// The tag is rewritten on every bind because a recycled row still carries the previous
		// client's tag; the last field is the Boolean text from waits.contains.
		holdView.callphone.setTag(clientItem.clientPhone + ","
				+ clientItem.followId + "," + clientItem.clientState + ","
				+ clientItem.clientName + "," + waits.contains(clientItem));

		// Only clientType "2" shows the mark view; every other value, including null, hides it.
		if ("2".equals(clientItem.clientType)) {
			holdView.mark.setVisibility(View.VISIBLE);
		} else {
			holdView.mark.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(clientItem.clientState)) {
			holdView.statetextView.setVisibility(View.GONE);
			holdView.statetextView.setText("");

		} else {
			holdView.statetextView.setVisibility(View.VISIBLE);
			holdView.statetextView.setText(clientItem.clientState);

		}

		// Waiting-list rows tag clienttimeView "true", except state "即将到访", which resets the tag
		// to "false" and shows the visit time instead of a countdown.
		if (waits.contains(clientItem)) {
			holdView.clienttimeView.setTag("true");

			if ("尚未联系".equals(clientItem.clientState)) {

				swlx = childPosition;

			}
			if ("即将到访".equals(clientItem.clientState)) {
				holdView.clienttimeView.setTag("false");
				String timeFomat = ApplicationUtils
						.getLastModifiedFomat(clientItem.stateTime);
				holdView.clienttimeView.setText("于" + timeFomat + " 到访");

			} else {
				// A stateTime of "0" or empty shows "已失效". Otherwise dataDiff of the parsed value
				// gives "day:hour:minute:second", and visitTime is the total in whole minutes,
				// e.g. "1:2:30:5" gives (1*24+2)*60+30 = 1590.
				if (!"0".equals(clientItem.stateTime)
						&& !TextUtils.isEmpty(clientItem.stateTime)) {
					String str = ApplicationUtils.dataDiff(Long
							.parseLong(clientItem.stateTime));
					MyLog.d(TAG, "str:" + str);

					String[] spStr = str.split(":");
					String visitDay = spStr[0];
					String visitHour = spStr[1];
					String visitmunite = spStr[2];
					String visitSecond = spStr[3];

					int visitTime = (Integer.parseInt(visitDay) * 24 + Integer
							.parseInt(visitHour)) * 60
							+ Integer.parseInt(visitmunite);

					// For example, "0:0:0:12" shows one minute left. At exactly "0:0:0:0" the text
					// is cleared, so a recycled row keeps no other client's time.
					if (visitTime == 0) {
						// 小于一分钟
						if (Integer.parseInt(visitSecond) > 0) {
							holdView.clienttimeView.setText("剩余1分钟失效");

						} else {
							holdView.clienttimeView.setText("");
						}
					} else {
						// With no days or hours only minutes are shown, e.g. "0:0:45:0" gives 45
						// minutes; otherwise days fold into hours, so "1:2:30:5" shows 26 hours
						// and 30 minutes.
						if (Integer.parseInt(visitDay) * 24
								+ Integer.parseInt(visitHour) == 0) {
							int remainingMinutes = Integer.parseInt(visitmunite);
							holdView.clienttimeView.setText("剩余" + remainingMinutes + "分钟失效");
						} else {
							int remainingHours = Integer.parseInt(visitDay) * 24
									+ Integer.parseInt(visitHour);
							holdView.clienttimeView.setText("剩余" + remainingHours + "小时"
									+ visitmunite + "分钟失效");
						}

					}

				} else {
					holdView.clienttimeView.setText("已失效");
				}

			}

		} else {
			// Rows outside the waiting list hide the state label; texts are set in the order
			// intention, groupbuy, handled, so a client found in several lists shows the last
			// matching text.
			holdView.statetextView.setVisibility(View.GONE);
			holdView.clienttimeView.setTag("false");
			if (intention.contains(clientItem)) {

				holdView.clienttimeView.setText(clientItem.lastComment);

			}

			if (groupbuy.contains(clientItem)) {

				String timeFomat = ApplicationUtils
						.getLastModifiedFomat(clientItem.stateTime);

				holdView.clienttimeView.setText("于" + timeFomat + "下定");
			}

			if (handled.contains(clientItem)) {

				String timeFomat = ApplicationUtils
						.getLastModifiedFomat(clientItem.stateTime);
				holdView.clienttimeView.setText("于" + timeFomat + "认购");

			}
		}
		holdView.clientnameView.setText(clientItem.clientName);

		return convertView;
	}

	/**
	 * Formats milliseconds as zero-padded minutes and seconds, without wrapping minutes into
	 * hours, e.g. 125000 gives "02:05" and 3700000 gives "61:40".
	 */
	@SuppressWarnings("unused")
	public static String convTime(long times) {
		String secondsText = "";
		String minutesText = "";

		int ss = (int) (times / 1000);
		int seconds = ss % 60;

		int mm = ss / 60;

		if (mm < 10) {
			minutesText = "0" + mm;
		} else {
			minutesText = mm + "";
		}

		if (seconds < 10) {
			secondsText = "0" + seconds;
		} else {
			secondsText = seconds + "";
		}
		return minutesText + ":" + secondsText;
	}

	protected void prepareSections(int sectionsNumber) {

	}

	protected void onSectionAdded(Item section, int sectionPosition) {

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
