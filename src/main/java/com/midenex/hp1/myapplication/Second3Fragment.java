/*
 * Fragment that inflates fragment_second3 and, once its view exists, makes the button_second
 * button follow action_Second3Fragment_to_First3Fragment through the navigation host. The listener
 * is attached in onViewCreated because findViewById needs the inflated view.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Second3Fragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_second3, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.button_second).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                NavHostFragment.findNavController(Second3Fragment.this).navigate(R.id.action_Second3Fragment_to_First3Fragment);
            }
        });
    }
}
