package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Has each registered page show or hide its mic and visibility buttons as the key OK setting
 * stands.
 */
public class KeyOkService {
    public static final KeyOkService instance = new KeyOkService();
    public final List<VisibilityAware> listeners = new ArrayList<>();

    public static KeyOkService getInstance() {
        return instance;
    }

    /**
     * A listener added twice is told twice; remove drops one occurrence.
     */
    public void addListener(VisibilityAware listener) {
        listeners.add(listener);
    }

    public void removeListener(VisibilityAware listener) {
        listeners.remove(listener);
    }

    public void apply() {
        // Listeners must not add or remove themselves from inside updateButtonVisibility while
        // this loop runs.
        for (VisibilityAware listener : listeners) {
            listener.updateButtonVisibility();
        }
    }
}
