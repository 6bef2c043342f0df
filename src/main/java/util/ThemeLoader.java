/*
 * Lists one asset folder and returns each file as folder/name, in sorted order.
 */
package util;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeLoader {
    /**
     * The asset paths of the bundled theme pictures in that folder, sorted by name, so that theme
     * N (vN.png) matches the video res/raw/vN.
     */
    public static List<String> load(Context context, String folder) {
        List<String> themes = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            // The sort compares strings character by character, giving an order such as v1.png,
            // v10.png, v2.png.
            Arrays.sort(names);
            for (String name : names) {
                // Prefixing the folder makes each entry a path that AssetManager.open accepts,
                // which is how ThemeAdapter uses it.
                themes.add(folder + "/" + name);
            }
        } catch (IOException e) {
            // On failure the list comes back empty.
            e.printStackTrace();
        }
        return themes;
    }
}
