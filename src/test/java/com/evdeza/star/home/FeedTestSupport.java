package com.evdeza.star.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.reactnative.widget.FragmentViewManager;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;

/** Feed test helpers: the feed tab as the RN shell makes it, its pages, and the dialogs a tap opens. */
final class FeedTestSupport {
    private FeedTestSupport() {
    }

    /** The feed tab's pager once the RN shell has mounted it and sent "createRankFragment". */
    static RecyclerView feedTab(MainRnActivity main) {
        FragmentViewManager manager = new FragmentViewManager();
        View host = manager.createView(HomeTestSupport.themedContext(main), null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(host);
        manager.receiveCommand(host, manager.getCommandsMap().get("createRankFragment"), null);
        waitUntil("the feed tab", () -> main.findViewById(R.id.view_pager_recycler) != null);
        return main.findViewById(R.id.view_pager_recycler);
    }

    /** A pager's page at a position, once it is laid out with its post. */
    static View page(RecyclerView pager, int position) {
        View[] page = new View[1];
        waitUntil("page " + position, () -> (page[0] = pager.getLayoutManager().findViewByPosition(position)) != null
                && page[0].findViewById(R.id.tv_nickname) != null);
        return page[0];
    }

    /** Whether a user sees a dark colour on the page at a view's top left corner (the page drawn as laid out). */
    static boolean darkBehind(View page, View v) {
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        Rect on = AppTestSupport.onScreen(v);
        Rect p = AppTestSupport.onScreen(page);
        int c = drawn.getPixel(on.left - p.left, on.top - p.top);
        return Color.alpha(c) == 255 && Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 0x60;
    }

    /** Taps a view and returns the dialog of that kind it opens (a progress dialog may come after it). */
    static <T extends Dialog> T tapFor(View v, Class<T> kind) {
        return opens(() -> AppTestSupport.tap(v), kind);
    }

    /** Does something and returns the dialog of that kind it opens. */
    static <T extends Dialog> T opens(Runnable action, Class<T> kind) {
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        Object[] found = new Object[1];
        waitUntil(kind.getSimpleName(), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= before; i--) {
                if (kind.isInstance(shown.get(i))) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return kind.cast(found[0]);
    }
}
