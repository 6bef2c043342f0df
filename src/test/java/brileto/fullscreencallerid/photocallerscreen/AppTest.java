/*
 * Robolectric tests for app-wide start-up and small helpers. They cover the typeface slots the
 * application sets, the launcher's single button, copying a whole stream to a file, and
 * NullStub.describe throwing NullPointerException.
 */
package brileto.fullscreencallerid.photocallerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import brileto.fullscreencallerid.photocallerscreen.Caller_Id.StreamSaver;
import brileto.fullscreencallerid.photocallerscreen.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stub.NullStub;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static String font(Typeface typeface) {
        // Reads the family name that Robolectric's legacy typeface shadow recorded, which for
        // these asset fonts is the asset path.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void applicationSetsTheFourTypefaceSlots() {
        // The application is created before each test, so the slots already hold its fonts here;
        // DEFAULT and MONOSPACE share one asset.
        assertEquals("fonts/Roboto-Medium.ttf", font(Typeface.DEFAULT));
        assertEquals("fonts/Roboto-Medium.ttf", font(Typeface.MONOSPACE));
        assertEquals("fonts/Roboto-Regular.ttf", font(Typeface.SERIF));
        assertEquals("fonts/Roboto-Light.ttf", font(Typeface.SANS_SERIF));
    }

    @Test
    public void launcherOpensCallerScreenHome() {
        // The launcher's content view holds only its button, so child 0 is the view that gets
        // clicked.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Compared by full class name, because both activities are called MainActivity.
        assertEquals(brileto.fullscreencallerid.photocallerscreen.Caller_Id.MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void streamSaverCopiesWholeStream() throws Exception {
        byte[] data = new byte[5000];
        // A nonzero last byte makes the comparison fail for a copy that has the right size but an
        // unwritten tail.
        data[4999] = 7;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy");
        new StreamSaver(new ByteArrayInputStream(data), file.getPath()).saveToFile();
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void nullStubThrows() {
        // Only the exception type is checked.
        assertThrows(NullPointerException.class, () -> new NullStub().describe());
    }
}
