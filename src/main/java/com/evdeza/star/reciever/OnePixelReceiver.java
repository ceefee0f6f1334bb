/*
 * Reacts to screen broadcasts: screen off opens OnePiexlActivity, while screen on sends a "finish"
 * broadcast and brings up the home screen.
 */
package com.evdeza.star.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdeza.star.ui.keepalive.OnePiexlActivity;

public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        //屏幕关闭锁屏
        if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent onePiexlIntent = new Intent(context, OnePiexlActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            onePiexlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onePiexlIntent);
        }

        //屏幕亮起开锁
        else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
            context.sendBroadcast(new Intent("finish"));
            final Intent root = new Intent(Intent.ACTION_MAIN);
            // CLEAR_TOP with NEW_TASK lets the home screen launch from this non-Activity context.
            root.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            root.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(root);
        }
    }

}
