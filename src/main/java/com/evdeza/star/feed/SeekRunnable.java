/*
 * Deferred seek: when run, it moves the controller's player to the position captured at creation.
 */
package com.evdeza.star.feed;

/**
 * seek runnable
 */
class SeekRunnable implements Runnable {

    final ProgressSeekListener owner;
    final long position;

    SeekRunnable(ProgressSeekListener listener, long p) {
        owner = listener;
        position = p;
    }

    @Override
    public void run() {
        owner.controller.mPlayer.seekTo(position);
    }
}
