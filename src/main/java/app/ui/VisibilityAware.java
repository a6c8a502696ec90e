package app.ui;

/**
 * Told by KeyOkService to show or hide its buttons as the key OK setting stands.
 */
public interface VisibilityAware {
    /**
     * Gets no value: the implementer reads the key OK setting itself.
     */
    void updateButtonVisibility();
}
