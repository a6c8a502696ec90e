/*
 * Runs a quiz over the civil plate list. onCreateView loads codes and regions into two lists
 * paired by index, binds the buttons and then calls nextQuestion, which needs those lists filled.
 * nextQuestion shows a random code and puts its region on one of three buttons, with two shuffled
 * wrong regions on the others. Each answer click records the result in Settings and draws a new
 * question. The mic and visibility buttons only speak the shown code or toggle the region text.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.activity.MainActivity;

/**
 * The quiz: a Russian civil code on the plate and three regions to choose from; each answer is
 * counted and the next question follows.
 */
public class GameFragment extends BaseSoundFragment {
    public TextView plate;
    public TextView answer;
    public Button[] answerButtons = new Button[3];
    /**
     * The index in answerButtons of the button that shows the right region; each nextQuestion sets
     * it again.
     */
    public int rightButton;
    public List<String> codes = new ArrayList<>();
    public List<String> regions = new ArrayList<>();
    public Random random = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.game, container, false);
        plate = (TextView) rootView.findViewById(R.id.tvNumber);
        answer = (TextView) rootView.findViewById(R.id.tvRegion);
        plate.setTypeface(tf);
        // Fills codes and regions from the first JSON_NAMES asset, which nextQuestion then draws
        // from.
        JsonPageFragment.readEntries(getActivity(), MainFragment.JSON_NAMES[0], codes, regions);
        int[] ids = {R.id.btAnswer1, R.id.btAnswer2, R.id.btAnswer3};
        for (int i = 0; i < ids.length; i++) {
            answerButtons[i] = bindButton(rootView, ids[i]);
        }
        btMic = bindButton(rootView, R.id.btMic);
        btVisibility = bindButton(rootView, R.id.btVisibility);
        updateSoundEffects();
        updateButtonVisibility();
        nextQuestion();
        return rootView;
    }

    public void nextQuestion() {
        // random.nextInt throws on an empty list, and filling the two wrong buttons needs at least
        // three entries.
        int question = random.nextInt(codes.size());
        plate.setText(codes.get(question));
        plate.startAnimation(scaleAnimation);
        answer.setText(regions.get(question));
        List<String> wrongRegions = new ArrayList<>(regions);
        // question is an int, so this removes by index and drops exactly the right region; for
        // example, question 5 drops regions.get(5).
        wrongRegions.remove(question);
        Collections.shuffle(wrongRegions, random);
        rightButton = random.nextInt(answerButtons.length);
        // wrong only advances on wrong buttons. With rightButton 1, the buttons get wrong entry 0,
        // then the right region, then wrong entry 1.
        for (int i = 0, wrong = 0; i < answerButtons.length; i++) {
            answerButtons[i].setText(i == rightButton ? regions.get(question) : wrongRegions.get(wrong++));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btMic) {
            MainActivity.speak(plate.getText().toString());
        } else if (view == btVisibility) {
            answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {
            // Any other clicked view is an answer button. It counts as a success only when it is
            // the right one.
            Settings.addResult(getActivity(), view == answerButtons[rightButton]);
            nextQuestion();
        }
    }
}
