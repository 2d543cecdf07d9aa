/*
 * Plain record of one browsed product. It holds the product id, the browse date and the same
 * fields a loan list row shows: name, subtitle, amount range, day range and icon. Setters store
 * values without checks.
 */
package cn.dramerix.loan.model;

/**
 * 浏览记录
 */
public class BrowseHistory {

    /**
     * An int here, while the loan list rows carry the id as a string that has to be parsed.
     */
    private int appId;
    private String browseDate;
    private String name;
    private String subtitle;
    /**
     * Amounts stay as text, while the day limits below are ints; LoanListAdapter instead parses
     * its days from strings.
     */
    private String minAmounts;
    private String maxAmounts;
    /**
     * Both day limits are 0 until set.
     */
    private int limitedMinDays;
    private int limitedMaxDays;
    private String icon;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getBrowseDate() {
        return browseDate;
    }

    public void setBrowseDate(String browseDate) {
        this.browseDate = browseDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMinAmounts() {
        return minAmounts;
    }

    public void setMinAmounts(String minAmounts) {
        this.minAmounts = minAmounts;
    }

    public String getMaxAmounts() {
        return maxAmounts;
    }

    public void setMaxAmounts(String maxAmounts) {
        this.maxAmounts = maxAmounts;
    }

    public int getLimitedMinDays() {
        return limitedMinDays;
    }

    public void setLimitedMinDays(int limitedMinDays) {
        this.limitedMinDays = limitedMinDays;
    }

    public int getLimitedMaxDays() {
        return limitedMaxDays;
    }

    public void setLimitedMaxDays(int limitedMaxDays) {
        this.limitedMaxDays = limitedMaxDays;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
