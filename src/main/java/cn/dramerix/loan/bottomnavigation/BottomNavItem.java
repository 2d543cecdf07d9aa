/*
 * Holds one tab's icon, its title as text or as a string resource, and an optional badge;
 * BottomNavigationBar uses the text title whenever it is non-null.
 */
package cn.dramerix.loan.bottomnavigation;

/**
 * 底部导航的一个标签：图标、标题、可选的小红点
 */
public class BottomNavItem {

    int iconRes;
    String title;
    int titleRes;
    BadgeStyle badge;

    public BottomNavItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public BottomNavItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public BottomNavItem setBadge(BadgeStyle badge) {
        this.badge = badge;
        return this;
    }
}
