/*
 * Each pad starts white with an empty path. Touches add to the path, which onDraw strokes and
 * getBitmap copies into a new image.
 */
package com.mitaro.deliverymanifest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the path of the finger and gives it back as a Bitmap.
 */
public class SignatureView extends View {

	private Path path = new Path();
	private Paint paint = new Paint();
	/**
	 * Set only by a move, so a bare tap leaves the pad unsigned.
	 */
	private boolean signed = false;

	public SignatureView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			path.moveTo(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			path.lineTo(event.getX(), event.getY());
			signed = true;
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps receiving the move events that
		// follow the down event.
		return true;
	}

	public boolean isSigned() {
		return signed;
	}

	public Bitmap getBitmap() {
		// The bitmap is sized to the view at call time and filled white, because the view's
		// background is not part of this canvas.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
