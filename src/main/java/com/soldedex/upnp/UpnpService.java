/*
 * Bridges a native UPnP library to Java listeners. Loading the class loads the "upnp" library and
 * runs its one-time native initialization. The constructor builds a Handler and then passes a weak
 * reference to itself into native setup. The native side reports device additions and removals
 * through the static postEventFromNative, which turns each into a Message. The handler then
 * delivers it to the registered DeviceChangeListener on the looper's thread. start and stop call
 * into native code and keep a Java-side flag in step.
 */
package com.soldedex.upnp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class UpnpService {
    private static final String KEY_UUID = "uuid";
    private static final String TAG = "UpnpService";
    private DeviceChangeListener mDeviceChangeListener;
    private EventHandler mEventHandler;
    /**
     * Mirrors only the calls to start and stop, not any native status; it is false until start
     * returns.
     */
    boolean state = false;

    public interface DeviceChangeListener {
        void OnDeviceAdded(Device device);

        void OnDeviceRemoved(Device device);
    }

    private static native void _native_initialize();

    private native void _native_setup(Object obj);

    private static native void _start();

    private static native void _stop();

    static {
        // The library must be loaded before _native_initialize, or that first native call fails to
        // link.
        System.loadLibrary("upnp");
        _native_initialize();
    }

    private class EventHandler extends Handler {
        private static final int EVENT_RENDER_DEVICE_ADD = 0;
        private static final int EVENT_RENDER_DEVICE_REMOVE = 1;
        private UpnpService upnpService;

        public EventHandler(UpnpService service, Looper looper) {
            super(looper);
            this.upnpService = service;
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            if (data != null) {
                data.getString(KEY_UUID);
            }
            int what = message.what;
            // A what of 0 means added and 1 means removed; any other value is ignored, and with no
            // listener set the event is dropped.
            if (what == EVENT_RENDER_DEVICE_ADD) {
                Log.i(UpnpService.TAG, "EVENT_RENDER_DEVICE_ADD");
                if (UpnpService.this.mDeviceChangeListener != null) {
                    Log.e(UpnpService.TAG, "add " + ((Device) message.obj).getFriendlyName());
                    // This runs on the handler's looper thread, not the native thread that posted
                    // the event.
                    UpnpService.this.mDeviceChangeListener.OnDeviceAdded((Device) message.obj);
                }
            } else if (what == EVENT_RENDER_DEVICE_REMOVE) {
                Log.i(UpnpService.TAG, "EVENT_RENDER_DEVICE_REMOVE");
                if (UpnpService.this.mDeviceChangeListener != null) {
                    Log.e(UpnpService.TAG, "remove " + ((Device) message.obj).getFriendlyName());
                    UpnpService.this.mDeviceChangeListener.OnDeviceRemoved((Device) message.obj);
                }
            }
        }
    }

    /**
     * The weak reference means native code does not keep the service alive; once it is collected,
     * events are silently discarded.
     */
    private static void postEventFromNative(Object serviceRef, int what, int arg1, String uuid, Object obj) {
        Log.e(TAG, "**********postEventFromNative");
        UpnpService upnpService = (UpnpService) ((WeakReference) serviceRef).get();
        if (upnpService == null) {
            return;
        }
        EventHandler eventHandler = upnpService.mEventHandler;
        if (upnpService != null && eventHandler != null) {
            // The arg1 value goes into the message's arg1, arg2 is fixed at 0, and the Device
            // travels as obj.
            Message message = eventHandler.obtainMessage(what, arg1, 0, obj);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_UUID, uuid);
            message.setData(bundle);
            eventHandler.sendMessage(message);
        }
    }

    public boolean isStart() {
        return this.state;
    }

    public UpnpService() {
        // Native events are delivered on the calling thread's looper, or the main looper if it has none
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        if (looper != null) {
            this.mEventHandler = new EventHandler(this, looper);
        } else {
            this.mEventHandler = null;
        }
        // mEventHandler is assigned before native setup, so events posted immediately after setup
        // already find the handler.
        _native_setup(new WeakReference<>(this));
    }

    private native void _native_finalize();

    /**
     * The listener can be replaced at any time; each message uses whichever listener is set when
     * it is handled.
     */
    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        this.mDeviceChangeListener = deviceChangeListener;
    }

    public void start() {
        // The flag is set only after _start returns, so an exception there leaves state unchanged.
        _start();
        this.state = true;
        Log.e(TAG, "start");
    }

    public void stop() {
        _stop();
        this.state = false;
        Log.e(TAG, "stop");
    }
}
