/*
 * Produces lowercase hex MD5 digests of strings: the text is encoded and digested, then toHex
 * turns each digest byte into two hex characters through byteToHex.
 */
package app.pay.util;

import java.security.MessageDigest;

public class Md5Util {
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5(String text, String charsetName) {
        String result = null;
        try {
            result = new String(text);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null or empty charset name falls back to the platform default encoding, so the
            // same text can hash differently on another platform.
            return (charsetName == null || "".equals(charsetName)) ? toHex(messageDigest.digest(result.getBytes())) : toHex(messageDigest.digest(result.getBytes(charsetName)));
        } catch (Exception ignored) {
            return result;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(byteToHex(bytes[i]));
        }
        return stringBuffer.toString();
    }

    public static String byteToHex(byte b) {
        int i = b;
        // Maps a signed byte into 0..255 before splitting it into two nibbles; for example -1
        // becomes 255, giving high 15 and low 255 - 240 = 15, so "ff".
        if (b < 0) {
            i = b + 256;
        }
        int high = i / 16;
        return new StringBuffer().append(HEX_DIGITS[high]).append(HEX_DIGITS[i - (high * 16)]).toString();
    }
}
