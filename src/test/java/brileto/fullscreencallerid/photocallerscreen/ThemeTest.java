/*
 * Covers the theme grid, the preview screen and activating a theme, through Robolectric activities
 * and the PrefManager that stores the choice. The grid opens a preview with from "raw" and an
 * index; the preview plays that video, reports playback errors, and saves a theme when the slider
 * is flung far enough. A file theme goes in with from "path" and is stored with index -1.
 */
package brileto.fullscreencallerid.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.MainActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhoneActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhonePreviewActivity;

import util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Built on the same application the activities use, so it reads what they saved.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    private static Activity preview(Intent intent) {
        return Robolectric.buildActivity(ColorPhonePreviewActivity.class, intent).setup().get();
    }

    private static Intent raw(int position) {
        return new Intent().putExtra("from", "raw").putExtra("position", position);
    }

    @Test
    public void gridShowsThemesAndOpensPreview() {
        Activity list = Robolectric.buildActivity(ColorPhoneActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_theme);
        // Measuring and laying out by hand at 480x800 makes the grid create its child views;
        // without it getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The second item lies right of the first, so the two themes sit side by side.
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ColorPhonePreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("raw", opened.getStringExtra("from"));
        assertEquals(1, opened.getIntExtra("position", -1));
    }

    @Test
    public void previewPlaysThemeAndReportsError() {
        Activity screen = preview(raw(1));
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.vv_bg));
        // Index 1 is expected to play the raw resource v1.
        assertTrue(video.getVideoURIString().endsWith("/raw/v1"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The preview must show over the lock screen.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        // what = 1 is MediaPlayer's unknown error; the player argument is null.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        // After an error the slider is hidden, so nothing can be activated.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_active).getVisibility());
    }

    /**
     * Down, a move halfway, then up along x within 20 ms, so the fling has speed as well as
     * distance.
     */
    private static void fling(Activity screen, float distance) {
        View slider = screen.findViewById(R.id.iv_active);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + distance / 2, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
    }

    @Test
    public void longRightFlingActivatesTheme() {
        // A sentinel: if 5 remains, the short fling saved nothing.
        prefs.putInt("SELECTED_THEME", 5);
        // 60 px is too short to activate.
        fling(preview(raw(1)), 60);
        assertEquals(5, prefs.getInt("SELECTED_THEME"));

        fling(preview(raw(1)), 300);
        assertEquals(1, prefs.getInt("SELECTED_THEME"));
        // The saved path is expected to point at the raw resource the preview played.
        assertTrue(prefs.getString("SELECTED_THEME_PATH").endsWith("/raw/v1"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activte), ShadowToast.getTextOfLatestToast());

        // A file theme saves its own path and index -1.
        fling(preview(new Intent().putExtra("from", "path").putExtra("path", "/sdcard/clip.mp4")), 300);
        assertEquals(-1, prefs.getInt("SELECTED_THEME"));
        assertEquals("/sdcard/clip.mp4", prefs.getString("SELECTED_THEME_PATH"));
    }

    @Test
    public void acceptOpensHomeInFreshTask() {
        Activity screen = preview(raw(0));
        screen.findViewById(R.id.iv_accept).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // getFlags must equal exactly these two flags, so the home screen starts in a fresh task
        // with no extra flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
