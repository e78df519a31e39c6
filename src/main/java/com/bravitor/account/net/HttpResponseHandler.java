/*
 * Handler that maps message codes to callbacks: what 1 calls onStart, 2 calls onSuccess with the
 * "response" string, and 3 calls onFailure with the "errorCode" int. The Looper given to the
 * constructor decides which thread runs the callbacks.
 */
package com.bravitor.account.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * HttpResponse的结果: what 1 开始, 2 成功("response"), 3 失败("errorCode")
 */
public abstract class HttpResponseHandler extends Handler {

    /**
     * Android's no-argument Handler constructor binds to the calling thread's Looper.
     */
    public HttpResponseHandler() {
        super();
    }

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onStart();
                break;
            case 2:
                onSuccess(msg.getData().getString("response"));
                break;
            case 3:
                onFailure(msg.getData().getInt("errorCode"));
                break;
            // Any other what value is ignored silently.
            default:
                break;
        }
    }

    public abstract void onStart();

    public abstract void onSuccess(String msgContent);

    public abstract void onFailure(int errorCode);
}
