/*
 * Holds one product record: its identity, icon and texts, interest range, amount, term and
 * lending-time ranges, its apply link and steps, and its strategy text. It is a plain mutable bean
 * that implements Serializable, so a record can pass through Java serialization whole. Every field
 * is a String, numeric ones included, and each getter returns exactly what its setter stored, null
 * included. toString joins all fields into one debug string.
 */
package cn.dramerix.loan.utils;

import java.io.Serializable;

/**
 * 应用对象
 */
public class AppDataBean implements Serializable {

    /**
     * Every field starts null, and no setter validates, trims or converts its argument.
     */
    private String id;
    private String icon;           // 图标
    private String name;           // 标题
    private String subtitle;       // 描述、子标题
    private String simpleDesc;     // 简介
    private String description;     //描述
    /**
     * Count and rate fields like this one are kept as text, so callers must parse them and handle
     * null or non-numeric values themselves.
     */
    private String countingBase;     // 基数
    private String appliedNumber;   // 应用数量
    /**
     * Nothing keeps minInterestRate at or below maxInterestRate; the same holds for the amount,
     * day and hour pairs below.
     */
    private String minInterestRate; // 最小利息
    private String maxInterestRate;     // 最大利息
    private String interestRateType;    // 利息类型
    private String interestRateDesc;    // 利息描述
    /**
     * Link fields are stored exactly as given, with no URL checking.
     */
    private String applyUrl;            // 应用链接
    private String approveDesc;         // 概述
    private String minAmounts;          // 最小值
    private String maxAmounts;          // 最大值
    /**
     * The day and hour bounds carry no unit conversion here; each string is stored and returned
     * unchanged.
     */
    private String limitedMinDays;      // 最小期限
    private String limitedMaxDays;      // 最大期限
    private String lendingMinHours;     // 最快放款
    private String lendingMaxHours;     // 最慢放款
    private String applyRequirement;    // 申请要求
    private String strategy;            // 攻略
    private String strategyUrl;         // 攻略链接
    /**
     * Kept as free text like every other field; no set of allowed values is enforced here.
     */
    private String applyProcessType;    // 申请流程类型
    private String applyProcess;        // 申请流程描述
    private String guide;               // 指引

    /**
     * The accessors below read and write the fields directly, with no checks and no defensive
     * copies.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountingBase() {
        return countingBase;
    }

    public void setCountingBase(String countingBase) {
        this.countingBase = countingBase;
    }

    public String getAppliedNumber() {
        return appliedNumber;
    }

    public void setAppliedNumber(String appliedNumber) {
        this.appliedNumber = appliedNumber;
    }

    public String getMinInterestRate() {
        return minInterestRate;
    }

    public void setMinInterestRate(String minInterestRate) {
        this.minInterestRate = minInterestRate;
    }

    public String getMaxInterestRate() {
        return maxInterestRate;
    }

    public void setMaxInterestRate(String maxInterestRate) {
        this.maxInterestRate = maxInterestRate;
    }

    public String getInterestRateType() {
        return interestRateType;
    }

    public void setInterestRateType(String interestRateType) {
        this.interestRateType = interestRateType;
    }

    public String getInterestRateDesc() {
        return interestRateDesc;
    }

    public void setInterestRateDesc(String interestRateDesc) {
        this.interestRateDesc = interestRateDesc;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getApproveDesc() {
        return approveDesc;
    }

    public void setApproveDesc(String approveDesc) {
        this.approveDesc = approveDesc;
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

    public String getLimitedMinDays() {
        return limitedMinDays;
    }

    public void setLimitedMinDays(String limitedMinDays) {
        this.limitedMinDays = limitedMinDays;
    }

    public String getLimitedMaxDays() {
        return limitedMaxDays;
    }

    public void setLimitedMaxDays(String limitedMaxDays) {
        this.limitedMaxDays = limitedMaxDays;
    }

    public String getLendingMinHours() {
        return lendingMinHours;
    }

    public void setLendingMinHours(String lendingMinHours) {
        this.lendingMinHours = lendingMinHours;
    }

    public String getLendingMaxHours() {
        return lendingMaxHours;
    }

    public void setLendingMaxHours(String lendingMaxHours) {
        this.lendingMaxHours = lendingMaxHours;
    }

    public String getApplyRequirement() {
        return applyRequirement;
    }

    public void setApplyRequirement(String applyRequirement) {
        this.applyRequirement = applyRequirement;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getStrategyUrl() {
        return strategyUrl;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    public String getApplyProcessType() {
        return applyProcessType;
    }

    public void setApplyProcessType(String applyProcessType) {
        this.applyProcessType = applyProcessType;
    }

    public String getApplyProcess() {
        return applyProcess;
    }

    public void setApplyProcess(String applyProcess) {
        this.applyProcess = applyProcess;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    /**
     * Lists all twenty-six fields in declaration order. Each label is joined to its value with no
     * separator, so id "7" and a null icon give "{ id7,iconnull,...". Null fields print as the
     * text null rather than being skipped.
     */
    @Override
    public String toString() {
        String log = "{ id" + this.id;
        log += ",icon" + this.icon;
        log += ",name" + this.name;
        log += ",subtitle" + this.subtitle;
        log += ",simpleDesc" + this.simpleDesc;
        log += ",description" + this.description;
        log += ",countingBase" + this.countingBase;
        log += ",appliedNumber" + this.appliedNumber;
        log += ",minInterestRate" + this.minInterestRate;
        log += ",maxInterestRate" + this.maxInterestRate;
        log += ",interestRateType" + this.interestRateType;
        log += ",interestRateDesc" + this.interestRateDesc;
        log += ",applyUrl" + this.applyUrl;
        log += ",approveDesc" + this.approveDesc;
        log += ",minAmounts" + this.minAmounts;
        log += ",maxAmounts" + this.maxAmounts;
        log += ",limitedMinDays" + this.limitedMinDays;
        log += ",limitedMaxDays" + this.limitedMaxDays;
        log += ",lendingMinHours" + this.lendingMinHours;
        log += ",lendingMaxHours" + this.lendingMaxHours;
        log += ",applyRequirement" + this.applyRequirement;
        log += ",strategy" + this.strategy;
        log += ",strategyUrl" + this.strategyUrl;
        log += ",applyProcessType" + this.applyProcessType;
        log += ",applyProcess" + this.applyProcess;
        log += ",guide" + this.guide;
        // The last field runs straight into the closing brace, with no trailing comma.
        return log + "}";
    }
}
