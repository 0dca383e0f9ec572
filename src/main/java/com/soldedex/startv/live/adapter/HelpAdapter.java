/*
 * Lists help topics as rows of text with an icon, one row per string. Rows are filled from the
 * list and wired to the RecyclerViewListener given at construction, with the position each row was
 * bound at. setItemSelected restyles a row when the owner reports a selection change. No method
 * replaces the list after construction.
 */
package com.soldedex.startv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter{

    /**
     * May be null, which gives zero rows.
     */
    private List<String> items;

    private Context context;

    private RecyclerViewListener listener;

    public HelpAdapter(Context context, List<String> items, RecyclerViewListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HelpAdapterViewHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public HelpAdapterViewHolder createHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the application context, so they take the application's theme.
        View view = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.help_menu_item, parent, false);
        return new HelpAdapterViewHolder(view);
    }

    public void bindViewHolder(final HelpAdapterViewHolder holder, final int position) {
        // A null or empty list binds nothing.
        if (items == null || items.size() == 0) {
            return;
        }

        if (position < 0 || position > items.size()) {
            return;
        }

        // Each string is shown as the row text exactly as given.
        String title = items.get(position);
        holder.textView.setText(title);

        bindListeners(holder, position);
    }

    /**
     * Text and icon switch to their selected state, which state-list resources can react to, and
     * the container gets the grey rectangle; deselecting restores the init_trans background.
     * Binding does not reset any of these, so a recycled row keeps its last look until this is
     * called with false.
     */
    public void setItemSelected(final HelpAdapterViewHolder holder, final boolean isSelected) {
        holder.textView.setSelected(isSelected);
        holder.iconView.setSelected(isSelected);
        if (isSelected) {
            holder.container.setBackgroundResource(R.drawable.transparent_gray_rectangle);
        } else {
            holder.container.setBackgroundResource(R.color.init_trans);
        }
    }

    /**
     * Listeners are replaced on every bind, and each handler keeps the position it was bound with.
     */
    private void bindListeners(final HelpAdapterViewHolder holder, final int position) {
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
     * Looks up the container, text and icon once, when the row is inflated; rootView is the whole
     * item view and takes the listeners.
     */
    public static class HelpAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iconView;
        View rootView;
        LinearLayout container;

        public HelpAdapterViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lin_container);
            textView = (TextView) itemView.findViewById(R.id.text);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            rootView = itemView;
        }
    }
}
