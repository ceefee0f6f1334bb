/*
 * Overlay view that turns queued prizes into short flying-image animations. addPrizes only queues
 * items. A 200 ms main-thread timer pulls them off one at a time and loads each image through
 * Glide. PrizeBitmapTarget then appends a FloatingPrize, which draw renders frame by frame until
 * it is two seconds old. start and stop switch the redraw loop on and off, and detaching from the
 * window disposes the timer.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrizeCover extends View {
	/**
	 * Each prize image is loaded at 50 dp.
	 */
	private int itemSize = ScreenUtil.dip2px(50.0F);
	private Disposable timerDisposable;
	private Context context;
	private ArrayList<PrizeInfo> pendingPrizes;
	/**
	 * Defaults to true, so drawing runs as soon as the view exists, even before start is called.
	 */
	private boolean animating = true;
	int viewWidth;
	int viewHeight;
	ArrayList<FloatingPrize> floatingPrizes;

	public PrizeCover(Context context) {
		this(context, null);
	}

	public PrizeCover(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		floatingPrizes = new ArrayList<>();
		pendingPrizes = new ArrayList<>();
		startPrizeTimer();
	}

	// takes one pending prize every 200 ms and loads its image; restarts itself on error
	private void startPrizeTimer() {
		timerDisposable = Observable.interval(0L, 200L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread()).filter((Predicate<Long>) tick -> pendingPrizes.size() > 0)
				.subscribe(tick -> {
					// The filter above only passes ticks with a non-empty queue, so index 0 exists
					// here. An item with an empty image URL is dropped without an animation.
					String prizeImg = pendingPrizes.get(0).getPrizeImgUrl();
					if (pendingPrizes.size() > 0) pendingPrizes.remove(0);
					if (!TextUtils.isEmpty(prizeImg)) {
						// Every loaded bitmap goes through PrizeBitmapTarget, which reads
						// viewWidth and viewHeight; those stay 0 until onSizeChanged has run.
						GlideApp.with(context).asBitmap().override(itemSize).load(prizeImg)
								.error(R.drawable.icon_gold).placeholder(R.drawable.icon_gold)
								.into(new PrizeBitmapTarget(this));
					}
				}, throwable -> startPrizeTimer());
	}

	public void addPrizes(List<PrizeInfo> prizes) {
		if (CollectionUtils.isEmpty(prizes)) return;
		pendingPrizes.addAll(prizes);
	}

	public void start() {
		animating = true;
		invalidate();
	}

	public void stop() {
		animating = false;
	}

	@Override public void draw(Canvas canvas) {
		super.draw(canvas);
		// Returning before invalidate ends the redraw loop; start calls invalidate to restart it.
		if (!animating) return;

		Iterator<FloatingPrize> iterator = floatingPrizes.iterator();
		while (iterator.hasNext()) {
			FloatingPrize floatingPrize = iterator.next();
			// Prizes older than 2000 ms are removed through the iterator, so expired items are
			// dropped while the list is walked. After a pause, old items expire on the first frame
			// back.
			if (System.currentTimeMillis() - floatingPrize.getStartTime() > 2 * 1000) {
				iterator.remove();
			} else {
				floatingPrize.draw(canvas);
			}
		}

		// Requesting another frame from draw itself keeps the animation running continuously while
		// animating is true.
		invalidate();
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timerDisposable != null) timerDisposable.dispose();
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
}
