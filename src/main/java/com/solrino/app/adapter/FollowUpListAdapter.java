/*
 * Lists follow-up log entries in reverse of the order they were passed in, with the first row
 * highlighted and the last row given a closing icon. The constructor builds the reversed list
 * followUpLogs once, and getCount, getItem and getView all read from it, so entries later added to
 * or removed from the passed list do not show.
 */
package com.solrino.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.app.R;
import com.solrino.app.common.ApplicationUtils;
import com.solrino.app.reqdatamode.ClientsDetailObj;
import com.solrino.app.reqdatamode.ClientsDetailObj.FollowUpLog;

import java.util.ArrayList;

public class FollowUpListAdapter extends BaseAdapter {
    ViewHolder holder;
    public Context context;
    private LayoutInflater mInflater;
    private ArrayList<FollowUpLog> followUpLogs;
    ArrayList<FollowUpLog> originalLogs;
    public FollowUpListAdapter(Context context, ArrayList<FollowUpLog> originalLogs) {
        this.originalLogs=originalLogs;
        mInflater = LayoutInflater.from(context);
        this.context=context;

        followUpLogs=new ArrayList<ClientsDetailObj.FollowUpLog>();
        // Inserting each entry at index 0 reverses the order, e.g. [a, b, c] becomes [c, b, a];
        // originalLogs keeps the given order.
        for (FollowUpLog followUpLog : originalLogs) {
            followUpLogs.add(0, followUpLog);
        }
    }

    @Override
    public int getCount() {
        return followUpLogs.size();
    }

    @Override
    public FollowUpLog getItem(int position) {
        return followUpLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.followup_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FollowUpLog followUpLog = getItem(position);

        String title = followUpLog.getTitle();
        String content = followUpLog.getContent();


        // Empty or null parts become "" so the row never shows the word null; a title with no
        // content gives "title " with a trailing space.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        viewHolder.stateTextview.setText(title + " " + content);

        String timeFomat=ApplicationUtils.getLastModifiedFomat(followUpLog.getTimestamp());
        viewHolder.timeTextview.setText(timeFomat);

        // Both branches set the icon and the colour on every bind, because a recycled row keeps
        // whatever the previous position set.
        if (position==0) {
            viewHolder.hong_img.setImageDrawable(context.getResources().getDrawable(R.drawable.p_mingxi));
            viewHolder.stateTextview.setTextColor(context.getResources().getColor(R.color.main_orange));
        } else {
            viewHolder.hong_img.setImageDrawable(context.getResources().getDrawable(R.drawable.p_mingxi_hui));
            viewHolder.stateTextview.setTextColor(context.getResources().getColor(R.color.black_40_color));
        }
        // The last row, when there is more than one, gets the closing icon in place of the grey
        // one just set; a single row keeps the highlighted icon.
        if (position==this.getCount()-1&&this.getCount()!=1) {
        viewHolder.hong_img.setImageResource(R.drawable.p_mingxi_last);
        }
        return convertView;
    }
    /**
     * Caches the row's three views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView stateTextview, timeTextview;
        public ImageView hong_img;

        ViewHolder(View baseView) {

            stateTextview = (TextView) baseView.findViewById(R.id.state_textview);
            timeTextview = (TextView) baseView.findViewById(R.id.time_textview);
            hong_img = (ImageView) baseView.findViewById(R.id.hong_img);
        }
    }
}
