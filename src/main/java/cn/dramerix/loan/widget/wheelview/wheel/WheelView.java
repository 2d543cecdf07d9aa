/*
 * Draws the adapter's item texts centred, stacked itemHeight apart, with the current item in black
 * and up to visibleItems / 2 grey neighbours on each side. Touch input becomes index changes: a
 * drag counts whole item heights, and a tap with no drag picks the row it lands on. Every change
 * goes through setCurrentItem, which clamps the index, notifies listeners and redraws. The
 * measured height is visibleItems rows plus padding.
 */
package cn.dramerix.loan.widget.wheelview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dramerix.loan.widget.wheelview.wheel.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the current item in the middle, its neighbours above and below. Dragging one
 * item's height moves one item; a tap picks the item under it.
 */
public class WheelView extends View {
    /**
     * Stays null until setViewAdapter; while null nothing is drawn and setCurrentItem does
     * nothing.
     */
    private WheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    private float lastY;
    private boolean moved;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Row height and text size scale with density; at density 2 a row is 80 px and the text 36
        // px.
        itemHeight = (int) (40 * density);
    }

    public void setViewAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamped to the adapter's items; listeners hear of a real change only.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Example with 10 items: 12 clamps to 9 and -1 clamps to 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // A drag past either end clamps to the current index and so fires no listener.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for enough height for all visible rows; at 80 px rows, 5 rows need 400 px plus
        // padding, and resolveSize caps this at the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float x = getWidth() / 2f;
        // ascent is negative, so subtracting half of (ascent + descent) moves the baseline to
        // centre the glyphs on the view's midline.
        float center = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < adapter.getItemsCount()) {
                paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                // Row i sits i row heights below the centre; indices outside the adapter are
                // skipped, which leaves gaps at either end of the list.
                canvas.drawText(adapter.getItemText(index), x, center + i * itemHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings the next items into the middle.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    moved = true;
                    // lastY moves only by whole rows, so the 0.2-row remainder still counts toward
                    // the next step.
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap 1.4 rows below the centre rounds to +1 and selects the next item; a
                    // tap near the centre rounds to 0 and changes nothing.
                    setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
