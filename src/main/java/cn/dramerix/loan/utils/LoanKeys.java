/*
 * Holds shared constants: the JSON field names used to read server maps, numeric result and error
 * codes, and the secret strings CryptoUtils uses for wrapping and signing. getSecretKey1 feeds
 * encryptData and decryptData, getSecretKey2 feeds signPayloadA and getSecretKey3 feeds
 * signPayloadB.
 */
package cn.dramerix.loan.utils;

public class LoanKeys {

    //封装数据的key值
    public static final String minAmountsKey = "minAmounts";
    /**
     * Each value must match the field name exactly as the server sends it, because parseToMap
     * copies JSON keys into the cached maps unchanged.
     */
    public static final String maxAmountsKey = "maxAmounts";
    public static final String limitedMinDaysKey = "limitedMinDays";
    public static final String limitedMaxDaysKey = "limitedMaxDays";
    public static final String lendingMinHoursKey = "lendingMinHours";
    public static final String lendingMaxHoursKey = "lendingMaxHours";
    public static final String applyRequirementKey = "applyRequirement";
    public static final String strategyKey = "strategy";
    public static final String strategyUrlKey = "strategyUrl";
    public static final String applyProcessTypeKey = "applyProcessType";
    public static final String applyProcessKey = "applyProcess";
    public static final String guideKey = "guide";

    public static final String processImageKey = "processImage";
    public static final String nameLabelKey = "name";

    /**
     * The detail_ and nav_ values use snake_case, unlike the camelCase values above, and lookups
     * must use the exact spelling.
     */
    public static final String detailSumKey = "detail_sum";
    public static final String detailTimeKey = "detail_time";
    public static final String detailInterestKey = "detail_interest";
    public static final String detailSpeedKey = "detail_speed";
    public static final String detailAppliedKey = "detail_applied";
    public static final String detailConditionKey = "detail_condition";
    public static final String detailRoutineKey = "detail_routine";
    public static final String detailHelpKey = "detail_help";

    public static final String navVocationKey = "nav_vocation";
    public static final String navSalaryKey = "nav_salary";
    public static final String navSumKey = "nav_sum";
    public static final String navFundKey = "nav_fund";

    public static final boolean enabled = true;
    public static final String navTaobao = "nav_taobao";
    public static final String navLocation = "nav_location";
    public static final String navCard = "nav_card";

    public static final String idKey = "id";
    public static final String itemIdKey = "item_id";
    //图片标识Key
    public static final String imageKey = "image";
    public static final String linkKey = "link";
    /**
     * The value is spelled "positon", and a lookup with this constant reads exactly that key.
     */
    public static final String positionKey = "positon";

    /**
     * successCode and the error codes are ints, while InfoManager stores the response code field
     * as a String, so comparing the two needs a conversion.
     */
    public static final int successCode = 90000;
    public static final int defaultLimit = 1000;

    /**
     * noError is 0, and the error codes run from -1 down to -13 in steps of one.
     */
    public static final int noError = 0;
    public static final int errorCodeNeg1 = -1;
    public static final int errorCodeNeg2 = -2;
    public static final int errorCodeNeg3 = -3;
    public static final int errorCodeNeg4 = -4;
    public static final int errorCodeNeg5 = -5;
    public static final int errorCodeNeg6 = -6;
    public static final int errorCodeNeg7 = -7;
    public static final int errorCodeNeg8 = -8;
    public static final int errorCodeNeg9 = -9;
    public static final int errorCodeNeg10 = -10;
    public static final int errorCodeNeg11 = -11;
    public static final int errorCodeNeg12 = -12;
    public static final int errorCodeNeg13 = -13;

    /**
     * These strings are inputs to the CryptoUtils transformations. Changing key 1, 2 or 3 changes
     * every wrapped payload or signature built from it, and both sides must use the same value.
     */
    public static final String secretKey1 = "SECRET_KEY_1_PLACEHOLDER";
    public static final String secretKey2 = "SECRET_KEY_2_PLACEHOLDER";
    public static final String secretKey3 = "SECRET_KEY_3_PLACEHOLDER";
    public static final String secretKey4 = "SECRET_KEY_4_PLACEHOLDER";
    public static final String secretKey5 = "SECRET_KEY_5_PLACEHOLDER";
    public static final String secretKey6 = "SECRET_KEY_6_PLACEHOLDER";


    /**
     * Only keys 1 to 3 have getters, and CryptoUtils reads them through these.
     */
    public static String getSecretKey1() {
        return secretKey1;
    }

    public static String getSecretKey2() {
        return secretKey2;
    }

    public static String getSecretKey3() {
        return secretKey3;
    }

    //新接口封装数据的Key值
    public static final String itemId = "item_id";
    /**
     * idKeyAlt, itemId and nameKey repeat the values of idKey, itemIdKey and nameLabelKey, so
     * either constant of a pair reads the same field.
     */
    public static final String idKeyAlt = "id";
    public static final String iconKey = "icon";
    public static final String nameKey = "name";
    public static final String subtitleKey = "subtitle";
    public static final String simpleDescKey = "simpleDesc";
    public static final String descriptionKey = "description";
    public static final String countingBaseKey = "countingBase";
    public static final String appliedNumberKey = "appliedNumber";
    public static final String successAppliedKey = "success_applied";
    /**
     * The interest rate range is read as a min/max pair, alongside a type and a description field.
     */
    public static final String minInterestRateKey = "minInterestRate";
    public static final String maxInterestRateKey = "maxInterestRate";
    public static final String interestRateTypeKey = "interestRateType";
    public static final String interestRateDescKey = "interestRateDesc";
    public static final String applyThresholdKey = "apply_threshold";
    public static final String applySpeedKey = "apply_speed";
    public static final String applySumKey = "apply_sum";
    public static final String applyUrlKey = "applyUrl";
    public static final String approveDescKey = "approveDesc";




}
