/*
 * Application class that first runs the AdLoader start-up and then maps the DEFAULT, MONOSPACE,
 * SERIF and SANS_SERIF typefaces to bundled Roboto font files.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id;

import ads.AdLoader;

import util.FontHelper;

public final class ColorApplication extends AdLoader {
    @Override
    public void onCreate() {
        super.onCreate();
        FontHelper.setFont(this, "DEFAULT", "fonts/Roboto-Medium.ttf");
        FontHelper.setFont(this, "MONOSPACE", "fonts/Roboto-Medium.ttf");
        FontHelper.setFont(this, "SERIF", "fonts/Roboto-Regular.ttf");
        FontHelper.setFont(this, "SANS_SERIF", "fonts/Roboto-Light.ttf");
    }
}
