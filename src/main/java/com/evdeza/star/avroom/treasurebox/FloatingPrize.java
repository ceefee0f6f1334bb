/*
 * Animates one prize bitmap from near the bottom centre of an area toward a random point in its
 * upper half, growing from zero to full size and fading in. Each draw call advances one frame, and
 * the start time lets the owner drop it after a fixed age.
 */
package com.evdeza.star.avroom.treasurebox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class FloatingPrize {
	private float scale = 0;
	private double speed = 45;
	private int alphaValue = 6;
	private float x;
	private float y;
	private double velocityX;
	private double velocityY;
	private double startX;
	private double startY;
	private double scaleStep;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private long startTime;

	public FloatingPrize(Bitmap bitmap, int areaWidth, int areaHeight) {
		this.bitmap = bitmap;
		x = areaWidth / 2;
		y = areaHeight - 150;
		startX = Math.random() * (areaWidth - this.bitmap.getWidth());
		startY = Math.random() * (areaHeight / 2 - this.bitmap.getHeight() / 2);
		// Each velocity covers the whole distance in speed (45) frames: with width 1000, x starts
		// at 500, so a target x of 200 gives -300 / 45, about -6.67 per frame.
		velocityX = (startX - x) / speed;
		velocityY = (startY - y) / speed;
		scaleStep = 1 / speed;
		startTime = System.currentTimeMillis();
	}

	// moves towards the random target while growing and fading in
	public void draw(Canvas canvas) {
		matrix.reset();
		matrix.preTranslate(x, y);
		if ((velocityX > 0 && startX > x) || (velocityX < 0 && startX < x)) x += velocityX;
		if (startY < y) y += velocityY;
		if (scale < 1) {
			matrix.preScale(scale, scale);
			scale += scaleStep;
		}
		if (alphaValue < 256) {
			// Alpha steps 6, 16, … 246; at 256 it is no longer set, so the paint stays at 246.
			paint.setAlpha(alphaValue);
			alphaValue += 10;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public long getStartTime() {
		return startTime;
	}
}
