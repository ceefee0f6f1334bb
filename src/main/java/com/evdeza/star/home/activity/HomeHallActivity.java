/*
 * A full-screen host for HomeHallFragment with a close button that finishes the activity; start()
 * launches it from any context.
 */
package com.evdeza.star.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.home.fragment.HomeHallFragment;
import com.evladex.star.R;

public class HomeHallActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context,HomeHallActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_hall);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would duplicate it.
        if (savedInstanceState == null) {
            HomeHallFragment fragment = HomeHallFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }

        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
