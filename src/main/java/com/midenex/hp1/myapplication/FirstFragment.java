/*
 * Inflates fragment_first without attaching it, because the fragment manager adds the returned
 * view itself. Once the view exists, it wires button_first to navigate by
 * action_FirstFragment_to_SecondFragment through the nearest NavController.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.mobilesiri.volleycustomlistviewSS.R;

/**
 * Fragment showing fragment_first, the start destination of the three navigation graphs. Its
 * button_first goes to the graph's second fragment.
 */
public class FirstFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_first, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Wired in onViewCreated so the lookup runs on the finished view; findNavController only
        // works while the fragment sits inside a NavHostFragment.
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavHostFragment.findNavController(FirstFragment.this).navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });
    }
}
