/*
 * Shows a watch-next prompt after a video: the current video's thumbnail, the next program's title
 * and image, and a countdown that starts the next program on its own. setPrograms fills both
 * layouts, show starts a java.util.Timer, and each timer tick posts a message to a Handler that
 * updates the countdown text on the thread the view was built on. When the count runs out, or on
 * replay, close or a tap on the next image, the prompt hides and reports one event to the
 * PlayListListener. The normal and mini panels show the same data, and setMiniMode or show decides
 * which one is visible.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerPlayListView extends FrameLayout implements View.OnClickListener
{

    private ViewGroup normalPanel;
    private ViewGroup miniPanel;
    private TextView normalHeader;
    private TextView normalTitle;
    private TextView normalSubtitle;
    private View normalClose;
    private TextView miniHeader;
    private TextView miniTitle;
    private TextView miniSubtitle;
    private NLImageView currentImage;
    private NLImageView nextImage;
    private ViewGroup nextImageContainer;
    private View replayButton;
    private TextView timeText;

    private NLSProgram nextProgram;
    private NLSProgram currentProgram;
    /**
     * Seconds left before the next program starts; read from configuration on each fresh show and
     * lowered by one per handler message.
     */
    private int countdown;
    /**
     * Non-null only while a countdown runs; show checks it, so calling show again mid-countdown
     * neither restarts nor resets the count.
     */
    private Timer countdownTimer;
    private PlayListListener listener;
    /**
     * Remembered so that show reveals the same panel that setMiniMode last chose.
     */
    private boolean miniMode;

    public PlayerPlayListView(final Context context)
    {
        super(context);
        initViews();
    }

    public PlayerPlayListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public PlayerPlayListView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerPlayListView(final Context context,
                              final AttributeSet attrs,
                              final int defStyleAttr,
                              final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    protected void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_player_play_list_alert_view, this, true);
        normalPanel = (ViewGroup) findViewById(R.id.play_list_panel_normal);
        miniPanel = (ViewGroup) findViewById(R.id.play_list_panel_mini);
        normalHeader = (TextView) findViewById(R.id.play_list_normal_header);
        normalTitle = (TextView) findViewById(R.id.play_list_normal_title);
        normalSubtitle = (TextView) findViewById(R.id.play_list_normal_subtitle);
        normalClose = findViewById(R.id.play_list_normal_close);
        miniHeader = (TextView) findViewById(R.id.play_list_mini_header);
        miniTitle = (TextView) findViewById(R.id.play_list_mini_title);
        miniSubtitle = (TextView) findViewById(R.id.play_list_mini_subtitle);
        currentImage = (NLImageView) findViewById(R.id.play_list_image_current_video);
        nextImage = (NLImageView) findViewById(R.id.play_list_image_next_video);
        nextImageContainer = (ViewGroup) findViewById(R.id.play_list_normal_next_image_container);
        replayButton = findViewById(R.id.play_list_btn_replay);
        timeText = (TextView) findViewById(R.id.play_list_to_next_video_time);

        ViewUtil.setOnClick(replayButton, this);
        ViewUtil.setOnClick(normalClose, this);
        ViewUtil.setOnClick(nextImageContainer, this);
        ViewUtil.setLocalizedText(normalHeader, "nl.player.watchnext");
        ViewUtil.setLocalizedText(miniHeader, "nl.player.watchnext");
    }

    public void setPrograms(final NLSProgram currentProgram, final NLSProgram nextProgram)
    {
        // Both programs are kept for the click and countdown handlers; a null program leaves its
        // part of the UI as it was.
        this.currentProgram = currentProgram;
        this.nextProgram = nextProgram;
        if (currentProgram != null) {
            String imageUrl = NLImageManager.getInstance().getThumbnailUrl(currentProgram.getImage());
            ViewUtil.setImageUrl(currentImage, imageUrl);
        }
        if (nextProgram != null) {
            String programCode = nextProgram.getProgramCode();
            String programName = nextProgram.getName();
            // With a program code, the code becomes the title and the name the subtitle; without
            // one, the name is the title and the subtitle is blanked, in both panels.
            if (TextUtils.isEmpty(programCode)) {
                ViewUtil.setText(normalTitle, programName);
                ViewUtil.setText(normalSubtitle, "");
                ViewUtil.setText(miniTitle, programName);
                ViewUtil.setText(miniSubtitle, "");
            }
            else {
                ViewUtil.setText(normalTitle, programCode);
                ViewUtil.setText(normalSubtitle, programName);
                ViewUtil.setText(miniTitle, programCode);
                ViewUtil.setText(miniSubtitle, programName);
            }
            // The next program uses the full image URL, while the current one above uses a
            // thumbnail URL.
            String imageUrl = NLImageManager.getInstance().getImageUrl(nextProgram.getImage());
            ViewUtil.setImageUrl(nextImage, imageUrl);
            // The countdown text is reset here until the first tick writes it.
            ViewUtil.setText(timeText, "");
        }
    }

    public void show()
    {
        ViewUtil.setViewVisible(this, true);
        if (miniMode) {
            showMiniPanel();
        }
        else {
            showNormalPanel();
        }
        // The config value playListAlertTime is parsed with 5 as the default. The first tick comes
        // after 500 ms and then every second; with 5, the text reads 5, 4, 3, 2, 1 at 0.5 to 4.5
        // seconds, and the sixth tick at 5.5 seconds finds 0 and moves on.
        if (countdownTimer == null) {
            countdown = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("playListAlertTime"), 5);
            countdownTimer = new Timer();
            countdownTimer.schedule(new PlayListTimerTask(), 500, 1000);
        }
    }

    /**
     * Dropping the timer reference lets the next show start a fresh countdown. Both programs are
     * cleared, so callers that still need one copy it into a local before calling this.
     */
    public void hide()
    {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        currentProgram = null;
        nextProgram = null;
        ViewUtil.setViewVisible(this, false);
    }

    public void setMiniMode(final boolean mini)
    {
        // Switches panels at once even while hidden; show applies the same choice again.
        miniMode = mini;
        if (miniMode) {
            showMiniPanel();
        }
        else {
            showNormalPanel();
        }
    }

    private void showNormalPanel()
    {
        ViewUtil.setViewVisible(normalPanel, true);
        ViewUtil.setViewVisible(miniPanel, false);
    }

    private void showMiniPanel()
    {
        ViewUtil.setViewVisible(normalPanel, false);
        ViewUtil.setViewVisible(miniPanel, true);
    }

    public void setPlayListListener(final PlayListListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v)
    {
        // Each action captures the program it needs before hide() nulls the fields, then hands
        // that copy to the listener: replay passes the current program, the next-image tap the
        // next one, and close neither.
        switch (v.getId()) {
            case R.id.play_list_btn_replay:
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                final NLSProgram replayProgram = currentProgram;
                hide();
                if (listener != null) {
                    listener.onReplay(replayProgram);
                }
                break;
            case R.id.play_list_normal_close:
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                hide();
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.play_list_normal_next_image_container:
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                final NLSProgram selectedProgram = nextProgram;
                hide();
                if (listener != null) {
                    listener.onNextVideo(selectedProgram);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the Looper of the thread
     * that built the view, where the views may be changed, unlike on the Timer thread.
     */
    private final Handler countdownHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            // A count of zero or less means time is up: the timer stops and the next program is
            // reported exactly as if its image had been tapped.
            if (countdown <= 0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                final NLSProgram upcomingProgram = nextProgram;
                hide();
                if (listener != null) {
                    listener.onNextVideo(upcomingProgram);
                }
            }
            else {
                // The localized template gets the count as a string through String.format; if the
                // template is missing or empty the text stays as it was, but the count still
                // drops.
                String text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.player.nextvideobegin");
                if (!TextUtils.isEmpty(text)) {
                    text = String.format(text, Integer.toString(countdown));
                    timeText.setText(text);
                }
                countdown--;
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so it only posts a message; the handler does not read
     * the message code.
     */
    private class PlayListTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            countdownHandler.sendEmptyMessage(1);
        }
    }

    public interface PlayListListener
    {
        void onReplay(NLSProgram program);

        void onNextVideo(NLSProgram program);

        void onClose();
    }
}
