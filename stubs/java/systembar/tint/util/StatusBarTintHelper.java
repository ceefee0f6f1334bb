// Stand-in for the system bar tint helper (systembar.tint.util, not served): on a translucent status bar (API 19-20)
// it puts a coloured view behind the status bar (and the navigation bar) in the window's decor view.
package systembar.tint.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StatusBarTintHelper {

    private final Activity activity;
    private View statusBarTintView;
    private View navigationBarTintView;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarTintView == null) {
            statusBarTintView = addTintView(systemDimen("status_bar_height"), Gravity.TOP);
        }
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && navigationBarTintView == null) {
            navigationBarTintView = addTintView(systemDimen("navigation_bar_height"), Gravity.BOTTOM);
        }
        if (navigationBarTintView != null) {
            navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    private View addTintView(int height, int gravity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = gravity;
        view.setLayoutParams(lp);
        decor.addView(view);
        return view;
    }

    private int systemDimen(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
