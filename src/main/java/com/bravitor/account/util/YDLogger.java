/*
 * Writes a message at error level under the log tag hz.
 */
package com.bravitor.account.util;

import android.util.Log;

public class YDLogger {

    public static void self(String msg) {
        Log.e("hz", msg);
    }
}
