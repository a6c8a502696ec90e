/*
 * Hosts three JsonPageFragment pages, one per JSON_NAMES asset, in a VerticalViewPagerWithBlock. A
 * FragmentStatePagerAdapter creates each page on demand through getItem. The first page shown
 * comes from the "StartPage" argument, and swipe paging is switched off after the adapter and
 * current page are set.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.verticalviewpager.VerticalViewPagerWithBlock;

/**
 * The Russian plates: civil, military and diplomatic pages, one above the other.
 */
public class MainFragment extends Fragment implements ActivityCallbacks {
    /**
     * Page positions follow this order, and GameFragment takes entry 0 for its quiz.
     */
    public static final String[] JSON_NAMES = {"iPonaehali-civil.json", "iPonaehali-military.json", "iPonaehali-diplomatic.json"};

    public VerticalViewPagerWithBlock pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        pager = (VerticalViewPagerWithBlock) view.findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle parameters = new Bundle();
                parameters.putString("JsonName", JSON_NAMES[position]);
                // Position 2, the diplomatic asset, is the only page given a background colour.
                if (position == 2) {
                    parameters.putInt("BgRes", R.color.dip_background);
                }
                JsonPageFragment page = new JsonPageFragment();
                page.setArguments(parameters);
                return page;
            }

            @Override
            public int getCount() {
                return JSON_NAMES.length;
            }
        });
        // With no arguments, the first page shows. With arguments but no StartPage key, getInt
        // also returns 0.
        pager.setCurrentItem(getArguments() == null ? 0 : getArguments().getInt("StartPage"));
        // The lists scroll inside the pages, so the pager itself does not page.
        pager.setPagingEnabled(false);
        return view;
    }
}
