/*
 * Plain record of one loan application. It holds the apply time, product name, phone, wxmp and
 * icon, all kept as strings and set through setters with no checks.
 */
package cn.dramerix.loan.model;

/**
 * 申请记录
 */
public class ApplyHistory {

    /**
     * The time stays as text; nothing here parses or formats it.
     */
    private String applyTime;
    private String name;
    private String phone;
    private String wxmp;
    private String icon;

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWxmp() {
        return wxmp;
    }

    public void setWxmp(String wxmp) {
        this.wxmp = wxmp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
