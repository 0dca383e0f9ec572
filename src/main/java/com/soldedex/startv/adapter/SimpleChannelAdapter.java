/*
 * Supplies list rows for a list of Channel items, showing each name and number in
 * list_item_channel. setSelectedChannel marks one channel. getView colors that row's texts with
 * blue_bg and scrolls its name as a marquee; other rows get the default color and end-ellipsized
 * names. Rows only reflect a new selection after the list view redraws them, for example after
 * notifyDataSetChanged.
 */
package com.soldedex.startv.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class SimpleChannelAdapter extends BaseAdapter {

	List<Channel> channels;
	LayoutInflater inflater;
	Channel selectedChannel;
	Context context;

	/**
	 * The caller's list is held by reference, so later changes to it show up on the next redraw.
	 */
	public SimpleChannelAdapter(Context ctx, List<Channel> items) {
		channels = items;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
	}
	public void setSelectedChannel(Channel selected){
		selectedChannel = selected;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty.
		if (channels != null)
			return channels.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = channels.get(position);
		ViewHolder holder;
		// A fresh row caches its views in a ViewHolder stored as the tag; recycled rows reuse it
		// and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_channel, null);
			holder = new ViewHolder();
			holder.nameTv = (MarqueeTextView) convertView
					.findViewById(R.id.nameTv);
			holder.numberTv = (TextView) convertView
					.findViewById(R.id.numberTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the color, marquee and ellipsize, so a recycled row never keeps the
		// styling of the channel it showed before.
		if(channel.equals(selectedChannel)){
			holder.nameTv.setTextColor(ContextCompat.getColor(context,R.color.blue_bg));
			holder.numberTv.setTextColor(ContextCompat.getColor(context,R.color.blue_bg));
			holder.nameTv.setMarquee(true);
			holder.nameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			holder.nameTv.setTextColor(ContextCompat.getColor(context,R.color.dialog_default_contentcolor));
			holder.numberTv.setTextColor(ContextCompat.getColor(context,R.color.dialog_default_contentcolor));
			holder.nameTv.setMarquee(false);
			holder.nameTv.setEllipsize(TextUtils.TruncateAt.END);
		}
		holder.nameTv.setText(channel.getName());
		holder.numberTv.setText(channel.getNumber());
		return convertView;
	}

	static class ViewHolder {
		MarqueeTextView nameTv;
		TextView numberTv;
	}

}
