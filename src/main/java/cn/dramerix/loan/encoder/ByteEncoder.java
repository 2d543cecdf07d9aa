/*
 * Encodes bytes as standard Base64 on a single line, with no line breaks.
 */
package cn.dramerix.loan.encoder;

import android.util.Base64;

/**
 * 标准Base64编码，不换行
 */
public class ByteEncoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
