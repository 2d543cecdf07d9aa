/*
 * Holds the logged-in user's mobile number, with a plain getter and setter.
 */
package cn.dramerix.loan.manager;

/**
 * 登录用户
 */
public class User {

    private String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
