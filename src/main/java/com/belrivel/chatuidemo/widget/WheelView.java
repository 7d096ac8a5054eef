/*
 * Draws up to seven items of a WheelAdapter centred on currentItem, with room for five in the
 * measured height, and turns vertical drags into whole-item steps. Moves add to offset, which
 * shifts the drawing, and each full item height of offset steps currentItem and is taken back out.
 * Release clears offset; the first move and the release notify the scrolling listeners.
 */
package com.belrivel.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the adapter's items around the current one (the current one in the
 * middle, followed by the label); dragging moves it item by item, cyclic or stopping at the ends.
 * Scrolling listeners hear when a drag starts and when it ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * The part of the drag not yet turned into item steps; during a move it stays smaller than one
	 * item height.
	 */
	private float offset;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** A current item past the new adapter's end moves to its last item (e.g. day 31 when February is chosen). */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0) {
			// A cyclic wheel wraps and any other clamps: with 12 items, -1 becomes 11 when cyclic
			// and 0 otherwise. With no adapter or no items, the index is kept as given.
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		invalidate();
	}

	private float itemHeight() {
		// Item height is twice the text size, which the constructor sets to 18 scaled pixels.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parents such as a ScrollView from taking the vertical drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (Math.abs(offset) >= itemHeight()) {
				// A downward drag (positive offset) moves to the previous item; a 40 px pull with
				// 36 px items steps once and leaves an offset of 4.
				int step = offset > 0 ? -1 : 1;
				offset += step * itemHeight();
				// At an end of a non-cyclic wheel the index stays clamped while offset still
				// shrinks, so the extra drag is discarded.
				setCurrentItem(currentItem + step);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float h = itemHeight();
		float centerY = getHeight() / 2f + offset;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs vertically on the row's y
			// position.
			canvas.drawText(text, getWidth() / 2f, centerY + i * h - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
