/*
 * Closes the seed-bean screen's number dialog when the soft keyboard hides. Keyboard show events
 * are ignored.
 */
package com.evdeza.star.avroom.seedbean;

import com.evdeza.star.roomaction.KeyboardWatcher;

class SeedBeanKeyboardListener implements KeyboardWatcher.KeyboardListener {

    final SeedBeanActivity activity;

    SeedBeanKeyboardListener(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void keyBoardShow(int height) {
    }

    @Override
    public void keyBoardHide(int height) {
        activity.beanNumDialog.dismiss();
    }
}
