// Stand-in for the NetEase IM UI kit (never published): the kit's base activity — toolbar set-up,
// fragment switching and view lookup helpers. It sits on RxAppCompatActivity because the app's activities
// (BaseActivity extends UI) bind their requests with bindToLifecycle / bindUntilEvent.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class UI extends RxAppCompatActivity {
    private Toolbar toolbar;
    private Handler handler;

    /** Uses the toolbar with this id as the screen's title bar. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolbar = findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        }
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
        if (options.isNeedNavigate) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            } else {
                toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            }
            toolbar.setNavigationOnClickListener(v -> onNavigateUpClicked());
        }
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /** Shows the fragment in its container (fragment.getContainerId()). */
    public TFragment switchContent(TFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ignored) {
            // committed later with the activity's own transactions
        }
        return fragment;
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public boolean isDestroyedCompatible() {
        return isDestroyed();
    }
}
