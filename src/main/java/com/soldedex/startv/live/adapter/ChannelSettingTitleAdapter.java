/*
 * Shows channel-setting menu titles as rows of scrolling text, one per ChannelSettingTitle. Rows
 * are inflated with the application context from AppUtil and filled with each title's name. Each
 * row's clicks, focus changes and keys reach the RecyclerViewListener along with the position the
 * row was bound at. setTitles replaces the list without notifying the view.
 */
package com.soldedex.startv.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.ChannelSettingTitle;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.ScrollTextView;

import java.util.List;

public class ChannelSettingTitleAdapter extends RecyclerView.Adapter {

    /**
     * May be null, which counts as zero rows.
     */
    private List<ChannelSettingTitle> titles;

    private RecyclerViewListener listener;

    /**
     * Goes through setTitles, the same path later replacements take.
     */
    public ChannelSettingTitleAdapter(List<ChannelSettingTitle> titles) {
        setTitles(titles);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TitleViewHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if (titles != null) {
            return titles.size();
        }
        return 0;
    }

    public TitleViewHolder createHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the application context, so they take the application's theme
        // rather than an activity's.
        View view = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.channel_setting_menu_item, parent, false);
        return new TitleViewHolder(view);
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final TitleViewHolder holder, final int position) {
        // A null or empty list binds nothing.
        if (titles == null || titles.size() == 0) {
            return;
        }
        // Negative positions are skipped before the list is read.
        if (position < 0 || position > titles.size()) {
            return;
        }
        ChannelSettingTitle title = titles.get(position);
        holder.titleView.setText(title.getTitleName());
        bindListeners(holder, position);
    }

    /**
     * Listeners are replaced on every bind, and each handler keeps the position it was bound with.
     */
    private void bindListeners(final TitleViewHolder holder, final int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position, v);
            }
        });
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, position, v, hasFocus);
            }
        });
        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onItemKey(holder, position, v, keyCode, event);
            }
        });
    }

    /**
     * Does not notify, so the caller must call a notify method before the rows change.
     */
    public void setTitles(List<ChannelSettingTitle> titles) {
        this.titles = titles;
    }

    /**
     * Looks up the row's views once, when the row is inflated; rootView is the whole item view and
     * takes the listeners.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        ScrollTextView titleView;
        RelativeLayout layout;
        View rootView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.menu_lay);
            titleView = (ScrollTextView) itemView.findViewById(R.id.title_txt);
            rootView = itemView;
        }

    }
}
