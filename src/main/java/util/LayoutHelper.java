/*
 * Converts design-pixel values to screen pixels by the ratio of screen width to 1080, writes them
 * into a view's existing layout parameters, and asks for a new layout.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and margins given in design pixels, on a 1080 px wide design, scaled to the screen's width.
 */
public class LayoutHelper {
    private static int scale(Context context, int designPixels) {
        // Multiplying before dividing keeps integer precision: 300 gives 300 * 720 / 1080 = 200 on
        // a 720 px wide screen and 400 on a 1440 px one. The result is truncated toward zero.
        return designPixels * context.getResources().getDisplayMetrics().widthPixels / 1080;
    }

    public static void setHeight(Context context, View view, int height) {
        // The view must already have layout parameters, as it does once inflated in a parent;
        // otherwise this throws a NullPointerException.
        view.getLayoutParams().height = scale(context, height);
        view.requestLayout();
    }

    public static void setSize(Context context, View view, int width, int height) {
        view.getLayoutParams().width = scale(context, width);
        // The height path calls requestLayout once for both changes.
        setHeight(context, view, height);
    }

    /**
     * The parent's layout parameters must be MarginLayoutParams, or the cast throws
     * ClassCastException; the same holds for the two methods below.
     */
    public static void setTopMargin(Context context, View view, int top) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = scale(context, top);
        view.requestLayout();
    }

    public static void setBottomMargin(Context context, View view, int bottom) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = scale(context, bottom);
        view.requestLayout();
    }

    /**
     * Every side is scaled by the width ratio, the vertical margins included.
     */
    public static void setMargins(Context context, View view, int left, int top, int right, int bottom) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(scale(context, left),
                scale(context, top), scale(context, right), scale(context, bottom));
        view.requestLayout();
    }
}
