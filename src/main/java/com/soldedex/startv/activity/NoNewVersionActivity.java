/*
 * Shows the user that the installed version is current: the running version name plus a scrollable
 * description taken from the "appInfo" AppInfo extra. onCreate inflates the layout, binds the
 * annotated fields against the root view, fills in the texts and registers with StarApplication.
 * onDestroy unregisters the activity. onResume puts focus on the OK button, pressing it closes the
 * screen the same way Back does, and focus changes recolor the button or the description area.
 */
package com.soldedex.startv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.StarTextView;

public class NoNewVersionActivity extends BaseActivity {
    private View rootView;
    @BindView(R.id.currVersionTv)
    StarTextView currVersionTv;
    @BindView(R.id.descriptionTv)
    StarTextView descriptionTv;
    @BindView(R.id.okBtn)
    StarTextView okBtn;
    @BindView(R.id.scrollText)
    ScrollView scrollText;

    /**
     * Any exception is printed and swallowed; for instance, a missing extra makes appInfo null, so
     * the texts that follow stay unset and the scrollbar keeps its layout state.
     */
    private void showUpdateInfo(){
        try {
            AppInfo appInfo = getIntent().getParcelableExtra("appInfo");
            String currVersion = AppUtil.getVersionName(AppUtil.getAppContext(),false);
            // cur_version is a format string; the version name fills its placeholder.
            currVersionTv.setText(String.format(getResources().getString(R.string.cur_version),currVersion));
            if (appInfo.getDescription()!=null) {
                // Turns literal two-character sequences into control characters, so "a\\nb"
                // becomes "a", a line break, then "b".
                String text = appInfo.getDescription().replace("\\r", "\r").replace("\\n", "\n");
                descriptionTv.setText(text);
            }
            // The scrollbar stays hidden until the scroll area gains focus; onFocusChange toggles
            // it.
            scrollText.setVerticalScrollBarEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(value = {R.id.okBtn})
    public void onClick(View v) {
     // Only the OK button closes the screen; other ids fall through untouched.
     if(v.getId() == R.id.okBtn){
         onBackPressed();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_newversion);
        rootView = findViewById(R.id.no_new_version_layout);
        // Must run before showUpdateInfo, which uses the bound fields.
        ButterKnife.bind(this,rootView);
        showUpdateInfo();
        StarApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StarApplication.getInstance().removeActivity(this);
    }

    @OnFocusChange(value = {R.id.okBtn,R.id.scrollText})
    public void onFocusChange(View v,boolean hasFocus) {
        // For okBtn the button itself is restyled. For scrollText the description text is
        // recolored and the scrollbar is shown only while the area has focus.
        switch (v.getId()){
            case R.id.okBtn:
                if (hasFocus){
                    v.setBackgroundResource(R.drawable.default_btndown_focused);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.dialog_savebtn_onfoucs));
                }else{
                    v.setBackgroundResource(R.drawable.default_btndown_normal);
                    ((StarTextView) v).setTextColor(getResources().getColor(R.color.collect_ist_text_focus));
                }
                break;
            case R.id.scrollText:
                if (hasFocus) {
                    descriptionTv.setTextColor(getResources().getColor(R.color.collect_ist_text_focus));
                    scrollText.setVerticalScrollBarEnabled(true);
                }else {
                    descriptionTv.setTextColor(getResources().getColor(R.color.update_des_color));
                    scrollText.setVerticalScrollBarEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so focus returns to OK whenever the screen comes back to the
        // foreground.
        okBtn.requestFocus();
    }
}
