/*
 * Writes the first-run preference values in one place.
 */
package util;

import android.content.Context;

public class AppSetup {
    /**
     * First-run defaults: the caller screen on, and the first bundled theme selected the way the
     * preview saves it.
     */
    public static void setupDefaults(Context context) {
        PrefManager prefs = new PrefManager(context);
        prefs.putBool("IS_CALLER", true);
        prefs.putInt("SELECTED_THEME", 0);
        // raw/v0 is the video of bundled theme 0, the index stored on the line above.
        prefs.putString("SELECTED_THEME_PATH", "android.resource://" + context.getPackageName() + "/raw/v0");
    }
}
