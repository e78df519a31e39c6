/*
 * Builds MD5 request signatures over strings joined with the app key. The four-argument form signs
 * the login window's requests.
 */
package com.bravitor.account.net;

import com.bravitor.account.util.security.MD5Utils;

/**
 * 请求签名: 参数与应用key拼接后取MD5
 */
public class SignUtils {

    /**
     * appID、json、ext与key依次拼接的MD5
     */
    public static String getSign(String appId, String json, String ext, String key) {
        return MD5Utils.md5(appId + json + ext + key);
    }

    public static String getSign(String str, String key) {
        return MD5Utils.md5(str + key);
    }

    /**
     * "k1=v1&k2=v2&key=KEY" 的MD5取中间16位
     */
    public static String getSign16(String str, String key) {
        // substring(8, 24) keeps 16 characters from the middle of the digest string.
        return MD5Utils.md5(str + "&key=" + key).substring(8, 24);
    }
}
