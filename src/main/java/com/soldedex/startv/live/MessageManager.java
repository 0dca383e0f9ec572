/*
 * Keeps one shared MessageManager that holds the current ChannelLiveFragment and compares channels
 * by network, transport stream and service id. getInstance creates it on first use.
 * getInstanceAttached also stores the given fragment, and resetInstance drops the manager so the
 * next call builds a fresh one whose fragment is null.
 */
package com.soldedex.startv.live;

import android.app.Activity;

import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.live.fragment.ChannelLiveFragment;

public class MessageManager {
    private static MessageManager instance;

    private ChannelLiveFragment fragment;

    private MessageManager(){

    }

    public static MessageManager getInstance(){
        if (instance == null){
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Creates the manager if needed, then replaces any fragment stored earlier with the one given.
     */
    public static MessageManager getInstanceAttached(Activity activity, ChannelLiveFragment fragment){
        if (instance == null){
            instance = new MessageManager();
        }

        instance.setFragment(activity, fragment);

        return instance;
    }

    /**
     * After this, the next getInstance returns a new manager with no fragment until
     * getInstanceAttached is called.
     */
    public static void resetInstance(){
        instance = null;
    }

    private void setFragment(Activity activity, ChannelLiveFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Returns true only when both arguments are non-null and all three ids are equal by equals; a
     * null on either side gives false.
     */
    public boolean isSameChannel(Channel current, Channel newChannel){
        if (current != null) {
            if(newChannel == null)
                return false;
            if (current.getNetworkId().equals(newChannel.getNetworkId()) &&
                    current.getTsId().equals(newChannel.getTsId()) &&
                    current.getServiceId().equals(newChannel.getServiceId())) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Follows the same rule as isSameChannel but compares a Channel with a PlayRecord, so a
     * history record matches the channel it was played on.
     */
    public boolean isSameChannelRecord(Channel current, PlayRecord newChannel) {
        if (current != null) {
            if (newChannel == null)
                return false;

            if (current.getNetworkId().equals(newChannel.getNetworkId()) &&
                    current.getTsId().equals(newChannel.getTsId()) &&
                    current.getServiceId().equals(newChannel.getServiceId())) {
                return true;
            }
            return false;
        }

        return false;
    }

    public ChannelLiveFragment getFragment(){
        return fragment;
    }
}
