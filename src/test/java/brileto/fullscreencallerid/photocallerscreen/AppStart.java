/*
 * Boots the app under Robolectric the way a launcher would: it asks the package manager for the
 * launch intent and builds the activity that intent names. It then prints the application and
 * activity classes and an indented tree of the content view. Nothing is asserted, so the output is
 * meant for reading.
 */
package brileto.fullscreencallerid.photocallerscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as a device runs it: the manifest's Application, then its LAUNCHER activity;
 * prints what that screen shows. Run by name (see README); not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's LAUNCHER entry; without one it is null and
        // the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // printed tree is the one a user first sees.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getName() + ", then " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view without an id prints -, and any other prints its resource entry name, such as
        // content for the root.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached to a window.
        System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text + (view.isShown() ? " visible" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of the tree adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
