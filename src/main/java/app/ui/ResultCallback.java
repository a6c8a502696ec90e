package app.ui;

import android.annotation.SuppressLint;

/**
 * Простой интерфейс с колбэком.
 *
 * @param <O> тип результата
 */
public interface ResultCallback<O> {
    /**
     * Receives the result; its nullness is deliberately left unspecified.
     */
    void onResult(@SuppressLint("UnknownNullness") final O result);
}
