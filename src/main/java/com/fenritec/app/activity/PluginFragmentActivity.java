/*
 * Shows one fragment, created by class name from the fragmentClass extra and added to
 * android.R.id.content; buildFragmentActivityParams makes the extras a caller puts on the intent.
 */
package com.fenritec.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen that shows one fragment, named by its extras.
 */
public class PluginFragmentActivity extends FragmentActivity {
    /**
     * onCreate does not read this key; the fragment is found from its class name alone, though
     * every extra reaches it as an argument.
     */
    private static final String FRAGMENT_PACKAGE = "fragmentPackage";
    private static final String FRAGMENT_CLASS = "fragmentClass";

    /** The extras that make this screen show the fragment fragmentClass of packageName. */
    public static Map<String, String> buildFragmentActivityParams(String packageName, String fragmentClass) {
        Map<String, String> params = new HashMap<>();
        params.put(FRAGMENT_PACKAGE, packageName);
        params.put(FRAGMENT_CLASS, fragmentClass);
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(FRAGMENT_CLASS);
        // Without a class name there is nothing to show, so the screen closes at once.
        if (fragmentClass == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // All the intent's extras, these two keys included, become the fragment's arguments.
            Fragment fragment = Fragment.instantiate(this, fragmentClass, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
