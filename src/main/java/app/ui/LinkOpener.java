package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {

    /**
     * Lets the user pick the app that opens the url, under the given title.
     */
    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The chooser shows even when only one app can open the url.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
