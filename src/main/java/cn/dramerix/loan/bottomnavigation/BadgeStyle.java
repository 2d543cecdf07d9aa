/*
 * Fluent settings for a badge dot. BottomNavigationBar reads them from the package-private fields
 * when it builds a tab. Size defaults to 8 dp and every margin to 0.
 */
package cn.dramerix.loan.bottomnavigation;

/**
 * 标签上的小红点样式，尺寸和边距单位为dp
 */
public class BadgeStyle {

    public static final int STYLE_DEFAULT = 0;

    int colorRes;
    int size = 8;
    int style = STYLE_DEFAULT;
    int left, top, right, bottom;

    public BadgeStyle setBackgroundColorResource(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public BadgeStyle setSize(int size) {
        this.size = size;
        return this;
    }

    public BadgeStyle setStyle(int style) {
        this.style = style;
        return this;
    }

    public BadgeStyle setMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }

    /**
     * Returns this same object, not a copy, so later setter calls still change it.
     */
    public BadgeStyle build() {
        return this;
    }
}
