/*
 * Converts between bytes and hex text, and between bytes and UTF-8 text.
 */
package com.prileren.jewels.util;

import java.nio.charset.StandardCharsets;

public class Hex {

    private static final char[] digits = "0123456789abcdef".toCharArray();

    /**
     * Two hex digits a byte, either case. For example, "0aFF" gives { 10, -1 }.
     */
    public static byte[] decode(String hex) {
        // Integer division drops an odd trailing digit. A pair that is not hex makes parseInt
        // throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            // parseInt gives 0 to 255, and the cast wraps values over 127 to negatives, so 255
            // becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Lower-case digits, two a byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift strips the sign extension of a negative byte, so -1 indexes
            // 15 twice and gives "ff".
            sb.append(digits[(b >> 4) & 0xf]).append(digits[b & 0xf]);
        }
        return sb.toString();
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
