/*
 * Callback contract through which the adapters pass row clicks, focus changes and key events to
 * their owner, together with the row's holder and position.
 */
package com.soldedex.startv.live;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

public interface RecyclerViewListener {
    void onItemClick(RecyclerView.ViewHolder holder, int position, View v);
    void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View v, boolean hasFocus);
    /**
     * Returning true consumes the key event.
     */
    boolean onItemKey(RecyclerView.ViewHolder holder, int position, View v, int keyCode, KeyEvent event);
}
