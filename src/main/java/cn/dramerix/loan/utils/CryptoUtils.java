/*
 * Provides MD5 hex digests, a reversible text encoding built on ByteEncoder and StringDecoder,
 * key-based encryption through CipherUtil, and request signatures. encodeString and decodeString
 * are the base layer. encryptData encodes the data, prefixes LoanKeys secret key 1 and encodes the
 * result again, and decryptData undoes these steps in reverse order. The two signing methods hash
 * the data with a secret suffix, encode the hex digest, then hash again. verifySign can therefore
 * only match a value that signPayloadB produces for the same data.
 */
package cn.dramerix.loan.utils;

import android.text.TextUtils;

import cn.dramerix.loan.encoder.ByteEncoder;
import cn.dramerix.loan.encoder.CipherUtil;
import cn.dramerix.loan.encoder.StringDecoder;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * 用户信息校验与数据加密工具
 * 1.获取字符串MD5加密后的十六进制字符串
 * 2.md5 + 盐key
 * 3.数据加密，解密
 * 4.post给服务器的数据带密文校验
 *
 */
public class CryptoUtils {

    /**
     * Digests the default-charset bytes of src and writes each digest byte as two uppercase hex
     * chars, high nibble first, so the 16 MD5 bytes become 32 chars. Any exception, including a
     * null src, leaves md5Str null, so the caller receives null.
     */
    public static final String md5Hex(String src) {
        MessageDigest md5 = null;
        String md5Str = null;
        char[] beautyChars = null;
        char result[] = null;
        beautyChars = new char[]{'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bt = src.getBytes();
            md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            md5.update(bt);
            // 获得摘要
            byte[] md = md5.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            result = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The shift promotes the signed byte to an int with sign extension, and masking
                // with 0xf keeps only the high nibble: byte 0xA7 (-89) becomes 0x0FFFFFFA, masked
                // to 10 ('A'), then 0xA7 & 0xf gives 7 ('7').
                result[k++] = beautyChars[byte0 >>> 4 & 0xf];
                result[k++] = beautyChars[byte0 & 0xf];
            }
            md5Str = new String(result);
        } catch (Exception e) {
            // 出错时返回null
        }

        return md5Str;
    }

    /**
     * Encodes the UTF-8 bytes with ByteEncoder. Null or empty input is returned as is, and after
     * an IOException the original string is also returned, so the result alone does not show
     * whether encoding happened.
     */
    public static String encodeString(String originalString) {
        String encodeString = originalString;
        if (!TextUtils.isEmpty(originalString)) {
            ByteEncoder encoder = new ByteEncoder();
            byte[] voidBytes = null;
            try {
                voidBytes = originalString.getBytes("utf-8");
                encodeString = encoder.encode(voidBytes).toString();
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
        return encodeString;
    }

    /**
     * Reverses encodeString through StringDecoder. Unlike encodeString, a decode failure is
     * rethrown as an IllegalArgumentException, so malformed input reaches the caller.
     */
    public static String decodeString(String encodeString) {
        String originalString = encodeString;
        if (!TextUtils.isEmpty(encodeString)) {
            StringDecoder decoder = new StringDecoder();
            byte[] voidBytes = null;
            try {
                voidBytes = decoder.decode(encodeString);
            } catch (IOException e) {
               throw new IllegalArgumentException(e);
            }
            // The bytes become text with the platform default charset, which on Android is UTF-8
            // and so matches the bytes that encodeString produced.
            originalString = new String(voidBytes);
        }
        return originalString;
    }

    /**
     * Two layers: the inner encoding of data, prefixed with key 1, is encoded again. decryptData
     * depends on this exact layering.
     */
    public static String encryptData(String data) {
        String encryptData = data;
        if (!TextUtils.isEmpty(data)) {
            encryptData = encodeString(LoanKeys.getSecretKey1() + encodeString(data));
        }
        return encryptData;
    }

    public static String decryptData(String encryptData) {
        String decryptData = encryptData;
        if (!TextUtils.isEmpty(encryptData)) {
            encryptData = decodeString(encryptData);
            // After the outer decode the text is key 1 followed by the inner encoding, and
            // removing the key leaves only the inner encoding for the second decode.
            encryptData = encryptData.replace(LoanKeys.getSecretKey1(), "");
            decryptData = decodeString(encryptData);
        }
        return decryptData;
    }

    //数据签名
    public static String signPayloadA(String data) {
        String encryptData = data;
        if (!TextUtils.isEmpty(data)) {
            // Signature A hashes data plus key 2, appends key 2 to the 32-char hex, encodes that
            // string and hashes the encoding, giving a 32-char uppercase hex result.
            encryptData = md5Hex(data + LoanKeys.getSecretKey2()) + LoanKeys.getSecretKey2();
            encryptData = encodeString(encryptData);
            encryptData = md5Hex(encryptData);
        }
        return encryptData;
    }

    //数据签名
    public static String signPayloadB(String data) {
        String encryptData = data;
        if (!TextUtils.isEmpty(data)) {
            // Signature B runs the same pipeline without re-appending the key: md5Hex(data + key
            // 3), then encode, then md5Hex again.
            encryptData = md5Hex(data + LoanKeys.getSecretKey3());
            encryptData = encodeString(encryptData);
            encryptData = md5Hex(encryptData);
        }
        return encryptData;
    }


    //验证签名
    public static boolean verifySign(String encodeSign, String data) {
        // Recomputes signature B for data and compares it with encodeSign. Empty data returns
        // itself as its signature, so an empty sign matches empty data. Null data yields null, and
        // calling equals on it throws a NullPointerException.
        return signPayloadB(data).equals(encodeSign);
    }

    /**
     * 用指定的Key加密指定的字符串,
     *
     * @param srcStr 需要加密的源字符串
     * @return 返回加密后的字符串
     */
    public static String encryptWithKey(String srcStr, String key) {
        // When neither input is blank, the result starts as an empty string, so a CipherUtil
        // failure returns "" rather than the plaintext. On success the cipher text is also passed
        // through encodeString.
        String encryptStr = srcStr;
        if (!CommonUtils.isBlank(srcStr) && !CommonUtils.isBlank(key)) {
            encryptStr = "";
            try {
                encryptStr = CipherUtil.encrypt(srcStr, key);
                encryptStr = encodeString(encryptStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptStr;
    }

    /**
     * 使用指定的key解密字符串
     *
     * @param encryptStr 需要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decryptWithKey(String encryptStr, String key) {
        String decryptStr = encryptStr;
        if (!CommonUtils.isBlank(encryptStr) && !CommonUtils.isBlank(key)) {
            decryptStr = "";
            try {
                // Decoding happens before CipherUtil.decrypt, the reverse of encryptWithKey's
                // order. A failure in either step, including the IllegalArgumentException from
                // decodeString, is caught and leaves the empty string.
                decryptStr = CipherUtil.decrypt(decodeString(encryptStr), key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptStr;
    }
}
