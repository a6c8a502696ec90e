package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Resources over the same assets, display and configuration as the ones it is given.
 */
public class DelegatingResources extends Resources {

    public DelegatingResources(Resources resources) {
        // Shares the given object's AssetManager, so both read the same assets and only this
        // class's overrides differ.
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    /**
     * The drawable as Resources itself loads it, whatever a subclass does in getDrawable.
     */
    public Drawable loadDrawable(int id) {
        // Calls Resources' own getDrawable, so an override of getDrawable in a subclass is
        // bypassed here.
        return super.getDrawable(id);
    }
}
