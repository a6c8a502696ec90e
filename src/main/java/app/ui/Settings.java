/*
 * Reads and writes boolean switches and two answer counters in the private "settings"
 * SharedPreferences file. Each switch has a getter and setter built on is and set, and addResult
 * adds one to one of the counters.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and game counts.
 */
public class Settings {

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean is(Context context, String key) {
        // A switch that was never stored reads as true, so every setting starts enabled.
        return preferences(context).getBoolean(key, true);
    }

    public static void set(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but the in-memory preferences already return
        // the new value to the next read.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isRecommendationEnabled(Context context) {
        return is(context, "recommendation");
    }

    public static void setRecommendationEnabled(Context context, boolean enabled) {
        set(context, "recommendation", enabled);
    }

    public static boolean isKeyboardSoundEnabled(Context context) {
        return is(context, "keyboard_sound");
    }

    public static void setKeyboardSoundEnabled(Context context, boolean enabled) {
        set(context, "keyboard_sound", enabled);
    }

    public static boolean isVoiceAssistantEnabled(Context context) {
        return is(context, "voice_assistant");
    }

    public static void setVoiceAssistantEnabled(Context context, boolean enabled) {
        set(context, "voice_assistant", enabled);
    }

    public static boolean isKeyOkEnabled(Context context) {
        return is(context, "key_ok");
    }

    public static void setKeyOkEnabled(Context context, boolean enabled) {
        set(context, "key_ok", enabled);
    }

    public static int getSuccessCount(Context context) {
        // Both counters read as 0 until addResult first writes them.
        return preferences(context).getInt("success_count", 0);
    }

    public static int getFailCount(Context context) {
        return preferences(context).getInt("fail_count", 0);
    }

    /**
     * Counts one game answer: a success when it was right, a failure otherwise.
     */
    public static void addResult(Context context, boolean success) {
        String key = success ? "success_count" : "fail_count";
        // Reads the current count and writes that count plus one, so a count of 3 becomes 4.
        preferences(context).edit().putInt(key, preferences(context).getInt(key, 0) + 1).apply();
    }
}
