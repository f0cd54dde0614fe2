/*
 * Hashes a string with MD5 into a 32-character lowercase hex string. md5FromString digests the
 * string's bytes in the default charset and md5 formats the digest; if MD5 is unavailable, the
 * result is an empty string.
 */
package com.dravorio.water.sort.color.ids;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 *
 */
public class Md5Utils {

    @NonNull
    private static String md5(MessageDigest digest) {
        // BigInteger drops leading zero digits, so a digest starting with byte 0x0F gives 31
        // digits and one '0' is prepended.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32 - md5.length(); i++) {
            sb.append('0');
        }
        sb.append(md5);
        return sb.toString();
    }

    public static String md5FromString(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            return md5(digest);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
