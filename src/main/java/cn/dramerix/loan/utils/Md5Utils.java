/*
 * Computes an uppercase MD5 hex string and a salted variant. md5Salted appends the class salt to
 * the hex digest and encodes the result with the same ByteEncoder steps that
 * CryptoUtils.encodeString uses.
 */
package cn.dramerix.loan.utils;

import android.text.TextUtils;

import cn.dramerix.loan.encoder.ByteEncoder;

import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    private static final String saltKey="SALT_KEY_PLACEHOLDER";
    /**
     * Hashes the default-charset bytes. Any failure, including null input, prints the trace and
     * returns null, so md5Salted(null) encodes the text "null" followed by the salt.
     */
    public static String md5(String string) {
        String value=null;

        try {
            MessageDigest md5=MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] binary = md5.digest();
            value=toHex(binary);

        } catch (Exception e) {
            e.printStackTrace();
        }



        return value;
    }


    private final static char [] hexChars={'0','1','2','3','4','5','6','7','8','9',
            'A','B','C','D','E','F'};

    public static String toHex(byte[] binary){
        StringBuffer sb=new StringBuffer(32);
        for(byte b:binary){
            // Masking before the shift avoids sign extension: 0xA7 gives high 'A' and low '7', the
            // same output as CryptoUtils.md5Hex.
            char lowBit=hexChars[b&0xf];
            char hightBit=hexChars[(b&0xf0)>>>4];
            sb.append(hightBit);
            sb.append(lowBit);
        }
        return sb.toString();
    }

    /**
     * The digest is always 32 hex chars, so the salt starts at a fixed position in the text before
     * it is encoded.
     */
    public static String md5Salted(String origin){
        return encodeBase(md5(origin) + saltKey);
    }

    public static String encodeBase(String originalString) {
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

}
