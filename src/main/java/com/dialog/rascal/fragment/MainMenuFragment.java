/*
 * Shows the game menu with four tiles. Tapping the cards tile asks MainActivity to show a new
 * CardGameFragment, and any other tile only shows a throttled "not unlocked" toast.
 */
package com.dialog.rascal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dialog.rascal.R;
import com.dialog.rascal.activity.MainActivity;
import com.dialog.rascal.util.ToastHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * These four tiles are the only views that get a click listener, and this fragment is their
     * listener.
     */
    private RelativeLayout
            cardsLayout, rouletteLayout, pokerLayout, slotsLayout;

    public MainMenuFragment() {
        // Required empty public constructor
    }

    public static MainMenuFragment newInstance() {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, and its view is built again
        // in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        cardsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_play_cards);
        rouletteLayout = (RelativeLayout) rootView.findViewById(R.id.layout_play_roulette);
        pokerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_play_poker);
        slotsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_play_slots);

        cardsLayout.setOnClickListener(this);
        rouletteLayout.setOnClickListener(this);
        pokerLayout.setOnClickListener(this);
        slotsLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cards tile, which means one of the other three tiles, falls
        // through to the locked-level toast.
        if (v.getId() == R.id.layout_play_cards) {
            ((MainActivity) getActivity()).showFragment(CardGameFragment.newInstance());
        } else {
            ToastHelper.showThrottled(getActivity(), getString(R.string.toast_level_not_unlocked));
        }
    }
}
