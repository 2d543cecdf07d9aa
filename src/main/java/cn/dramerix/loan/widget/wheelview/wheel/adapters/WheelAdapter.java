package cn.dramerix.loan.widget.wheelview.wheel.adapters;

import android.content.Context;

/**
 * The items of a wheel, shown as their text.
 */
public class WheelAdapter<T> {
    private T[] items;

    public WheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
