/*
 * Abstract fragment base that keeps its buttons in step with the keyboard-sound and key-OK
 * settings. onCreate registers it on the default EventBus and onDestroy unregisters it.
 * onCreateView loads the typeface, application context, timer and scale animation. onViewCreated
 * subscribes to the KeyboardSoundService and KeyOkService singletons, and onDestroyView
 * unsubscribes and cancels the timer. Subclasses bind buttons through bindButton after
 * onCreateView. A SoundEvent from the bus and a sound-setting change from the service reach the
 * fragment by separate paths.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.fenromex.Visitors.R;

/**
 * Класс фрагмента с использованием sound
 */
public abstract class BaseSoundFragment extends Fragment implements ActivityCallbacks, SoundAware, VisibilityAware, View.OnClickListener {

    public StringBuilder sb = new StringBuilder();
    public Typeface tf;
    public Button btVisibility, btMic;
    public KeyOkService keyOkService;
    public KeyboardSoundService keyboardSoundService;
    public View rootView;
    public Context appContext;
    /**
     * Every button passed through bindButton, so one sound-effects setting can be applied to all
     * of them at once.
     */
    public List<Button> buttons = new ArrayList<>();
    public Timer timer;
    public TimerTask ts;
    public boolean soundEnabled = true;

    public Animation scaleAnimation;
    public ButtonListener buttonListener;

    public void updateSoundEffects() {
        // Read from the activity's settings, so the fragment must be attached; the same value is
        // then applied to every bound button.
        boolean soundEffectsEnabled = Settings.isKeyboardSoundEnabled(getActivity());
        for (Button b : buttons)
            b.setSoundEffectsEnabled(soundEffectsEnabled);
    }

    /**
     * btMic and btVisibility must already be assigned by the subclass; INVISIBLE keeps their
     * layout space when key-OK is off.
     */
    public void updateButtonVisibility() {
        int visibility = Settings.isKeyOkEnabled(getActivity()) ? View.VISIBLE : View.INVISIBLE;
        btMic.setVisibility(visibility);
        btVisibility.setVisibility(visibility);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before subclasses bind buttons, because bindButton applies tf to each one.
        tf = FontLoader.load(getActivity(), "helvetica_neue_cyr_thin_regular.ttf");
        appContext = getActivity().getApplicationContext();
        // A fresh Timer for each view, since onDestroyView cancels the previous one and a
        // cancelled Timer accepts no new tasks.
        timer = new Timer();
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_number);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are tied to the view: they are added here and removed in onDestroyView, so
        // callbacks stop once the view is gone.
        keyboardSoundService = KeyboardSoundService.getInstance();
        keyboardSoundService.addListener(this);
        keyOkService = KeyOkService.getInstance();
        keyOkService.addListener(this);
    }

    /**
     * Hook for subclasses, run for each SoundEvent from the bus; empty by default.
     */
    public void onEventReceived() {
    }

    public Button bindButton(View view, int id) {
        Button button = (Button) view.findViewById(id);
        button.setOnClickListener(this);
        button.setTypeface(tf);
        buttons.add(button);
        return button;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a stopped fragment that starts
        // again still receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus finds this handler by its onEvent name and SoundEvent parameter; it only forwards
     * to onEventReceived.
     */
    public void onEvent(SoundEvent event) {
        onEventReceived();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardSoundService.removeListener(this);
        keyOkService.removeListener(this);
        timer.cancel();
    }

    @Override
    public void onSoundSettingOn() {
        updateSoundEffects();
    }

    /**
     * Both directions run the same refresh, which re-reads the stored setting rather than assuming
     * the new value.
     */
    @Override
    public void onSoundSettingOff() {
        updateSoundEffects();
    }


}
