/*
 * Keeps one custom toast in static state: makeStarText cancels the previous toast and any pending
 * cleanup, then builds a new one from the star_toast layout, placed at the top, full width, at a
 * resource offset. show queues a main-looper message that clears the shared toast and context five
 * seconds later. showToast(name) shows the shared toast only if the named activity is on top, and
 * otherwise cancels it.
 */
package com.soldedex.startv.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.soldedex.startv.R;
import com.soldedex.startv.util.IsTopActivity;

public class StarToast extends Toast {

	private static final int MSG_DESTROY = 0;
	private static StarToast result;
	/**
	 * Holds the context of the newest StarToast, since each constructor overwrites it.
	 */
	private static Context mContext;

	public StarToast(Context context) {
		super(context);
		mContext = context;
	}

	public static StarToast makeStarText(Context context, CharSequence text, int duration) {
		if (result != null)
			result.cancel();
		// Stops an earlier show's timer from clearing the new toast.
		mHandler.removeMessages(MSG_DESTROY);
		result = new StarToast(context);


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.star_toast, null);
		StarTextView tv = (StarTextView) v.findViewById(R.id.toast_text);
		// Empty or null text leaves the layout's own text in place.
		if (!TextUtils.isEmpty(text)){
			tv.setText(text);
		}

		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) context.getResources().getDimension(R.dimen.toast_y_offset));
		return result;
	}

	public static void onDestroy() {
		result = null;
		mContext = null;
	}

	@Override
	public void show() {
		super.show();
			mHandler.sendEmptyMessageDelayed(MSG_DESTROY, 5000);
	}

	private static Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onDestroy();
		}
	};

	public void showToast(){
		// Shows this toast, which stays usable after the five second cleanup clears the shared one.
		show();
	}

	public void showToast(String name){
		if (IsTopActivity.isTopActivity(mContext, name)){
			result.show();
		}else {
			if (result != null)
				result.cancel();
		}
	}
}
