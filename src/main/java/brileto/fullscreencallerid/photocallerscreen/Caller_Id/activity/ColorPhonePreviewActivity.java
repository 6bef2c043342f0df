/*
 * Plays a chosen theme video full screen behind a mock incoming-call layout, and lets a rightward
 * swipe on the activate image save it as the selected theme. onCreate reads the intent: "from"
 * equal to "raw" means a bundled video picked by position, and anything else means a "path" extra.
 * onResume starts looping playback. The gesture detector is fed only by touches on activeImage and
 * writes SELECTED_THEME and SELECTED_THEME_PATH through PrefManager. Back, accept and reject all
 * go to onBackPressed, which relaunches MainActivity in a cleared task.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.MainActivity;
import brileto.fullscreencallerid.photocallerscreen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import util.WindowHelper;
import util.PrefManager;
import util.LayoutHelper;

public class ColorPhonePreviewActivity extends Activity {

    /**
     * Reads gestureDetector at touch time, which works because onCreate creates the detector
     * before attaching this listener to activeImage.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };
    private CircleImageView profileImage;
    private Context context;
    private ImageView backgroundImage;
    private ImageView activeImage, acceptButton, rejectButton;
    private ImageView backButton;
    private TextView nameText, numberText;
    private VideoView videoView;
    private GestureDetector gestureDetector;
    private String from = null;
    private LinearLayout topLayout;
    private String videoPath = null;
    private PrefManager prefs;
    private int position;
    /**
     * Decides which SELECTED_THEME value a swipe stores: the position when true, and -1 when the
     * video came from a path.
     */
    private boolean fromRaw = true;

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Needs videoPath already set by onCreate. It is called from every onResume, so it
     * re-registers the listeners and restarts the video each time.
     */
    private void startVideo()   {
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                applyVolume(mp, 50);
            }
        });

        // Restarting on completion makes the preview loop, and the same volume is reapplied on
        // each pass.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                applyVolume(mp, 50);
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener that would restart the video. Hiding activeImage removes the
                // swipe target.
                activeImage.setVisibility(View.GONE);
                Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        videoView.start();
    }

    /**
     * Maps a 0–100 level to MediaPlayer's 0–1 gain on a log curve: volume = 1 − ln(100 − level) /
     * ln(100). For level 50, ln 50 / ln 100 ≈ 0.85, which gives about 0.15 on both channels. Level
     * 100 hits the zero guard and gives 1, and level 0 gives 0.
     */
    private void applyVolume(MediaPlayer mp, int level) {
        final int MAX_VOLUME = 100;
        final int CURRENT_VOLUME = MAX_VOLUME - level;
        final float volume = (float)
                (1 - ((CURRENT_VOLUME > 0 ? Math.log(CURRENT_VOLUME) : 0) / Math.log(MAX_VOLUME)));
        mp.setVolume(volume, volume);
    }

    private void initViews() {
        backgroundImage = findViewById(R.id.iv_bg);
        backButton = findViewById(R.id.iv_back);
        profileImage = findViewById(R.id.iv_profile);
        nameText = findViewById(R.id.tv_name);
        numberText = findViewById(R.id.tv_number);
        videoView = findViewById(R.id.vv_bg);
        rejectButton = findViewById(R.id.iv_reject);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        acceptButton = findViewById(R.id.iv_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        activeImage = findViewById(R.id.iv_active);
        topLayout = findViewById(R.id.linear_top);
    }

    private void layoutViews() {
        LayoutHelper.setTopMargin(context, topLayout, 220);
        LayoutHelper.setSize(context, profileImage, 275, 275);
        LayoutHelper.setSize(context, activeImage, 706, 126);
        LayoutHelper.setBottomMargin(context, activeImage, 90);
        LayoutHelper.setSize(context, acceptButton, 200, 200);
        LayoutHelper.setMargins(context, acceptButton, 0, 0 ,110, 300);
        LayoutHelper.setSize(context, rejectButton, 200, 200);
        LayoutHelper.setMargins(context, rejectButton, 110, 0 ,0, 300);
    }


    /**
     * Only onFling acts. The other overrides return true just to consume their events.
     */
    class ThemeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down makes the touch listener claim the gesture, so later move and up
         * events reach the detector and onFling can fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when it ends more than 100 pixels to the right of where it
            // started. Leftward or shorter flings are consumed without saving anything.
            if (e2.getX() - e1.getX() > 100) {
                Toast.makeText(context, R.string.activte, Toast.LENGTH_SHORT).show();

                if (fromRaw) {
                    prefs.putInt("SELECTED_THEME", position);
                } else {
                    prefs.putInt("SELECTED_THEME", -1);
                }

                // The path is stored in both cases, so a raw selection keeps its android.resource
                // URI alongside the index.
                prefs.putString("SELECTED_THEME_PATH", videoPath);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    public String getVideoUri(int position) {
        return "android.resource://" + getPackageName() + "/raw/v" + position;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(ColorPhonePreviewActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so this
        // preview and the theme grid are gone and MainActivity starts alone. super is not called.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(this);
        setContentView(R.layout.activity_preview);

        context = this;

        prefs = new PrefManager(this);

        // Get intent data
        from = getIntent().getStringExtra("from");

        if (from.equals("raw")) {
            fromRaw = true;
            position = getIntent().getIntExtra("position", 0);
            videoPath = getVideoUri(position);
        } else {
            // For any other source, position stays 0 and fromRaw becomes false, so a swipe stores
            // -1 with this path.
            videoPath = getIntent().getStringExtra("path");
            fromRaw = false;
        }

        gestureDetector = new GestureDetector(context, new ColorPhonePreviewActivity.ThemeGestureListener());

        initViews();

        layoutViews();

        setupBackButton();

        activeImage.setOnTouchListener(touchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if it is still running when the activity is destroyed.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video view is shown and the static background hidden on every resume, before
        // playback restarts.
        videoView.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.GONE);
        startVideo();
    }
}
