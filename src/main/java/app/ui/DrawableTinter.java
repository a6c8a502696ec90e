/*
 * Colours a drawable with the colorControlNormal of the given context's theme, through one shared
 * instance and a SRC_IN colour filter.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.R;

/**
 * Tints drawables with the colorControlNormal of a context's theme.
 */
public class DrawableTinter {
    public static final DrawableTinter instance = new DrawableTinter();

    public static DrawableTinter getInstance() {
        return instance;
    }

    public void applyTint(Context context, int id, Drawable drawable) {
        // Only one attribute is asked for, so its colour sits at index 0. The colour is taken out
        // before recycle, because the array can't be read after it is recycled.
        TypedArray attributes = context.obtainStyledAttributes(new int[] {R.attr.colorControlNormal});
        ColorStateList color = attributes.getColorStateList(0);
        attributes.recycle();
        // If the theme has no such attribute, the drawable is left as it is. Only the default
        // colour is used, not the colours for other states.
        if (color != null) {
            // mutate() keeps the filter off other drawables that share this one's constant state.
            drawable.mutate().setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        }
    }
}
