/*
 * Holds one customer's profile as private fields behind getter and setter pairs: identity, the
 * debit card with its bank and phone, the credit card and Alipay details, and integer answers
 * about city, job, income, assets and credit state. No method checks or converts anything, so
 * every field keeps Java's default (null for text, 0 for numbers) until its setter runs. The 0/1
 * flags are ints, except hasAlipay, which is a String. The accessor names follow bean conventions,
 * so bean-based JSON tools map properties through them, and renaming one changes the property
 * name.
 */
package cn.dramerix.loan.manager;

public class UserInfo {
   private String idNo;//身份证号
   
	private String customerName;
    //借记卡
    private String debitCardPhoneNo;//打卡对应的手机号
    private String debitCardNo;     //借记卡卡号
    private String openBank;        //银行卡OpenBank
    //信用卡
    private int  hasCreditCard;   //是否有信用卡 0 否，1 是
    private String creditCardNo;    //信用卡卡号
    //支付宝
    private String  hasAlipay;     //是否有支付宝 0 否，1 是
    private String  alipayAcount;   //支付宝账号
    /**
     * This field and the integer fields after it are plain codes with no range check; a new
     * instance holds 0 in each.
     */
    private int locationCity;
    private int companyStyle;
    private int profession;
    private int mobileUsedTime;
    private int married;
    private int education;
    private int incomeStyle;
    /**
     * Whole numbers only, so a fractional amount cannot be stored.
     */
    private int monthIncome;
    private int  companyWorkTime;      //在此公司任职时间
    private int  managerTime ;         //经营XX年
    private int  businessLicenseTime ; //执照满XX年
    private int  businessMoney;        //年营业额
    private int   manageRegistration;   //经营地是否登记0.不是，1是
    /**
     * For this and the other 0/1 flags, a new instance reads 0, which is no, until it is set.
     */
    private int sixAccumulationFund; // 是否缴纳公积金,0否，1是
    private int sixSocialSecurity;//是否缴纳社保,0否，1是
    private int hasHouseProperty;//是否有房产,0否，1是
    private int hasCar;//是否有车,0否，1是
    private int  hasLoanSuccess; //是否有贷款记录
	/**
	 * 征信状态:(0:无征信信息,1:风险,2:正常)
	 */
	private int creditStatus;

	public String getIdNo() {
		return idNo;
	}
	/**
	 * Setters store the value as given, with no trimming, format check or null check.
	 */
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getDebitCardPhoneNo() {
		return debitCardPhoneNo;
	}
	public void setDebitCardPhoneNo(String debitCardPhoneNo) {
		this.debitCardPhoneNo = debitCardPhoneNo;
	}
	public String getDebitCardNo() {
		return debitCardNo;
	}
	public void setDebitCardNo(String debitCardNo) {
		this.debitCardNo = debitCardNo;
	}
	public String getOpenBank() {
		return openBank;
	}
	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}
	
	/**
	 * Returns the int flag, 1 for yes; getHasAlipay returns its flag as a String instead.
	 */
	public int getHasCreditCard() {
		return hasCreditCard;
	}
	
	public void setHasCreditCard(int hasCreditCard) {
		this.hasCreditCard = hasCreditCard;
	}
	public String getCreditCardNo() {
		return creditCardNo;
	}
	public void setCreditCardNo(String creditCardNo) {
		this.creditCardNo = creditCardNo;
	}

   /**
    * The Alipay flag is text, so test it against "1" rather than the number 1; it is null until
    * set.
    */
   public String getHasAlipay() {
	return hasAlipay;
	}
	public void setHasAlipay(String hasAlipay) {
		this.hasAlipay = hasAlipay;
	}
	public String getAlipayAcount() {
		return alipayAcount;
	}
	public void setAlipayAcount(String alipayAcount) {
		this.alipayAcount = alipayAcount;
	}
	
	public int getLocationCity() {
		return locationCity;
	}
	public void setLocationCity(int locationCity) {
		this.locationCity = locationCity;
	}
	public int getProfession() {
		return profession;
	}
	public void setProfession(int profession) {
		this.profession = profession;
	}
	public int getMobileUsedTime() {
		return mobileUsedTime;
	}
	public void setMobileUsedTime(int mobileUsedTime) {
		this.mobileUsedTime = mobileUsedTime;
	}
	public int getMarried() {
		return married;
	}
	public void setMarried(int married) {
		this.married = married;
	}
	public int getEducation() {
		return education;
	}
	public void setEducation(int education) {
		this.education = education;
	}
	
	public int getCompanyStyle() {
		return companyStyle;
	}
	public void setCompanyStyle(int companyStyle) {
		this.companyStyle = companyStyle;
	}
	public int getCompanyWorkTime() {
		return companyWorkTime;
	}
	public void setCompanyWorkTime(int companyWorkTime) {
		this.companyWorkTime = companyWorkTime;
	}
	public int getManagerTime() {
		return managerTime;
	}
	public void setManagerTime(int managerTime) {
		this.managerTime = managerTime;
	}
	public int getBusinessLicenseTime() {
		return businessLicenseTime;
	}
	public void setBusinessLicenseTime(int businessLicenseTime) {
		this.businessLicenseTime = businessLicenseTime;
	}
	public int getBusinessMoney() {
		return businessMoney;
	}
	public void setBusinessMoney(int businessMoney) {
		this.businessMoney = businessMoney;
	}
	public int getManageRegistration() {
		return manageRegistration;
	}
	public void setManageRegistration(int manageRegistration) {
		this.manageRegistration = manageRegistration;
	}
	public int getIncomeStyle() {
		return incomeStyle;
	}
	public void setIncomeStyle(int incomeStyle) {
		this.incomeStyle = incomeStyle;
	}
	public int getMonthIncome() {
		return monthIncome;
	}
	public void setMonthIncome(int monthIncome) {
		this.monthIncome = monthIncome;
	}
	public int getSixAccumulationFund() {
		return sixAccumulationFund;
	}
	public void setSixAccumulationFund(int sixAccumulationFund) {
		this.sixAccumulationFund = sixAccumulationFund;
	}
	public int getSixSocialSecurity() {
		return sixSocialSecurity;
	}
	public void setSixSocialSecurity(int sixSocialSecurity) {
		this.sixSocialSecurity = sixSocialSecurity;
	}
	public int getHasHouseProperty() {
		return hasHouseProperty;
	}
	public void setHasHouseProperty(int hasHouseProperty) {
		this.hasHouseProperty = hasHouseProperty;
	}
	public int getHasCar() {
		return hasCar;
	}
	public void setHasCar(int hasCar) {
		this.hasCar = hasCar;
	}
	public int getHasLoanSuccess() {
		return hasLoanSuccess;
	}
	public void setHasLoanSuccess(int hasLoanSuccess) {
		this.hasLoanSuccess = hasLoanSuccess;
	}
	/**
	 * Returns 0, no credit information by the field's note, until setCreditStatus is called.
	 */
	public int getCreditStatus() {
		return creditStatus;
	}
	/**
	 * Stores any int; values other than 0, 1 and 2 are not rejected.
	 */
	public void setCreditStatus(int creditStatus) {
		this.creditStatus = creditStatus;
	}
	
}
