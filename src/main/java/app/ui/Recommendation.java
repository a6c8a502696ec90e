package app.ui;

import android.graphics.drawable.Drawable;

/**
 * One recommended app, as RecommendationSource fills it.
 */
public class Recommendation {
    public String name;
    public String url;
    public String desc;
    public String packageName;
    public String price;
    public String fileName;
    /**
     * Starts null like every field here; nothing in this class fills or checks them.
     */
    public Drawable image;
}
