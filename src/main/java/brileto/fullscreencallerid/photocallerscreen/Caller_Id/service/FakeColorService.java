/*
 * Registers a call-state listener in onCreate and removes it in onDestroy, so calls are watched
 * only while the service exists. START_STICKY asks the system to recreate the service after it is
 * killed, which registers the listener again. On each ringing state the listener reads the
 * preferences afresh. When IS_CALLER is set, it starts the preview with either a bundled theme
 * position or a stored file path.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.activity.ColorPhonePreviewActivity;

import util.PrefManager;

/**
 * Follows the phone's call state while it runs; when a call rings and the caller screen is on,
 * it opens the preview with the selected theme.
 */
public class FakeColorService extends Service {
    private TelephonyManager telephony;

    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // A new PrefManager on every call keeps the choice in step with what the settings and
            // the preview saved.
            PrefManager prefs = new PrefManager(FakeColorService.this);
            if (state != TelephonyManager.CALL_STATE_RINGING || !prefs.getBool("IS_CALLER")) {
                return;
            }
            Intent intent = new Intent(FakeColorService.this, ColorPhonePreviewActivity.class);
            // Needed because a service has no task of its own in which to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An unset value reads 0, which is the first bundled theme.
            int theme = prefs.getInt("SELECTED_THEME");
            // -1 marks a theme saved from a path; 0 or more is a bundled theme's position.
            if (theme >= 0) {
                intent.putExtra("from", "raw");
                intent.putExtra("position", theme);
            } else {
                intent.putExtra("from", "path");
                intent.putExtra("path", prefs.getString("SELECTED_THEME_PATH"));
            }
            startActivity(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the callbacks, so the telephony manager no longer calls into a destroyed service.
        telephony.listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it runs only when started.
        return null;
    }
}
