/*
 * Shows the app version and two text blocks, each with part of the text highlighted in the focus
 * button colour; the activity is registered with StarApplication while it is alive.
 */
package com.soldedex.startv.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.util.AppUtil;

public class AboutUsActivity extends BaseActivity {

	private void bindViews() {
		TextView infoVersion = (TextView) findViewById(R.id.tv_version);
		// Appends the version name to the label text taken from the layout.
		infoVersion.setText(infoVersion.getText() + " "
				+ AppUtil.getVersionName(AppUtil.getAppContext(), false));

		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.btn_bg_focus));

		TextView infoAddress = (TextView) findViewById(R.id.tv_address);
		SpannableString addressStr = new SpannableString(
				getString(R.string.Afro_TV_enseigne_commerciale_article2));
		SpannableString address = new SpannableString(
				getString(R.string.Afro_TV_enseigne_commerciale_article2_txt01));
		// Colours 10 chars starting at the length of the txt01 string, e.g. chars 20 to 29 for a
		// 20-char txt01; article2 must be at least txt01's length plus 10 long.
		addressStr.setSpan(span, address.length(), address.length() + 10,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		infoAddress.setText(addressStr);

		TextView actorInfo = (TextView) findViewById(R.id.tv_actor);
		SpannableString actor = new SpannableString(
				getString(R.string.Afro_TV_enseigne_commerciale_article1));
		SpannableString actorSpan = new SpannableString(
				getString(R.string.Afro_TV_enseigne_commerciale_article1_txt01));
		// Colours from actorSpan's length plus 2 before the end up to the last char, leaving that
		// char plain; e.g. length 50 and span 8 cover chars 40 to 48.
		actor.setSpan(span,
				actor.length() - actorSpan.length() - 2, actor.length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		actorInfo.setText(actor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		bindViews();
		// Registered after the views are bound; removed in onDestroy.
		StarApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StarApplication.getInstance().removeActivity(this);
	}
}
