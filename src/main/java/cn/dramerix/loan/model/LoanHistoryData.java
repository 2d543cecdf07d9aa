/*
 * Plain record pairing a mobile number with a product id, product name and borrowed amount;
 * setters store values without checks.
 */
package cn.dramerix.loan.model;

/**
 * 借款播报：某号码在某产品借到的金额
 */
public class LoanHistoryData {

    private int appId;
    private String mobileNo;
    private String appName;
    /**
     * The amount is kept as text, so no numeric parsing happens here.
     */
    private String amount;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
