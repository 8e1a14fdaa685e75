/*
 * One page of the first-run guide, made through newInstance so its index lives in the arguments
 * Bundle and survives recreation. onCreateView inflates the shared layout and, only on the last
 * page, shows the start button and wires it to the host.
 */
package net.symemex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.symemex.android.R;

/**
 * One page of the first-run guide; the last page's button ends the guide in the host activity.
 */
public class GuidePages extends Fragment {

    /** Told when the guide is done (skipped or its last page's button tapped). */
    public interface GuideFinishListener {
        void onGuideFinish();
    }

    private static final String ARG_INDEX = "index";
    /**
     * Index of the only page that shows the start button; other pages keep the layout's own
     * visibility for it.
     */
    private static final int LAST_PAGE = 2;

    public static GuidePages newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        GuidePages page = new GuidePages();
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_page, container, false);
        View start = view.findViewById(R.id.guide_start);
        // Reads the index newInstance stored; a page built with the plain constructor has no
        // arguments to read.
        if (getArguments().getInt(ARG_INDEX) == LAST_PAGE) {
            start.setVisibility(View.VISIBLE);
            // The host activity must implement GuideFinishListener, since the click casts
            // getActivity() to it.
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GuideFinishListener) getActivity()).onGuideFinish();
                }
            });
        }
        return view;
    }
}
