/*
 * Implements the app's side menu as a DrawerLayout subclass that also listens for its own clicks,
 * checkbox changes and drawer events. bindViews must run first: it stores the panel and the
 * content frame id, hooks every button and checkbox to this object, and applies the font. A click
 * either slides a country section or the settings block open or shut, or calls showFragment to put
 * a new fragment in the content frame. Each opening calls refreshState, which copies stored
 * settings and game counts into the views. At most once per four hours it also starts an AsyncTask
 * that fetches recommendations and lists those whose app is not installed.
 */
package ru.fenromex.Visitors.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ActivityCallbacks;
import app.ui.FontLoader;
import app.ui.GameFragment;
import app.ui.JsonPageFragment;
import app.ui.KeyOkService;
import app.ui.KeyboardSoundService;
import app.ui.LinkOpener;
import app.ui.MainFragment;
import app.ui.PackageChecker;
import app.ui.Recommendation;
import app.ui.RecommendationSource;
import app.ui.Settings;

import ru.fenromex.Visitors.R;

public class FragmentNavigationDrawer extends DrawerLayout implements ActivityCallbacks, DrawerLayout.DrawerListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public CheckBox recommendationBox;
    public CheckBox keyboardSoundBox;
    public CheckBox voiceAssistantBox;
    public CheckBox keyOkBox;
    /**
     * Created anew by each loadRecommendations call and read on the loader's background thread.
     * Stays null until recommendations are first loaded while enabled.
     */
    public RecommendationSource dataSource = null;
    public LinearLayout settingsLayout;
    public LinearLayout recommendationList;
    public LinearLayout recommendationBlock;

    public LinearLayout gameResultLayout;
    public LinearLayout uaLayout;
    public LinearLayout byLayout;
    public LinearLayout kzLayout;
    public LinearLayout ruLayout;

    public TextView successText;
    public TextView failText;
    public Typeface typeface;
    public View leftDrawerView;
    public int contentFrameId;

    public FragmentNavigationDrawer (Context context) {
        super(context);
    }

    public FragmentNavigationDrawer (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentNavigationDrawer (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Assumes the drawer was inflated with a FragmentActivity as its context. Any other context
     * makes this cast throw ClassCastException.
     */
    private FragmentActivity getActivity() {
        return (FragmentActivity) getContext();
    }

    /**
     * bindViews looks up every id here in the left panel and gives it the custom font. Each one
     * must therefore exist there and be a TextView or a subclass such as Button, or the lookup or
     * cast fails.
     */
    public int[] textViewIds = new int[] { R.id.tvGameScore, R.id.tvSuccess, R.id.tvFail, R.id.buttonSettings, R.id.buttonGame, R.id.btnSharing, R.id.tvNotSkip,
            R.id.tvVoiceHelper, R.id.tvRecommendation, R.id.tvKeySound, R.id.tvKeyOk, R.id.ru_btn, R.id.ua_btn, R.id.kz_btn, R.id.by_btn,
            R.id.ru_civil_btn, R.id.ru_dip_btn, R.id.ru_mil_btn, R.id.ru_pol_btn, R.id.ua_civil_btn, R.id.ua_dip_btn, R.id.ua_pol_btn,
            R.id.by_civil_btn, R.id.by_dip_btn,
            R.id.kz_civil_btn, R.id.kz_civil2_btn};

    /**
     * Must be called once, before the drawer is opened or clicked. refreshState, showFragment and
     * onClick all use the views and the frame id stored here.
     */
    public void bindViews(View leftDrawer, int contentFrameId) {
        leftDrawerView = leftDrawer;
        this.contentFrameId = contentFrameId;
        // Routes open and close events to this object, which is how opening the drawer by swipe
        // reaches refreshState.
        this.setDrawerListener(this);

        findButton(leftDrawer, R.id.buttonSettings);
        findButton(leftDrawer, R.id.buttonGame);
        findButton(leftDrawer, R.id.btnSharing);
        recommendationList = (LinearLayout)leftDrawer.findViewById(R.id.linRecomendList);
        recommendationBlock = (LinearLayout)leftDrawer.findViewById(R.id.linRecomendationBlock);
        settingsLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutWithSettings);
        gameResultLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutGameResult);

        findButton(leftDrawer, R.id.ru_btn);
        findButton(leftDrawer, R.id.ua_btn);
        findButton(leftDrawer, R.id.by_btn);
        findButton(leftDrawer, R.id.kz_btn);

        findButton(leftDrawer, R.id.ru_civil_btn);
        findButton(leftDrawer, R.id.ru_dip_btn);
        findButton(leftDrawer, R.id.ru_mil_btn);
        findButton(leftDrawer, R.id.ru_pol_btn);

        findButton(leftDrawer, R.id.ua_civil_btn);
        findButton(leftDrawer, R.id.ua_dip_btn);
        findButton(leftDrawer, R.id.ua_pol_btn);

        findButton(leftDrawer, R.id.by_civil_btn);
        findButton(leftDrawer, R.id.by_dip_btn);

        findButton(leftDrawer, R.id.kz_civil_btn);
        findButton(leftDrawer, R.id.kz_civil2_btn);

        ruLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutRu);
        uaLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutUa);
        byLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutBy);
        kzLayout = (LinearLayout)leftDrawer.findViewById(R.id.linLayoutKz);

        successText = (TextView)leftDrawer.findViewById(R.id.tvSuccess);
        failText = (TextView)leftDrawer.findViewById(R.id.tvFail);

        // Kept in a field because renderRecommendations later applies the same font to the buttons
        // it creates.
        typeface = FontLoader.load(getActivity(), "helvetica_neue_cyr_thin_regular.ttf");

        for (int id : textViewIds) {
            ((TextView) leftDrawer.findViewById(id)).setTypeface(typeface);
        }


        // Each box is registered with this object as its change listener, so the setChecked calls
        // in refreshState also pass through onCheckedChanged.
        voiceAssistantBox = findCheckBox(leftDrawer, R.id.cbVoiceAssistant);
        recommendationBox = findCheckBox(leftDrawer, R.id.cbRecommendation);
        keyboardSoundBox = findCheckBox(leftDrawer, R.id.cbKeyboardSound);
        keyOkBox = findCheckBox(leftDrawer, R.id.cbKeyOk);

    }

    /**
     * A visible section slides up 440 pixels over 350 ms and is hidden only when the animation
     * ends, so it stays on screen while moving. A hidden section is shown at once and slides down
     * from 240 pixels above over 600 ms.
     */
    public final void toggleSection(final LinearLayout section) {
        if (section.getVisibility() == View.VISIBLE) {
            Animation animation = new TranslateAnimation(
                    0,0,0, -440);
            animation.setDuration(350);
            section.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    section.setVisibility(View.GONE);
                }
            });
        } else {
            // Keeps at most one country section open: any other visible one is hidden without
            // animation before this one expands.
            LinearLayout[] sections = {ruLayout, uaLayout, byLayout, kzLayout};
            for (LinearLayout sectionToClose: sections) {
                if (sectionToClose.getVisibility() == View.VISIBLE) {
                sectionToClose.setVisibility(View.GONE);
                }
            }
            section.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(
                    0,0,-240, 0);
            animation.setDuration(600);
            section.startAnimation(animation);
        }
    }

    /**
     * Builds the fragment through its public no-argument constructor and attaches the bundle only
     * when one is given. It then swaps the fragment into the content frame and closes the drawer.
     * If the class cannot be instantiated, the error is printed and the screen is left as it was.
     */
    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle parameters) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            if (parameters != null) {
               fragment.setArguments(parameters);
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.replace(contentFrameId, fragment);
            transaction.commit();
            closeDrawer(leftDrawerView);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time in milliseconds of the last recommendation check. Starting at zero makes the first
     * refreshState always load.
     */
    public long lastRefreshTime = 0;

    @Override
    public void onDrawerStateChanged(int drawerState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Covers openings by swipe. When openDrawer opens the drawer in code it also calls
        // refreshState, and the four-hour guard keeps that second call from loading again.
        refreshState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /**
     * Rebuilds the list from scratch. A button is added only for items with a non-empty package
     * name that PackageChecker reports as not installed. If none qualify, including an empty
     * array, the whole block is hidden.
     */
    public final void renderRecommendations(Recommendation[] recommendations) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        recommendationList.removeAllViews();

        // Converts 36 dp to pixels for the current screen, for example 72 px at a density of 2.0.
        // The int casts below drop any fraction.
        float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());

        boolean isAllEmpty = true;
        for (final Recommendation item: recommendations) {
            final String packageName = item.packageName;
            if (!TextUtils.isEmpty(packageName) && !PackageChecker.isInstalled(getContext(), packageName)) {
                View recommendationView = inflater.inflate(R.layout.recommendation_item, recommendationList, false);
                Button button = (Button)recommendationView;
                button.setText(item.name);
                button.setTypeface(typeface);
                // Sizes the shared drawable in place, because setCompoundDrawables draws it at its
                // bounds rather than at its natural size.
                item.image.setBounds(0, 0, (int)iconSize, (int)iconSize);
                button.setCompoundDrawables(item.image, null, null, null);

                recommendationView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each listener captures its own item, so a tap opens that entry's name
                        // and url.
                        LinkOpener.open(getActivity(), item.name, item.url);
                    }
                });
                recommendationList.addView(recommendationView);
                isAllEmpty = false;
            }
        }
        recommendationBlock.setVisibility(isAllEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * doInBackground runs on a worker thread and only asks dataSource for items. onPostExecute
     * runs on the UI thread, where views may be changed, and ignores a null result, leaving the
     * previous list in place.
     */
    public class RecommendationLoader extends AsyncTask<Object, Object, Recommendation[]> {
        @Override
        public void onPostExecute(Recommendation[] result) {
            if (result != null) {
                renderRecommendations(result);
            }
        }

        @Override
        public Recommendation[] doInBackground(Object... params) {
            return dataSource.getItems();
        }
    }

    /**
     * Registers this drawer as the click listener so that onClick can dispatch by view id.
     */
    public final Button findButton(View leftDrawer, int id) {
        Button button = (Button)leftDrawer.findViewById(id);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void openDrawer(int drawerGravity) {
        super.openDrawer(drawerGravity);
        refreshState();
    }

    /**
     * When enabled, a new source and loader are made on each call, since an AsyncTask can be
     * executed only once. When disabled, the block is hidden and nothing is fetched.
     */
    public void loadRecommendations() {
        if (Settings.isRecommendationEnabled(getActivity())) {
            dataSource = new RecommendationSource(getActivity());

            // The single null argument is never read by doInBackground.
            new RecommendationLoader().execute(new Object[]{null});
        } else {
            recommendationBlock.setVisibility(View.GONE);
        }
    }

    public CheckBox findCheckBox(View view, int id) {
        CheckBox checkBox = (CheckBox)view.findViewById(id);
        checkBox.setOnCheckedChangeListener(this);
        try {
            // Any failure while setting the custom selector is ignored, leaving the box with its
            // default drawable.
            checkBox.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_material_selector));
        } catch (Exception e) {}
        return checkBox;
    }

    /**
     * Runs on every opening, so counts and settings changed elsewhere since the last opening are
     * shown again.
     */
    public final void refreshState () {
        recommendationBox.setChecked(Settings.isRecommendationEnabled(getActivity()));
        keyboardSoundBox.setChecked(Settings.isKeyboardSoundEnabled(getActivity()));
        voiceAssistantBox.setChecked(Settings.isVoiceAssistantEnabled(getActivity()));
        keyOkBox.setChecked(Settings.isKeyOkEnabled(getActivity()));
        failText.setText(String.valueOf(Settings.getFailCount(getActivity())));
        successText.setText(String.valueOf(Settings.getSuccessCount(getActivity())));

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(contentFrameId);

        // The score block keeps its space but stays invisible unless the content frame currently
        // holds a GameFragment.
        gameResultLayout.setVisibility(fragment != null && fragment instanceof GameFragment ? View.VISIBLE : View.INVISIBLE);

        long currentTime = System.currentTimeMillis();

        // reload recommendations at most once every four hours
        if (currentTime - lastRefreshTime > 4*60*60*1000) {
            // The window is 4*60*60*1000 = 14,400,000 ms, which fits in an int. The timestamp
            // advances whichever branch loadRecommendations takes, so a check made while disabled
            // also counts for this window.
            loadRecommendations();
            lastRefreshTime = currentTime;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the box's new state under the setting that matches its id. The keyboard-sound and
        // key-OK cases also tell their service to apply it. When refreshState changes a box in
        // code, the change arrives here too and writes back the value just read.
        switch (buttonView.getId()) {
            case R.id.cbRecommendation:
                Settings.setRecommendationEnabled(getActivity(), buttonView.isChecked());
                break;
            case R.id.cbKeyboardSound:
                Settings.setKeyboardSoundEnabled(getActivity(), buttonView.isChecked());
                KeyboardSoundService.getInstance().apply();
                break;
            case R.id.cbVoiceAssistant:
                Settings.setVoiceAssistantEnabled(getActivity(), buttonView.isChecked());
                break;
            case R.id.cbKeyOk:
                Settings.setKeyOkEnabled(getActivity(), buttonView.isChecked());
                KeyOkService.getInstance().apply();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for buttons that open a fragment with no arguments, such as the game and the
        // Russian civil entries. Toggle and share cases break, and fragment cases return right
        // after showFragment.
        Bundle parameters = null;
        switch (v.getId()) {
            case R.id.btnSharing:
                // Offers a plain-text subject and body to whatever apps the system lists for
                // ACTION_SEND.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_app_subj));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_app_text) + "\nhttp://share.example/app/");
                getActivity().startActivity(shareIntent);
                break;
            case R.id.buttonSettings:
                // Uses the same slide pattern as toggleSection, but collapses by 240 pixels and
                // leaves the country sections alone.
                if (settingsLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = new TranslateAnimation(
                            0,0,0, -240);
                    animation.setDuration(350);
                    settingsLayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener(){
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            settingsLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    settingsLayout.setVisibility(View.VISIBLE);
                    Animation animation = new TranslateAnimation(
                            0,0,-240, 0);
                    animation.setDuration(600);
                    settingsLayout.startAnimation(animation);
                }
                break;
            case R.id.buttonGame:
                showFragment(GameFragment.class, parameters);
                return;
            case R.id.ua_btn:
                toggleSection(uaLayout);
                break;
            case R.id.ua_pol_btn:
                parameters = new Bundle();
                // JsonName selects the asset and BgRes is a color resource id, both passed to
                // JsonPageFragment as its arguments. Civil pages omit BgRes.
                parameters.putString("JsonName", "iPonaehali-police-ua.json");
                parameters.putInt("BgRes", R.color.blue_text);
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.ua_civil_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-civil-ua.json");
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.ua_dip_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-diplomatic-ua.json");
                parameters.putInt("BgRes", R.color.dip_background);
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.ru_btn:
                toggleSection(ruLayout);
                break;
            case R.id.ru_pol_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-police.json");
                parameters.putInt("BgRes", R.color.blue_text);
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.ru_civil_btn:
                showFragment(MainFragment.class, parameters);
                return;
            case R.id.ru_dip_btn:
                parameters = new Bundle();
                // StartPage is passed to MainFragment: the diplomatic button sends 2, the military
                // button 1, and the civil button sends no bundle at all.
                parameters.putInt("StartPage", 2);
                showFragment(MainFragment.class, parameters);
                return;
            case R.id.ru_mil_btn:
                parameters = new Bundle();
                parameters.putInt("StartPage", 1);
                showFragment(MainFragment.class, parameters);
                return;
            case R.id.by_btn:
                toggleSection(byLayout);
                break;
            case R.id.by_civil_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-civil-by.json");
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.by_dip_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-diplomatic-by.json");
                parameters.putInt("BgRes", R.color.dip_background);
                showFragment(JsonPageFragment.class, parameters);
                return;
            case R.id.kz_btn:
                toggleSection(kzLayout);
                break;
            case R.id.kz_civil_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-civil-kz.json");
                showFragment(JsonPageFragment.class, parameters);
                return;
            // A second civil entry that differs from the first only in the asset name it passes.
            case R.id.kz_civil2_btn:
                parameters = new Bundle();
                parameters.putString("JsonName", "iPonaehali-civil-kz-new.json");
                showFragment(JsonPageFragment.class, parameters);
                return;
        }
    }
}
