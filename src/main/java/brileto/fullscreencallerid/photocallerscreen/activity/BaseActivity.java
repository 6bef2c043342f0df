/*
 * Gives subclasses an ad-aware way to open screens: openWithAd and the three-argument
 * startActivity both end in a plain startActivity, and the ad flag and type change nothing about
 * what opens.
 */
package brileto.fullscreencallerid.photocallerscreen.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the screens that show ads. The ads come from ads.AdLoader, a stand-in that shows none,
 * so every call opens its screen at once.
 */
public class BaseActivity extends Activity {
    protected void initAds() {
    }

    public void openWithAd(Intent intent, int adFlag, int adType) {
        startActivity(intent, adFlag, adType);
    }

    public void startActivity(Intent intent, int adFlag, int adType) {
        startActivity(intent);
    }
}
