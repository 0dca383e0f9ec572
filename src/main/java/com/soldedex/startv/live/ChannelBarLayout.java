/*
 * Channel information bar for live TV. It shows the channel number and name, lock, favourite and
 * scrambled icons, current and next EPG programme names and times, a clock, and a progress strip
 * for the current programme. setCurrentChannel fills the header, then refreshPrograms reads the
 * channel's programmes and updateProgramViews formats them with StarApplication's clock and time
 * zone offset. The progress strip is a left-hand slice of a source bitmap, sized by the elapsed
 * percentage, cached and freed when the bar turns GONE. showLoading and showNumberOnly clear the
 * channel and show placeholder states.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.util.DateUtil;
import com.soldedex.startv.util.GeneralUtil;

public class ChannelBarLayout extends InfoBannerLayout {
    private TextView numberText;
    private TextView nameText;
    private TextView currentProgramNameText;
    private TextView currentProgramTimeText;
    private TextView nextProgramNameText;
    private TextView nextProgramTimeText;
    private ImageView progressImage;

    private ImageView lockIcon;
    private ImageView likeIcon;
    private ImageView scrambleIcon;

    private TextView timeText;

    private ArrayMap<String, String> ratingNames = new ArrayMap<>();
    /**
     * Cached slice last handed to progressImage; it is rebuilt only when its width changes or it
     * has been recycled.
     */
    private Bitmap progressBitmap;
    private EpgProgram currentProgram;

    private EpgProgram nextProgram;
    /**
     * Full-width strip decoded from R.mipmap.channel_bar_progress; every progress slice is cut
     * from its left edge.
     */
    private Bitmap progressSourceBitmap;
    /**
     * Fixed 10-pixel slice shown when the channel has no current programme.
     */
    private Bitmap defaultProgressBitmap;

    public ChannelBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        generalUtil = new GeneralUtil(this.context);

        // 使焦点可以停留在本控件上
        setFocusable(true);
        progressSourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.channel_bar_progress);
        // The resource must be at least 10 pixels wide for this cut; 10 is also the smallest slice
        // getProgressBitmap produces.
        defaultProgressBitmap = Bitmap.createBitmap(progressSourceBitmap, 0, 0, 10, progressSourceBitmap.getHeight());
        Log.d("ChannelBarLayout", "ChannelBarLayout: chushi hua");

        // content rating code -> display label
        ratingNames.put("0", "A");
        ratingNames.put("3", "PG");
        ratingNames.put("8", "13");
        ratingNames.put("6", "PG_13");
        ratingNames.put("10", "16");
        ratingNames.put("12", "18");
        ratingNames.put("14", "R18");
        ratingNames.put("255", "");
    }

    private final GeneralUtil generalUtil;

    /**
     * Returns how far StarApplication.currentTime lies through the programme, as a whole
     * percentage, with the second values scaled to milliseconds. Start 1000 s, end 4600 s and now
     * 1900 s give 900000*100/3600000 = 25. The result is negative before the start, above 100
     * after the end, and 0 for a null programme or a non-positive length.
     */
    private int getProgressPercent(EpgProgram program) {
        long startTime;
        long endTime;

        long totalTime = 0;
        long usedTime = 0;

        if (program != null) {
            startTime = program.getStartTime() * 1000;
            long currentTime = StarApplication.currentTime * 1000L;
            endTime = program.getEndTime() * 1000;

            usedTime = currentTime - startTime;
            totalTime = endTime - startTime;
        }

        float percent = 0;
        if (totalTime > 0) {
            // The long division happens before the value is stored as a float, so the fraction is
            // already dropped: 2999 ms of 10000 ms gives 29.
            percent = usedTime * 100 / totalTime;
        }
        return (int) percent;
    }


    /**
     * Decodes the source again if it was recycled, turns the percentage into a pixel width, clamps
     * it and cuts that many pixels from the left of the source.
     */
    private Bitmap getProgressBitmap(EpgProgram program) {
        try {
            if (progressSourceBitmap == null || progressSourceBitmap.isRecycled()) {
                progressSourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.channel_bar_progress);
            }

            int width = progressSourceBitmap.getWidth();
            // width of the elapsed part in pixels
            int progressWidth = getProgressPercent(program) * width / 100;
            Log.i("ChannelBarLayout", " width:" + width + "  percent:" + progressWidth);

            // Clamping to 10..width also absorbs out-of-range percentages: with a 400-pixel
            // source, 25% gives 100 px, -5% gives 10 px and 130% gives 400 px.
            if (progressWidth <= 10) {
                progressWidth = 10;
            }

            if (progressWidth > width) {
                progressWidth = width;
            }


            // Reusing the cached slice when its width already matches avoids a new bitmap
            // allocation on every refresh.
            if (progressBitmap == null || progressBitmap.getWidth() != progressWidth || progressBitmap.isRecycled()) {
                progressBitmap = Bitmap.createBitmap(progressSourceBitmap, 0, 0, progressWidth, progressSourceBitmap.getHeight());
                Log.i("ChannelBarLayout", " getChannelProgressImageViewBitmap width:" + progressBitmap.getWidth() + "  percent:" + progressWidth);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return progressBitmap;
    }

    /**
     * Reads the current programme first and asks for the next one only if a current one exists.
     * Otherwise both rows show the no-program text and the strip falls back to the default
     * 10-pixel slice.
     */
    private void refreshPrograms() {

        Log.i("ChannelBarLayout", " current time: " + System.currentTimeMillis() / 1000);
        if (getCurrentChannel() == null) {
            return;
        }

        currentProgram = getCurrentChannel().getCurrentProgram();
        if (currentProgram != null) {
            nextProgram = getCurrentChannel().getNextProgram();
            updateProgramViews();
        } else { //清空数据
            currentProgramNameText.setText(getResources().getString(R.string.channel_bar_no_program));
            currentProgramTimeText.setText("");

            nextProgramNameText.setText(getResources().getString(R.string.channel_bar_no_program));
            nextProgramTimeText.setText("");
            progressImage.setImageBitmap(defaultProgressBitmap);
        }


    }

    /**
     * The whole body sits inside try, so a formatting or bitmap error leaves the views partly
     * updated instead of throwing.
     */
    private void updateProgramViews() {
        try {
            if (getCurrentChannel() == null) {
                currentProgramTimeText.setText("");
                nextProgramTimeText.setText("");
                progressImage.setImageBitmap(null);
                return;
            }
            if (currentProgram != null) {

                // A current programme from a different channel makes the method return before
                // anything is drawn, so both rows keep their earlier content.
                if (!currentProgram.getChannelId().equals(getCurrentChannel().getId())) {
                    Log.e("PFCID", "currentProgram channelId:" + currentProgram.getChannelId() + "  currentChannel id:" + getCurrentChannel().getId());

                    return;
                }

                Bitmap bitmap = getProgressBitmap(currentProgram);
                progressImage.setImageBitmap(bitmap);

                currentProgramNameText.setText(currentProgram.getName());
                // Time text is replaced only when both bounds exist; otherwise the row keeps
                // whatever time it showed before.
                if (currentProgram.getStartTime() != null && currentProgram.getEndTime() != null) {
                    // Programme times are seconds, scaled to milliseconds and formatted with the
                    // shared StarApplication.timeZoneOffset.
                    String startTime = DateUtil.formatTime(currentProgram.getStartTime() * 1000, StarApplication.timeZoneOffset);
                    String endTime = DateUtil.formatTime(currentProgram.getEndTime() * 1000, StarApplication.timeZoneOffset);
                    Log.i("ChannelBarLayout", "currenr>>>current : " + System.currentTimeMillis() / 1000 + "  start: " + currentProgram.getStartTime() + "  end: " + currentProgram.getEndTime());
                    currentProgramTimeText.setText(startTime + " - " + endTime);
                }
            } else {
                currentProgramNameText.setText(getResources().getString(R.string.channel_bar_no_program));
                currentProgramTimeText.setText("");
            }

            if (nextProgram == null) {
                nextProgramNameText.setText(getResources().getString(R.string.channel_bar_no_program));
                nextProgramTimeText.setText("");
            } else {
                nextProgramNameText.setText(nextProgram.getName());
                if (nextProgram.getStartTime() != null && nextProgram.getEndTime() != null) {
                    String startTime = DateUtil.formatTime(nextProgram.getStartTime() * 1000, StarApplication.timeZoneOffset);
                    String endTime = DateUtil.formatTime(nextProgram.getEndTime() * 1000, StarApplication.timeZoneOffset);
                    Log.i("ChannelBarLayout", "next>>>current: " + System.currentTimeMillis() / 1000 + "  start: " + nextProgram.getStartTime() + "  end: " + nextProgram.getEndTime());
                    nextProgramTimeText.setText(startTime + " - " + endTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows StarApplication.currentTime, held in seconds, as a clock string with the shared
     * offset; the device clock is not read here.
     */
    public void updateTime() {

        String dateTime = DateUtil.formatTime(StarApplication.currentTime * 1000L, StarApplication.timeZoneOffset);
        Log.d("ChannelBarLayout", "dateTime(s): " + StarApplication.currentTime + "  time zone id: " + StarApplication.timeZoneOffset + "  format time: " + dateTime);
        timeText.setText(dateTime);

    }


    public void setNumberColor(int color) {
        numberText.setTextColor(color);
    }

    public void showLoading(Channel channel) {

        // With null, the override below only passes the value to the superclass, so the header is
        // filled by hand from the given channel.
        setCurrentChannel(null);

        numberText.setText(channel.getNumber());
        nameText.setText(String.format(getResources().getString(R.string.channel_bar_loading_name), channel.getNumber()));

        currentProgramNameText.setText(getResources().getString(R.string.channel_bar_loading));

        nextProgramNameText.setText(getResources().getString(R.string.channel_bar_loading));
        currentProgramTimeText.setText("");

        nextProgramTimeText.setText("");
        // While loading, the strip is emptied instead of getting the default slice.
        progressImage.setImageBitmap(null);


    }

    /**
     * Shows just the digits with a blank name and hides all three status icons; programme rows and
     * the strip are left as they were.
     */
    public void showNumberOnly(String number) {
        setCurrentChannel(null);

        numberText.setText(number);
        nameText.setText("");


        lockIcon.setVisibility(View.GONE);
        likeIcon.setVisibility(View.GONE);
        scrambleIcon.setVisibility(View.GONE);


    }

    @Override
    protected void onAttachedToWindow() {
        Log.d("ChannelBarLayout", " onAttachedToWindow=");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Child views are looked up once inflation finishes; every other method dereferences them, so
     * the bar must come from a layout that has these ids.
     */
    @Override
    protected void onFinishInflate() {
        numberText = (TextView) findViewById(R.id.number_text);
        nameText = (TextView) findViewById(R.id.name_text);
        currentProgramNameText = (TextView) findViewById(R.id.current_program_name_text);
        currentProgramTimeText = (TextView) findViewById(R.id.current_program_time_text);
        // The next-programme row reuses the current row's ids inside next_layout, so the search
        // starts from that container to get its own views.
        nextProgramNameText = (TextView) (findViewById(R.id.next_layout)).findViewById(R.id.current_program_name_text);
        nextProgramTimeText = (TextView) (findViewById(R.id.next_layout)).findViewById(R.id.current_program_time_text);

        progressImage = (ImageView) findViewById(R.id.progress_image);

        lockIcon = (ImageView) findViewById(R.id.lock);
        likeIcon = (ImageView) findViewById(R.id.like);
        scrambleIcon = (ImageView) findViewById(R.id.scramble);
        timeText = (TextView) findViewById(R.id.time);

        super.onFinishInflate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE frees the slice; INVISIBLE keeps it cached.
        if (visibility == View.GONE) {
            if (progressBitmap != null) {
                // The slice is freed when the banner is hidden, after the image view lets go of it.
                // Nulling it makes getProgressBitmap rebuild it on the next refresh.
                progressImage.setImageBitmap(null);
                progressBitmap.recycle();
                progressBitmap = null;
            }
        }
    }

    @Override
    public void setCurrentChannel(Channel currentChannel) {
        super.setCurrentChannel(currentChannel);
        if (currentChannel != null) {
            numberText.setText(currentChannel.getNumber());

            nameText.setText(currentChannel.getName());

            Log.d("ChannelBarLayout", "number:" + currentChannel.getNumber() + "  name:" + currentChannel.getName() + "  lock:" + currentChannel.isLockedType() + "  like:" + currentChannel.isLike() + "  scramble:" + currentChannel.isScrambleType());


            lockIcon.setVisibility(currentChannel.isLockedType() ? View.VISIBLE : View.GONE);
            likeIcon.setVisibility(currentChannel.isLike() ? View.VISIBLE : View.GONE);
            scrambleIcon.setVisibility(currentChannel.isScrambleType() ? View.VISIBLE : View.GONE);

            refreshPrograms();

        }
    }
}
