/*
 * Glide target that, once a prize bitmap loads, adds a FloatingPrize sized to the owning
 * PrizeCover's current width and height to that view's animation list.
 */
package com.evdeza.star.avroom.treasurebox;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class PrizeBitmapTarget extends SimpleTarget<Bitmap> {
	final PrizeCover cover;

	PrizeBitmapTarget(PrizeCover cover) {
		this.cover = cover;
	}

	@Override public void onResourceReady(Bitmap resource,
			Transition<? super Bitmap> transition) {
		cover.floatingPrizes.add(new FloatingPrize(resource, cover.viewWidth, cover.viewHeight));
	}
}
