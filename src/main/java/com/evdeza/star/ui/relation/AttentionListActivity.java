/*
 * Hosts the current user's follow list. It sets the shared relation-list layout and title, then
 * places an AttentionFragment, created with false, in fl_container.
 */
package com.evdeza.star.ui.relation;

import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.home.fragment.AttentionFragment;
import com.evladex.star.R;

/**
 * 我的关注
 */
public class AttentionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_list);
        initTitleBar(getString(R.string.my_attention));
        // The fragment is placed only on first creation. After recreation the fragment manager
        // restores the existing one, so a second copy is not built.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AttentionFragment.newInstance(false)).commit();
        }
    }
}
