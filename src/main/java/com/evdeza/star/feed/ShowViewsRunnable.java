/*
 * Runnable that slides the dialog's video option and then its close icon into place through
 * slideIn.
 */
package com.evdeza.star.feed;

class ShowViewsRunnable implements Runnable {
    final ReleaseFeesDialog dialog;

    ShowViewsRunnable(ReleaseFeesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.slideIn(dialog.videoTypeView);
        dialog.slideIn(dialog.closeView);
    }
}
