package app.ui;

/**
 * Listener slot of BaseSoundFragment; it declares nothing.
 */
public interface ButtonListener {
}
