/* Stand-in for the vendor field Configuration.FlipFont (missing in android-all 15): the flip-font
   generation number of a configuration object, kept beside it. */
package android.content.res;

import java.util.Map;
import java.util.WeakHashMap;

public class ConfigurationVendor {
    private static final Map<Configuration, Integer> sFlipFont = new WeakHashMap<Configuration, Integer>();

    public static void setFlipFont(Configuration config, int flipFont) {
        sFlipFont.put(config, flipFont);
    }
}
