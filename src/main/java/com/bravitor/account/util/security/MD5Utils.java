/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or an empty
 * string if hashing fails.
 */
package com.bravitor.account.util.security;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 32位小写十六进制MD5
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // b & 0xFF turns the signed byte into 0 to 255, so -1 becomes ff instead of
                // ffffffff; a value below 16, such as 0x0a, gives one digit and is padded to 0a.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
