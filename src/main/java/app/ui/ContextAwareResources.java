/*
 * Wraps a Resources object so that getDrawable loads through the delegating base and then tints
 * the drawable for a context that is held only weakly. If that context has already been collected,
 * the drawable comes back untinted.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextAwareResources extends DelegatingResources {

    /**
     * A WeakReference does not keep the context reachable, so get() may return null at any later
     * call.
     */
    public final WeakReference<Context> mContextRef;

    public ContextAwareResources(Context context, Resources resources) {
        super(resources);
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable result = loadDrawable(id);
        final Context context = mContextRef.get();
        if (result != null && context != null) {
            DrawableTinter.getInstance().applyTint(context, id, result);
        }
        return result;
    }
}
