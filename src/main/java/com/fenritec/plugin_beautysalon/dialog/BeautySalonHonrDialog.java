/*
 * Shows a swipeable two-page dialog: two fragments sit in a ViewPager inside a DialogFragment, and
 * a dot indicator tracks the page. Page changes reach the indicator only through onPageSelected,
 * so its dot count must match the page count; the indicator builds two dots by default, which
 * matches the two fragments here.
 */
package com.fenritec.plugin_beautysalon.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.app.adapter.SimpleFragmentPagerAdapter;
import com.fenritec.plugin_beautysalon.R;
import com.fenritec.plugin_beautysalon.fragment.Honr1Fragment;
import com.fenritec.plugin_beautysalon.fragment.Honr2Fragment;
import com.fenritec.plugin_beautysalon.widget.CircleIndicatorLineLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeautySalonHonrDialog extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    CircleIndicatorLineLayout indicatorLineLayout;

    /**
     * Gives the Dialog created by this DialogFragment the shared app dialog style.
     */
    public int getTheme() {
        return R.style.appDialog;
    }

    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_beauty_honr, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList();
        fragmentList.add(new Honr1Fragment());
        fragmentList.add(new Honr2Fragment());
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the two empty strings give each page a blank title, one per fragment.
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragmentList.toArray(new Fragment[0]), new String[]{"", ""}));
        this.indicatorLineLayout = (CircleIndicatorLineLayout) view.findViewById(R.id.indicatorLineLayout);
        // The indicator field is assigned before this listener is added, so onPageSelected never
        // reads it as null.
        viewPager.addOnPageChangeListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        setCancelable(true);
        // Outside-touch cancelling is a Dialog setting, so it goes through getDialog() rather than
        // the fragment.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void onClick(View v) {
        dismiss();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.indicatorLineLayout.changePosition(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
