package com.evdeza.star.ui.anim;

import android.content.Context;

import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame lists for FrameAnimation.
 */
public class FrameHelp {

    /**
     * The golden egg being hit: drawables gold_egg_1, gold_egg_2, ... in order, as many as the
     * app ships. Without any, the still egg is the only frame.
     */
    public static int[] goldEggGetResId(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; ; i++) {
            int id = context.getResources().getIdentifier("gold_egg_" + i, "drawable", context.getPackageName());
            if (id == 0) {
                break;
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return new int[]{R.drawable.egg};
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
