/*
 * A screen whose whole content is a RedBagFragment added to android.R.id.content, with no layout
 * of its own. start launches it from any Context.
 */
package com.evdeza.star.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;

/**
 * 红包页：承载 RedBagFragment
 */
public class RedBagActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RedBagActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, so recreation does not stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RedBagFragment()).commit();
        }
    }
}
