// Stand-in for the ad services (not rebuilt): no ad network is called, and the ad boxes stay empty.
package ads;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

public class AdLoader extends Application {
    public static void loadNativeAd(Activity activity, FrameLayout container) {
    }

    public static void loadBanner(Activity activity, FrameLayout container) {
    }
}
