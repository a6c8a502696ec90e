/*
 * Keeps the pages that react to the keyboard-sound setting. On apply, it reads the setting once
 * and calls each page with on or off.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import ru.fenromex.Visitors.activity.MainActivity;

/**
 * Tells each registered page whether keyboard sound is on, as the setting stands.
 */
public class KeyboardSoundService {
    public static final KeyboardSoundService instance = new KeyboardSoundService();
    public final List<SoundAware> listeners = new ArrayList<>();

    public static KeyboardSoundService getInstance() {
        return instance;
    }

    public void addListener(SoundAware listener) {
        listeners.add(listener);
    }

    public void removeListener(SoundAware listener) {
        listeners.remove(listener);
    }

    public void apply() {
        // The setting is read through MainActivity.instance, so apply needs that static field to
        // be set.
        boolean enabled = Settings.isKeyboardSoundEnabled(MainActivity.instance);
        // A listener must not add or remove itself during apply, or the for-each loop throws
        // ConcurrentModificationException.
        for (SoundAware listener : listeners) {
            if (enabled) {
                listener.onSoundSettingOn();
            } else {
                listener.onSoundSettingOff();
            }
        }
    }
}
