/*
 * RecyclerView adapter for the EPG menu's channel column, using one row layout for every channel.
 * Binding writes the number and name, toggles the lock, favourite and scramble icons, and draws
 * the channel that MessageManager judges the same as HomeVariable.currentChannel in the black
 * typeface with a keyed playing flag. Row events go to the RecyclerViewListener with the holder's
 * adapter position, looked up when the event fires. setChannels swaps the list and refreshes every
 * row in one call.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.widget.ScrollTextView;
import com.soldedex.startv.widget.StarTextView;
import com.soldedex.startv.widget.StarTypeface;

import java.util.List;

public class MenuEpgChannelAdapter extends RecyclerView.Adapter{

    private List<Channel> channels;
    private final Context context;

    private final Typeface selectedTypeface;
    private final Typeface normalTypeface;

    private RecyclerViewListener listener;

    public MenuEpgChannelAdapter(Context context, List<Channel> channels){
        this.channels = channels;
        this.context = context;
        selectedTypeface = StarTypeface.getTypeface(this.context, StarTypeface.TYPEFACE_ROBOTO_BLACK);
        normalTypeface = StarTypeface.getTypeface(this.context, StarTypeface.TYPEFACE_ROBOTO_REGULAR);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until setChannels supplies data.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }


    public static class MyChannelViewHolder extends RecyclerView.ViewHolder{
        private final View rootView;
        private final RelativeLayout container;
        private final StarTextView numberView;
        private final ScrollTextView nameView;
        private final ImageView lockIcon;
        private final ImageView likeIcon;
        private final ImageView scrambleIcon;


        public MyChannelViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.live_rl_channellist_item);
            numberView = (StarTextView) itemView.findViewById(R.id.live_star_tv_channellist_item_startvprognum);
            nameView = (ScrollTextView) itemView.findViewById(R.id.live_star_stv_channellist_item_programname);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_iv);

            scrambleIcon = (ImageView) itemView.findViewById(R.id.scramble_iv);
            this.rootView = itemView;

        }

    }

    private void bindItemListeners(final MyChannelViewHolder holder)  {


        // The listeners are re-created on every bind and read getAdapterPosition when the event
        // fires. That value is NO_POSITION (-1) while a row is being removed, so the listener must
        // handle -1 and must be set before any event.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, holder.getAdapterPosition(), v);
            }
        });

        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, holder.getAdapterPosition(), v, hasFocus);
            }
        });

        holder.rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onItemKey(holder, holder.getAdapterPosition(), v, keyCode, event);
            }
        });

    }

    private void bindChannelInfo(final MyChannelViewHolder holder, Channel channel)  {
        holder.numberView.setText(channel.getNumber());
        holder.nameView.setText(channel.getName());

        // Each icon is set both ways on every bind, so a recycled row never keeps an icon from the
        // channel it showed before.
        if (channel.isLockedType()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        if (channel.isLike()) {
            holder.likeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.likeIcon.setVisibility(View.GONE);
        }

        if (channel.isScrambleType()) {
            holder.scrambleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.scrambleIcon.setVisibility(View.GONE);
        }
    }

    public MyChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType){

        // viewType is ignored because every row uses the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_epg_channel_item, parent, false);

        return new MyChannelViewHolder(view);
    }

    public void bindViewHolder(final MyChannelViewHolder holder, final int position){

        // These guards matter only for direct calls, since RecyclerView does not bind when
        // getItemCount is 0.
        if (channels == null) return;
        if (channels.size() == 0) return;
        Channel channel = channels.get(position);

        bindChannelInfo(holder, channel);

        // Rows matching HomeVariable.currentChannel are tagged under
        // R.id.live_channel_item_playing_flag with true and drawn with the selected typeface.
        if(MessageManager.getInstance().isSameChannel(HomeVariable.currentChannel, channel)) {

            holder.container.setTag(R.id.live_channel_item_playing_flag, true);
            holder.numberView.setTypeface(selectedTypeface);
            holder.nameView.setTypeface(selectedTypeface);

            // The focus background is applied only if the container already has focus at bind
            // time; otherwise the playing row stays transparent like the others.
            if(holder.container.hasFocus()){
                holder.container.setBackgroundResource(R.drawable.epg_item_focus_bg);
            }else{
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }
        }else{
            holder.container.setTag(R.id.live_channel_item_playing_flag, false);
            holder.numberView.setTypeface(normalTypeface);
            holder.nameView.setTypeface(normalTypeface);
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        // This plain tag is separate from the keyed R.id.live_channel_item_playing_flag tag, so both
        // are kept.
        holder.container.setTag(String.valueOf(position));

        bindItemListeners(holder);
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        try {
            // If notifyDataSetChanged throws, for example while the RecyclerView is computing a
            // layout or scrolling, the exception is printed and dropped. The new list is already
            // stored, so rows bound afterwards use it.
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
