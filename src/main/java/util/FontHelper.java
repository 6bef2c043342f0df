/*
 * Swaps one of Typeface's static font fields by reflection, so any code that reads that field
 * afterwards gets the asset font.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontHelper {
    /**
     * Replaces Typeface's static slot of that name (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with
     * the font from assets.
     */
    public static void setFont(Context context, String slot, String asset) {
        try {
            // The name must match a declared field of Typeface exactly; otherwise the exception is
            // printed and nothing changes.
            Field field = Typeface.class.getDeclaredField(slot);
            field.setAccessible(true);
            // Null is the receiver for a static field. Views that already hold a typeface keep it,
            // so call this before any are created.
            field.set(null, Typeface.createFromAsset(context.getAssets(), asset));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
