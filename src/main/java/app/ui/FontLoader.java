/*
 * Creates each asset typeface once, keyed by its asset path, and returns the same Typeface object
 * on later calls.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets, each once.
 */
public class FontLoader {
    public static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface load(Context context, String asset) {
        Typeface typeface = cache.get(asset);
        // On a miss, the typeface is loaded and stored, so the next call with that path skips the
        // load.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            cache.put(asset, typeface);
        }
        return typeface;
    }
}
