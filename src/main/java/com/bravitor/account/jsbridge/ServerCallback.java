/*
 * Runs callbackMethod(param) inside the WebView it was built with, from any thread.
 */
package com.bravitor.account.jsbridge;

import android.os.Looper;
import android.webkit.WebView;

/**
 * 绑定发起js调用的WebView, invoke时在该WebView里执行 callbackMethod(param)
 */
public class ServerCallback {
    private final WebView mWebView;

    public ServerCallback(WebView webView) {
        mWebView = webView;
    }

    public void invoke(String callbackMethod, MarshallableString param) {
        // The method name is inserted verbatim and only param is quoted. For example,
        // invoke("onPay", new MarshallableString("ok")) runs onPay("ok").
        final String script = callbackMethod + "(" + param + ")";
        // On the main thread the script runs at once. From other threads it is posted and runs
        // later, after messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(script, null);
        } else {
            //WebView只能在UI线程调用
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
