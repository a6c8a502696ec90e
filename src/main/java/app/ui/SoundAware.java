package app.ui;

/**
 * Told by KeyboardSoundService how the keyboard-sound setting stands.
 */
public interface SoundAware {
    /**
     * Exactly one of these two is called on each KeyboardSoundService.apply.
     */
    void onSoundSettingOn();

    void onSoundSettingOff();
}
