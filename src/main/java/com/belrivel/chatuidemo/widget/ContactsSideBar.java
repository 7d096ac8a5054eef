/*
 * Draws the given strings in equal vertical slots and maps touches to them. While a finger is
 * down, every event reports the slot under it to the listener, and up or cancel reports the end of
 * the touch. With no listener or no strings, touches fall back to default View handling.
 */
package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter bar beside the contacts list: touching a letter reports it, lifting the finger
 * reports the end of the touch.
 */
public class ContactsSideBar extends View {

	private String[] texts = new String[0];
	private OnLetterTouchListener onLetterTouchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactsSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
		invalidate();
	}

	public void setOnLetterTouchListener(OnLetterTouchListener onLetterTouchListener) {
		this.onLetterTouchListener = onLetterTouchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (texts.length == 0)
			return;
		// Text size is 80% of the slot height or of the width, whichever is smaller, and each
		// baseline sits 20% of a slot above that slot's bottom.
		float height = (float) getHeight() / texts.length;
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < texts.length; i++) {
			canvas.drawText(texts[i], getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onLetterTouchListener == null || texts.length == 0)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onLetterTouchListener.onActionUp();
			break;
		default:
			// y is mapped to a slot and clamped, so a drag past either end reports the first or
			// last string; with 27 strings on a 540 px bar, y = 100 gives slot 5.
			int position = Math.max(0, Math.min(texts.length - 1, (int) (event.getY() / getHeight() * texts.length)));
			onLetterTouchListener.onLetterTouch(texts[position], position);
			break;
		}
		return true;
	}

	public interface OnLetterTouchListener {
		void onLetterTouch(String letter, int position);

		void onActionUp();
	}
}
