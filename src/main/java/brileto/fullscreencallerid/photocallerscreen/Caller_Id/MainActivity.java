/*
 * Home screen of the caller-screen section. onCreate loads ads, reads preferences, binds the image
 * buttons and then runs first-launch setup, permission requests and the FakeColorService start.
 * The call button flips the IS_CALLER preference and swaps its icon. The color button opens
 * ColorPhoneActivity only when every listed permission is granted. The gallery and camera buttons
 * return a video through onActivityResult, which resolves it to a file path and hands it to
 * VideoCutterActivity.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id;

import ads.AdLoader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.VideoCutterActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhoneActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.MainSettingsActivity;
import brileto.fullscreencallerid.photocallerscreen.Caller_Id.service.FakeColorService;
import brileto.fullscreencallerid.photocallerscreen.R;
import brileto.fullscreencallerid.photocallerscreen.activity.BaseActivity;

import java.io.File;

import util.AppSetup;
import util.PathResolver;
import util.PermissionHelper;
import util.PrefManager;
import util.ServiceUtils;

public class MainActivity extends BaseActivity {
    Uri selectedUri;
    private Context context;
    private PrefManager prefs;
    /**
     * Runtime permissions checked at start-up and again by the color button; both places request
     * them with code 111.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_SMS
    };

    private ImageView backgroundView;
    private ImageView callButton;
    private ImageView colorButton;

    private ImageView localButton;
    private ImageView cameraButton;
    private ImageView settingsButton;

    /**
     * Steps run in this order: one-time defaults, runtime permissions (code 111), overlay
     * permission (code 20), usage access (code 21), then the service start.
     */
    private void checkPermissionsAndStart() {
        // While the IS_FIRST flag is set, defaults are written once and the flag is cleared, so
        // later launches skip this step.
        if (prefs.getBool("IS_FIRST")) {
            AppSetup.setupDefaults(context);

            prefs.putBool("IS_FIRST", false);
        }


        if (!PermissionHelper.hasPermissions(context, permissions)) {
            PermissionHelper.requestPermissions(context, permissions, 111);
        }

        if (!PermissionHelper.hasOverlayPermission(context)) {
            PermissionHelper.requestOverlay(context, 20);
        }

        if (!PermissionHelper.hasUsageAccess(context)) {
            PermissionHelper.requestUsage(context, 21);
        }

        // The service start does not wait on the permission requests above; it happens whenever
        // isServiceRunning reports false.
        if (!ServiceUtils.isServiceRunning(context, FakeColorService.class)) {
            startService(new Intent(context, FakeColorService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs for any request code with data, so the gallery pick (11) and the
        // recording (2000) both open the cutter once, on the resolved path.
        if (resultCode == RESULT_OK && data != null) {
            String path = PathResolver.getPathFromUri(this.context, data.getData());
            // Both extras below carry the same full path, and type "local" goes with either
            // source, gallery or camera.
            if (new File(path).exists()) {
                Intent cutterIntent = new Intent(this, VideoCutterActivity.class);
                cutterIntent.putExtra("VideoPath", path);
                cutterIntent.putExtra("VideoName", path);
                cutterIntent.putExtra("type", "local");
                openWithAd(cutterIntent, 0, 1);
            } else {
                Toast.makeText(this.context, "File not exist", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Not calling super means this screen is not finished; back instead starts the
        // MainActivity of the activity package on top.
        startActivity(new Intent(this, brileto.fullscreencallerid.photocallerscreen.activity.MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.incomingcall_activity_main);
        initAds();
        AdLoader.loadNativeAd(this, findViewById(R.id.fb_native_ad));
        // Must run before updateCallerIcon and checkPermissionsAndStart, which read prefs and
        // context.
        initPrefs();
        bindViews();
        // Runs after bindViews, so its call-button listener replaces the empty one set there.
        setListeners();
        updateCallerIcon();
        checkPermissionsAndStart();
    }

    /**
     * Keeps the call icon matched to the stored IS_CALLER value: new_on when true, new_off when
     * false.
     */
    public void updateCallerIcon() {
        callButton.setImageResource(prefs.getBool("IS_CALLER") ? R.drawable.new_on : R.drawable.new_off);
    }

    protected void initPrefs() {
        this.context = this;
        this.prefs = new PrefManager(this);
    }

    protected void setListeners() {
        this.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the stored flag, saves its inverse and redraws the icon, so the icon
                // always reflects what was written.
                boolean newValue = !prefs.getBool("IS_CALLER");
                prefs.putBool("IS_CALLER", newValue);
                updateCallerIcon();
            }
        });
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // If any permission is still missing, the screen is not opened; the same code-111
                // request is raised instead.
                if (PermissionHelper.hasPermissions(MainActivity.this.context, MainActivity.this.permissions)) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this.context, ColorPhoneActivity.class));
                } else {
                    PermissionHelper.requestPermissions(MainActivity.this.context, MainActivity.this.permissions, 111);
                }
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this.context, MainSettingsActivity.class);
                MainActivity.this.openWithAd(intent, 0, 1);
            }
        });
        this.localButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Picks from the external video collection, and the type filter narrows the picker
                // to video files.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                // Request code 11: the result goes through the RESULT_OK path of onActivityResult.
                MainActivity.this.startActivityForResult(intent, 11);
            }
        });
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Installs a VM policy built with no checks enabled, replacing the current
                // StrictMode VM policy before the capture intent is sent.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent intent = new Intent();
                intent.setAction("android.media.action.VIDEO_CAPTURE");
                MainActivity.this.startActivityForResult(intent, 2000);
            }
        });
    }

    protected void bindViews() {
        this.settingsButton = findViewById(R.id.iv_settings);
        this.callButton = findViewById(R.id.iv_call);
        this.colorButton = findViewById(R.id.iv_color);
        this.localButton = findViewById(R.id.iv_local);
        this.cameraButton = findViewById(R.id.iv_camera);

        this.backgroundView = findViewById(R.id.iv_bg);
        // Empty placeholder; setListeners, which onCreate calls after bindViews, replaces it with
        // the IS_CALLER toggle.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
