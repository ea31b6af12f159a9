/*
 * Shows a fixed layout and keeps no state: onCreateView inflates fragment_beauty_honr2 each time
 * the fragment's view is created, with no arguments or saved state read.
 */
package com.fenritec.plugin_beautysalon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.plugin_beautysalon.R;

/**
 * Page 2 of the brand-honour dialog (BeautySalonHonrDialog): a fixed picture with its caption.
 */
public class Honr2Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and adding it here as well would give it a parent too early.
        return inflater.inflate(R.layout.fragment_beauty_honr2, container, false);
    }
}
