package app.ui;

/**
 * Marks the app's activity-side classes; it declares nothing.
 */
public interface ActivityCallbacks {
}
