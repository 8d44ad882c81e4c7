/*
 * A vertical picker that draws a WheelAdapter's items and turns by touch. Its state is currentItem
 * plus scrollOffset, and onDraw places each row at its index distance times itemHeight, minus
 * scrollOffset. Drags call doScroll directly, while flings and settling run through the Scroller,
 * whose steps computeScroll passes to doScroll. doScroll moves currentItem whenever the offset
 * passes half a row and reports the change; settle then animates the leftover offset back to zero.
 */
package com.calrenor.finding.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel drawn in code. It shows its adapter's items, visibleItems rows high,
 * with the current item in the middle row between two lines. Dragging or flinging turns it and
 * it settles on the nearest item; a tap on a row above or below the middle turns it to that row.
 * Every change of the current item, also one made by setCurrentItem, is reported to the
 * OnWheelChangedListeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private static final int TEXT_SIZE_SP = 16;

	private static final int ITEM_PADDING_DP = 10;

	private static final int TEXT_COLOR = 0xFF888888;

	private static final int SELECTED_TEXT_COLOR = 0xFF222222;

	private static final int LINE_COLOR = 0xFFCCCCCC;

	private static final int SETTLE_DURATION = 200;

	private WheelAdapter adapter;

	private int visibleItems = DEFAULT_VISIBLE_ITEMS;

	private int currentItem = 0;

	/** How far, in pixels, the wheel is turned past the current item (positive: towards later items). */
	private float scrollOffset = 0;

	/**
	 * Text height plus padding above and below, fixed in init: ascent -15, descent 4 and 20 px
	 * padding give 59.
	 */
	private int itemHeight;

	private Paint textPaint;

	private Paint selectedPaint;

	private Paint linePaint;

	private GestureDetector gestureDetector;

	private Scroller scroller;

	/**
	 * Scroller reports absolute positions, so each step turns the wheel by the difference from
	 * this value.
	 */
	private int lastScrollerY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
				context.getResources().getDisplayMetrics());

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);

		selectedPaint = new Paint(textPaint);
		selectedPaint.setColor(SELECTED_TEXT_COLOR);

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		// A tenth of the row padding, at least 1: 10 dp at density 2 is 20 px, giving a 2 px line.
		linePaint.setStrokeWidth(Math.max(1, padding / 10));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		itemHeight = (int) Math.ceil(fm.descent - fm.ascent + padding * 2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setViewAdapter(WheelAdapter viewAdapter) {
		this.adapter = viewAdapter;
		// A new list starts at its first item, without a change report.
		scroller.forceFinished(true);
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (kept within the items) and reports the change.
	 * Does nothing when there are no items.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		// Clamped into range: -3 becomes 0, and 99 with 10 items becomes 9.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates a copy so a listener may add listeners while being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		if (adapter != null && adapter.getMaximumLength() > 0) {
			// Example: a longest item of 4 characters at 32 px text with 59 px rows gives 4 × 32 +
			// 59 = 187 px plus padding.
			width += (int) (adapter.getMaximumLength() * textPaint.getTextSize()) + itemHeight;
		} else {
			width += itemHeight * 2;
		}
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float centerX = (left + right) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// The lines around the middle row.
		canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moves the baseline so glyphs centre on y: ascent -15 and descent 4 give +5.5.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One extra row each side draws rows partly scrolled into view; 5 visible rows draw
		// offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollOffset;
			boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
			canvas.drawText(text, centerX, y + baselineShift, selected ? selectedPaint : textPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// On ACTION_UP the detector has already started any fling, so settling waits for
		// computeScroll; without a fling the wheel settles now.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll(distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollerY = 0;
			// The velocity is negated so an upward fling turns towards later items; the wide
			// bounds never stop it, because doScroll limits the ends.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
			// Rows from the middle to the tap, counting the current turn: a tap 1.4 rows below
			// rounds to 1, the next item.
			int rows = Math.round((e.getY() - centerY + scrollOffset) / itemHeight);
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
			} else {
				settle();
			}
			return true;
		}
	};

	/**
	 * Turns the wheel by dy pixels; the middle row's item becomes the current one.
	 * Past the first or last item the wheel stops half a row on.
	 */
	private void doScroll(float dy) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollOffset += dy;
		// Example: row 60, offset 95 → 1.58 rounds to 2, so currentItem moves 2 and the offset
		// becomes 95 - 120 = -25, back within half a row.
		int steps = Math.round(scrollOffset / itemHeight);
		int index = Math.max(0, Math.min(count - 1, currentItem + steps));
		scrollOffset -= (index - currentItem) * itemHeight;
		float limit = itemHeight / 2f;
		boolean atEnd = false;
		// The wheel stops half a row past the first or last item, and a fling that reaches that
		// point is ended.
		if (index == 0 && scrollOffset < -limit) {
			scrollOffset = -limit;
			atEnd = true;
		} else if (index == count - 1 && scrollOffset > limit) {
			scrollOffset = limit;
			atEnd = true;
		}
		if (atEnd && !scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * Moves the wheel back onto the current item.
	 */
	private void settle() {
		// Scroller steps are whole pixels, so an offset under half a pixel is simply zeroed.
		if (Math.round(scrollOffset) != 0) {
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -Math.round(scrollOffset), SETTLE_DURATION);
			invalidate();
		} else {
			scrollOffset = 0;
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int dy = y - lastScrollerY;
			lastScrollerY = y;
			if (dy != 0) {
				doScroll(dy);
			}
			// When a fling ends mid-row, this settle pulls the wheel onto the item; after a settle
			// the offset is zero and it only redraws.
			if (scroller.isFinished()) {
				settle();
			} else {
				postInvalidate();
			}
		}
	}
}
