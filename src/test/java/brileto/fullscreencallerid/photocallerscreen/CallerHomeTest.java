/*
 * Robolectric tests for the caller-screen home, its settings screen and the call-watching service,
 * all driven through shadows. Permissions and app-op modes are set before a screen opens. Clicks
 * are performed on the real views. Started activities, services, results and toasts are then read
 * back from the shadows. Each test starts with fresh preferences, so the first open() in a test is
 * a first launch that runs the default setup.
 */
package brileto.fullscreencallerid.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.MainActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.VideoCutterActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhoneActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhonePreviewActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.MainSettingsActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.service.FakeColorService;

import java.io.File;
import java.util.Collections;

import util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class CallerHomeTest {
    /**
     * The same application and preferences file the activities use, so a test can seed settings
     * and read them back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = new PrefManager(app);

    private void grantAll() {
        // Grants every runtime permission the home may ask for, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
    }

    private MainActivity open() {
        // setup() takes the home from onCreate to visible, which is where its start-up checks run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String next(Activity activity) {
        // Takes one recorded start from this activity's shadow and returns its class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchSetsUpAsksAndStartsService() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is set to ignored so that the first launch finds it missing.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowActivity home = shadowOf(open());
        // The first-run defaults are in place, and IS_FIRST now reads false.
        assertTrue(prefs.getBool("IS_CALLER"));
        assertEquals(0, prefs.getInt("SELECTED_THEME"));
        assertFalse(prefs.getBool("IS_FIRST"));
        // The home makes three requests, with codes 21, 20 and 111, checked in the order the
        // shadow hands them back; 111 is the code that themesOpenOnlyWithPermissions sees on the
        // permission request.
        assertEquals(21, home.getNextStartedActivityForResult().requestCode);
        assertEquals(20, home.getNextStartedActivityForResult().requestCode);
        assertEquals(111, home.getNextStartedActivityForResult().requestCode);
        // The first launch also starts the call service, because no running service is listed.
        assertEquals(FakeColorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The second launch keeps what the user changed, and asks only for what is missing.
        prefs.putBool("IS_CALLER", false);
        // Everything the first launch asked for is now granted.
        grantAll();
        ShadowSettings.setCanDrawOverlays(true);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Lists the service as running, so a check by class name finds it and no second start is
        // expected.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FakeColorService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        home = shadowOf(open());
        // Still false, because the setup does not run again once IS_FIRST is false.
        assertFalse(prefs.getBool("IS_CALLER"));
        // Null: this time nothing was requested and no service was started.
        assertNull(home.getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callButtonFlipsCallerScreen() {
        MainActivity home = open();
        // open() ran the first-run setup, so IS_CALLER starts true and one click turns it off.
        home.findViewById(R.id.iv_call).performClick();
        assertFalse(prefs.getBool("IS_CALLER"));
        // The icon switches to the off drawable, checked through the resource it was created from.
        assertEquals(R.drawable.new_off, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_call)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void themesOpenOnlyWithPermissions() {
        MainActivity home = open();
        // The first launch's own starts are cleared so that the null check below sees only what
        // the click started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.iv_color).performClick();
        // Without permissions the click requests them under code 111 and opens nothing.
        assertEquals(111, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the permissions granted, the same click opens the theme list.
        grantAll();
        home.findViewById(R.id.iv_color).performClick();
        assertEquals(ColorPhoneActivity.class.getName(), next(home));
    }

    @Test
    public void settingsAndBackOpenTheirScreens() {
        MainActivity home = open();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.iv_settings).performClick();
        assertEquals(MainSettingsActivity.class.getName(), next(home));
        // Back from the caller home opens the app's launcher activity, the other MainActivity.
        home.onBackPressed();
        assertEquals(brileto.fullscreencallerid.photocallerscreen.activity.MainActivity.class.getName(), next(home));
    }

    /**
     * Shared by the pick tests: click a source button, answer its request with RESULT_OK and the
     * URI, then expect exactly one cutter start that carries the resolved path as VideoPath.
     */
    private void pickVideo(int button, Uri uri, String path) {
        MainActivity home = open();
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Clearing before the result is delivered means the next start read is the one the result
        // caused.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent cutter = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCutterActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(path, cutter.getStringExtra("VideoPath"));
        // Null here shows the cutter was started once, not twice.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryPickOpensCutterOnce() throws Exception {
        // A real temp file, so the path passes the home's existence check, unlike the missing-file
        // test.
        final String path = File.createTempFile("video", ".mp4").getPath();
        Uri picked = Uri.parse("content://gallery/video/7");
        // The gallery answers with a content URI whose data column holds the file path.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                // The only row, so the first-row read finds it.
                return true;
            }

            @Override
            public String getString(int column) {
                // Every column returns the path, which covers the single data column that is
                // queried.
                return path;
            }

            // Closing does nothing, so the cursor can be closed after the read.
            @Override
            public void close() {
            }
        });
        pickVideo(R.id.iv_local, picked, path);
    }

    @Test
    public void recordedVideoOpensCutter() throws Exception {
        File video = File.createTempFile("rec", ".mp4");
        // A file URI carries its path itself, so no cursor needs to be set up.
        pickVideo(R.id.iv_camera, Uri.fromFile(video), video.getPath());
    }

    @Test
    public void missingFileShowsMessage() {
        MainActivity home = open();
        home.findViewById(R.id.iv_local).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///no/such.mp4")));
        // The home shows this toast instead of opening the cutter.
        assertEquals("File not exist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private Intent ring() {
        // create() registers the listener and startCommand runs onStartCommand, as a real start
        // would.
        ServiceController<FakeColorService> service = Robolectric.buildService(FakeColorService.class).create().startCommand(0, 1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting RINGING makes the shadow call the registered listener, which ignores the
        // following IDLE.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Destroying the service unregisters its listener, so the next ring() sees starts only
        // from its own service.
        service.destroy();
        // Read from the application's shadow, where starts from the service are recorded; the
        // result is null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringingCallOpensSelectedTheme() {
        prefs.putBool("IS_CALLER", true);
        // Theme 1 is a bundled theme, so the intent carries from=raw and the position.
        prefs.putInt("SELECTED_THEME", 1);
        Intent call = ring();
        assertEquals(ColorPhonePreviewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("raw", call.getStringExtra("from"));
        assertEquals(1, call.getIntExtra("position", -1));

        // -1 selects the stored path instead of a position.
        prefs.putInt("SELECTED_THEME", -1);
        prefs.putString("SELECTED_THEME_PATH", "/sdcard/clip.mp4");
        call = ring();
        assertEquals("path", call.getStringExtra("from"));
        assertEquals("/sdcard/clip.mp4", call.getStringExtra("path"));

        // With the caller screen off, a ringing call starts nothing.
        prefs.putBool("IS_CALLER", false);
        assertNull(ring());
    }

    @Test
    public void settingsSwitchShowsAndChangesCallerScreen() {
        prefs.putBool("IS_CALLER", true);
        // Built after the flag is set, because the switch reads the flag only at creation.
        Activity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        Switch callerSwitch = settings.findViewById(R.id.sw_caller);
        assertTrue(callerSwitch.isChecked());
        // performClick toggles the switch, and its listener writes the new value.
        callerSwitch.performClick();
        assertFalse(prefs.getBool("IS_CALLER"));
    }
}
