/*
 * Hosts one fragment whose class is named in the launching intent. start and startForResult build
 * that intent through buildIntent. onCreate calls initFragment, which instantiates the named
 * fragment with every intent extra as its arguments and places it in the container.
 */
package com.daldevel.wish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class TestFragmentActivity extends AppCompatActivity {

    protected Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    protected void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_fragment);
        if (getIntent() != null) {
            String className = getIntent().getStringExtra("CLZ_NAME");
            Log.e("SingleFragmentActivity", "SingleFragmentActivity.fragment name=" + className);
            // With no CLZ_NAME extra the activity shows only the empty layout.
            if (className != null) {
                fragment = Fragment.instantiate(this, className, getIntent().getExtras());
                // Runs on every onCreate, including after recreation, so a restored fragment with
                // the same tag is replaced by a new instance.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, className).commit();
            }
        }
    }

    public static void start(Activity activity, String fragClzName, String title, Bundle data) {
        activity.startActivity(buildIntent(activity, fragClzName, title, data));
    }

    public static void startForResult(Activity activity, String fragClzName, String title, Bundle data, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, fragClzName, title, data), requestCode);
    }

    private static Intent buildIntent(Activity activity, String fragClzName, String title, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(activity, TestFragmentActivity.class);
        intent.putExtra("CLZ_NAME", fragClzName);
        // No code in this class reads ACT_TITLE; it reaches the fragment as one of its arguments.
        intent.putExtra("ACT_TITLE", title);
        if (data != null) {
            // Added after CLZ_NAME and ACT_TITLE, so keys of the same name in data override them.
            intent.putExtras(data);
        }
        return intent;
    }
}
