/*
 * Hosts the current user's fan list in the shared relation-list layout. It passes false to
 * FansListFragment, so tapping a fan opens that user's home page rather than the send path.
 */
package com.evdeza.star.ui.relation;

import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;

import com.evladex.star.R;

/**
 * 我的粉丝
 */
public class FansListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_list);
        initTitleBar(getString(R.string.my_fans));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, FansListFragment.newInstance(false)).commit();
        }
    }
}
