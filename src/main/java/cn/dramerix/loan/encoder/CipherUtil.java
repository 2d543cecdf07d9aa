/*
 * Encrypts and decrypts UTF-8 text with AES. The key string becomes a 16-byte MD5 digest, which
 * selects AES-128. Encrypt emits hex, and decrypt reads two hex digits per byte.
 */
package cn.dramerix.loan.encoder;

import cn.dramerix.loan.utils.Md5Utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥取key的MD5（16字节），密文为十六进制文本
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keySpec(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
    }

    public static String encrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return Md5Utils.toHex(cipher.doFinal(src.getBytes("UTF-8")));
    }

    public static String decrypt(String hex, String key) throws Exception {
        // An odd-length input drops its last digit. For example, "0a1b" yields the two bytes 0x0a
        // and 0x1b, and a non-hex pair throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
