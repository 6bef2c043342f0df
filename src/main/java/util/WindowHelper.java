/*
 * Prepares an activity's window for the caller screen in a single call.
 */
package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowHelper {
    /**
     * The caller-screen window: no title, full screen, shown over the lock screen, turning the
     * screen on. Runs before setContentView.
     */
    public static void setupWindow(Activity activity) {
        // A window feature can only be requested before content is set; requesting it later
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flags are ORed into one call, and KEEP_SCREEN_ON keeps the screen on while this
        // window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
