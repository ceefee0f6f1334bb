/*
 * Runnable that slides the dialog's audio option into place through ReleaseFeesDialog.slideIn.
 */
package com.evdeza.star.feed;

class ShowAudioRunnable implements Runnable {
    final ReleaseFeesDialog dialog;

    ShowAudioRunnable(ReleaseFeesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.slideIn(dialog.audioTypeView);
    }
}
