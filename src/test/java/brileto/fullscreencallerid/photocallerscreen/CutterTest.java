/*
 * Runs VideoCutterActivity under Robolectric on a fake 1080x1920, 10-second clip and checks the
 * crop frame, the trim seek bar, playback, the ffmpeg command and its failure path, recreation and
 * time formatting. The clip exists only as metadata registered with the shadow retriever and
 * shadow player under the temp file's path, so every lookup by that path sees those values.
 * openVideo calls the VideoView's prepared listener itself with a prepared player, so whatever the
 * activity does on prepare has run before each test. CropImageView's edges are static fields,
 * which the tests read and write through touches.
 */
package brileto.fullscreencallerid.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.VideoCutterActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.VideoSliceSeekBarH;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.cropper.CropImageView;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhonePreviewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /**
     * Path of an empty temp file; its contents never matter, only that the shadows key their fake
     * metadata on it.
     */
    private String path;
    private ActivityController<VideoCutterActivity> controller;
    private VideoCutterActivity cutter;

    /** Opens the cutter on a 1080x1920, 10 s video, ready to play. */
    @Before
    public void openVideo() throws Exception {
        path = File.createTempFile("clip", ".mp4").getPath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Duration 10000 ms and a preparation delay of 0, so prepare() on a player with this
        // source completes at once.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        // setup() drives the activity through create, start and resume with the VideoPath and
        // VideoName extras it reads.
        controller = Robolectric.buildActivity(VideoCutterActivity.class,
                new Intent().putExtra("VideoPath", path).putExtra("VideoName", "clip")).setup();
        cutter = controller.get();
        // A separate player prepared on the same source, handed to the listener so the activity
        // sees the 10000 ms duration.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video()).getOnPreparedListener().onPrepared(player);
    }

    private VideoView video() {
        return cutter.findViewById(R.id.videoview);
    }

    private String text(int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only in the owner's own class, so this throws NoSuchFieldException if
     * the field is renamed or moved to a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Down at fromX, one move to toX, then up, all at y = 10 and 10 ms apart; a single move is
     * enough for the views under test.
     */
    private void drag(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void opensVideoAndSizesCropFrame() {
        assertEquals("clip", text(R.id.tv_videoName));
        View cropper = cutter.findViewById(R.id.cropperView);
        // 180 by 320 keeps the clip's 1080:1920 shape, 9:16.
        assertEquals(180, cropper.getLayoutParams().width);
        assertEquals(320, cropper.getLayoutParams().height);
    }

    @Test
    public void cropFrameMovesAndResizesInsideAtItsRatio() {
        View cropper = cutter.findViewById(R.id.cropperView);
        // The static edges describe the frame after setup; height is expected to be twice the
        // width, within 1 px.
        assertEquals(2 * (CropImageView.rightEdge - CropImageView.leftEdge), CropImageView.bottomEdge - CropImageView.topEdge, 1);
        float width = CropImageView.rightEdge - CropImageView.leftEdge;
        // Dragging from the frame's centre far past the left border must clamp the frame at 0 and
        // keep its width.
        drag(cropper, CropImageView.leftEdge + width / 2, -500);
        assertEquals(0, CropImageView.leftEdge, 0);
        assertEquals(width, CropImageView.rightEdge, 0);
        // With the left edge now at 0, x = width is the bottom-right corner; moving it to
        // (width/2, 0) shrinks the frame, and the 2:1 ratio gives a height of width.
        cropper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width, CropImageView.bottomEdge, 0));
        cropper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width / 2, 0, 0));
        assertEquals(width / 2, CropImageView.rightEdge, 1);
        assertEquals(width, CropImageView.bottomEdge - CropImageView.topEdge, 1);
    }

    @Test
    public void movedRangeSetsPointersAndSelection() {
        // The labels start at the ends of the 10000 ms clip.
        assertEquals("00:00", text(R.id.left_pointer));
        assertEquals("00:10", text(R.id.right_pointer));
        VideoSliceSeekBarH bar = cutter.findViewById(R.id.seek_bar);
        // The left thumb goes from 0 to the middle, then the right thumb from the end to 80 %,
        // about 5000 and 8000 ms.
        drag(bar, 0, bar.getWidth() / 2f);
        drag(bar, bar.getWidth(), bar.getWidth() * 0.8f);
        // "00:0" plus whole seconds holds only while the left progress stays under 10000 ms; 5000
        // ms reads "00:05".
        assertEquals("00:0" + bar.getLeftProgress() / 1000, text(R.id.left_pointer));
        // Loose bounds, since turning pixels into milliseconds is not exact.
        assertTrue(bar.getLeftProgress() > 4000 && bar.getRightProgress() < 9000);
        // Moving the left thumb is expected to seek the video to it.
        assertEquals(bar.getLeftProgress(), video().getCurrentPosition());
    }

    @Test
    public void playStartsAtLeftThumb() {
        VideoSliceSeekBarH bar = cutter.findViewById(R.id.seek_bar);
        bar.setLeftProgress(3000);
        View play = cutter.findViewById(R.id.buttonply);
        play.performClick();
        assertTrue(video().isPlaying());
        assertEquals(3000, video().getCurrentPosition());
        // The shadow drawable records its resource id, which shows which icon the button shows.
        assertEquals(R.drawable.crop_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // The marker follows playback and stops it at the right thumb.
        video().seekTo(bar.getRightProgress());
        // idleFor advances the fake clock and runs main-looper work due within 100 ms, where the
        // position check is expected to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(video().isPlaying());
        assertEquals(R.drawable.crop_play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    /** Tests have no ffmpeg binary at the app's path, so the crop fails and the screen stays. */
    @Test
    public void createBuildsCropCommandAndReportsFailure() throws Exception {
        // AsyncTask work is collected here instead of run, so the first crop stays in progress
        // while the second click happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        VideoSliceSeekBarH bar = cutter.findViewById(R.id.seek_bar);
        bar.setLeftProgress(2000);
        bar.setRightProgress(7000);
        cutter.findViewById(R.id.frame_create).performClick();
        cutter.findViewById(R.id.frame_create).performClick();
        assertEquals("Cropping is already in progress..", ShadowToast.getTextOfLatestToast());

        Object task = field(cutter, "task");
        // Runs the queued background work by hand; idling the main looper then delivers its
        // result.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        String[] cmd = (String[]) field(task, "ffmpegCommand");
        String output = (String) field(task, "outputPath");
        for (String part : cmd) {
            assertNotNull(part);
        }
        List<String> args = Arrays.asList(cmd);
        assertTrue(cmd[0].endsWith("/ffmpeg"));
        assertEquals(output, cmd[cmd.length - 1]);
        // A 2000 to 7000 ms selection gives a start of 2 s and a length of 7000 - 2000 = 5000 ms,
        // i.e. 5 s.
        assertEquals("2", args.get(args.indexOf("-ss") + 1));
        assertEquals("5", args.get(args.indexOf("-t") + 1));
        assertEquals(path, args.get(args.indexOf("-i") + 1));
        // Pins the exact filter, so any change to the mapping from frame to video pixels shows up
        // here.
        assertEquals("crop=w=959:h=1919:x=61:y=-1", args.get(args.indexOf("-vf") + 1));
        assertEquals("Cropping failed", ShadowToast.getTextOfLatestToast());
        // On failure no next screen is started and the cutter stays open.
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertFalse(cutter.isFinishing());
        // A third click queues a new task, which shows the in-progress mark was cleared after the
        // failure.
        cutter.findViewById(R.id.frame_create).performClick();
        assertEquals(2, background.size());
    }

    @Test
    public void continueOpensSourceAndStateSurvivesRotation() throws Exception {
        // assertSame demands the very same object after recreate(), not an equal copy.
        Object state = field(cutter, "playbackState");
        controller.recreate();
        cutter = controller.get();
        assertSame(state, field(cutter, "playbackState"));

        ArrayList<View> found = new ArrayList<>();
        // Found by its text; get(0) takes the first match and throws if the label is missing.
        cutter.getWindow().getDecorView().findViewsWithText(found, cutter.getString(R.string.continue_crop), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent preview = shadowOf(cutter).getNextStartedActivity();
        assertEquals(ColorPhonePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the source path.
        assertEquals(path, preview.getStringExtra("path"));
        assertTrue(cutter.isFinishing());
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // 65000 ms is 1 min 5 s; the flag only decides whether minutes get a leading zero.
        assertEquals("01:05", cutter.formatTime(65000, true));
        assertEquals("1:05", cutter.formatTime(65000, false));
        // 3725000 ms is 1 h 2 min 5 s, and the expected text holds only minutes and seconds.
        assertEquals("02:05", cutter.formatTime(3725000, true));
    }
}
