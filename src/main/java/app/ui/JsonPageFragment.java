/*
 * Shows one list of plate codes with their regions and, when a row is tapped, puts that code and
 * region into the header views and speaks the region. readEntries turns a JSON asset into two
 * lists kept in step by index; GameFragment also uses it. onCreateView takes the asset name and an
 * optional background colour from the arguments, fills the lists, builds the list lines from them
 * and wires the mic and visibility buttons.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.activity.MainActivity;

/**
 * A page of plate codes read from the asset named by "JsonName"; the plate takes the colour
 * "BgRes" when it is given.
 */
public class JsonPageFragment extends BaseSoundFragment {
    public TextView plate;
    public TextView region;
    /**
     * codes and regions are filled together, so the same index in both belongs to one entry.
     */
    public List<String> codes = new ArrayList<>();
    public List<String> regions = new ArrayList<>();

    /**
     * Reads an asset holding one JSON object, from plate code to region name, into the two lists.
     */
    public static void readEntries(Context context, String name, List<String> codes, List<String> regions) {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter makes next() return the whole stream as one token. An empty asset
            // makes next() throw, which ends in the wrapped exception below.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String code = keys.next();
                codes.add(code);
                // Entries are added in the order json.keys() yields them, and that order sets the
                // list positions.
                regions.add(json.optString(code));
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, is rethrown as one exception that
            // names the asset.
            throw new AppRuntimeException("Can't read " + name, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.json_page, container, false);
        plate = (TextView) rootView.findViewById(R.id.tvNumber);
        region = (TextView) rootView.findViewById(R.id.tvRegion);
        plate.setTypeface(tf);
        // The arguments must be set and must hold a "JsonName" string; MainFragment's adapter
        // always sets them.
        Bundle parameters = getArguments();
        // BgRes holds a colour resource id, not a colour value; MainFragment passes it only for
        // the third page.
        if (parameters.containsKey("BgRes")) {
            plate.setBackgroundColor(getResources().getColor(parameters.getInt("BgRes")));
        }
        readEntries(getActivity(), parameters.getString("JsonName"), codes, regions);
        List<String> lines = new ArrayList<>();
        // Line i joins codes[i] and regions[i], so each row position matches the index into both
        // lists.
        for (int i = 0; i < codes.size(); i++) {
            lines.add(codes.get(i) + " — " + regions.get(i));
        }
        ListView list = (ListView) rootView.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which is also the index into codes and regions
                // because lines was built in the same order.
                show(position);
            }
        });
        btMic = bindButton(rootView, R.id.btMic);
        btVisibility = bindButton(rootView, R.id.btVisibility);
        updateSoundEffects();
        updateButtonVisibility();
        return rootView;
    }

    public void show(int position) {
        plate.setText(codes.get(position));
        plate.startAnimation(scaleAnimation);
        region.setText(regions.get(position));
        MainActivity.speak(regions.get(position));
    }

    @Override
    public void onClick(View view) {
        // Only the mic and visibility buttons are handled here; clicks on other views do nothing.
        if (view == btMic) {
            MainActivity.speak(region.getText().toString());
        } else if (view == btVisibility) {
            region.setVisibility(region.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
