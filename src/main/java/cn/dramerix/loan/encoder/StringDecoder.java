/*
 * Decodes standard Base64 text, turning the decoder's IllegalArgumentException on bad input into
 * an IOException for callers.
 */
package cn.dramerix.loan.encoder;

import android.util.Base64;

import java.io.IOException;

/**
 * 标准Base64解码
 */
public class StringDecoder {

    public byte[] decode(String str) throws IOException {
        try {
            return Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
