/*
 * Two names for one digest routine; MD5Encode only delegates to toMd5.
 */
package com.letv.loginsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a string, as 32 lower-case hex digits.
 */
public class MD5 {

    public static String MD5Encode(String str) {
        return toMd5(str);
    }

    public static String toMd5(String str) {
        if (str == null) {
            // null is hashed the same as "", so null input never throws.
            str = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first, then the low one. Masking keeps negative bytes in
                // range: byte 0xAB (-85) gives 'a' then 'b'. Leading zeros are kept, so the result
                // is always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
