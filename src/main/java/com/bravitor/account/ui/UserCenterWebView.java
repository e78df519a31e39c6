/*
 * Overlays a web page on top of the game activity and lets that page call into the SDK. The first
 * show builds the overlay and adds it to the activity's content view, and every show loads its url
 * into the same WebView. removePoppedView tears the overlay down so the next show builds it again.
 * The page reaches native code through the injected bridge, whose call method uses reflection to
 * find a public WebViewJsFunction method by name and argument count. The close button only sends
 * message 0 to the caller's handler; this class does not remove the overlay on close.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.util.ResUtils;

import org.json.JSONArray;

import java.lang.reflect.Method;

/**
 * 盖在游戏activity上的网页(用户中心等), 网页通过 window.ydsdk.call(method, argsJsonArray)
 * 调用WebViewJsFunction的公开方法
 */
public class UserCenterWebView {
    /**
     * Replaced whenever getInstance is called with a different activity.
     */
    private static UserCenterWebView mInstance;
    private Activity mActivity;
    private Handler mHandler;
    private int mOrientation = 1;       //0:横屏 1:竖屏
    private View mPopView;
    private WebView mWebView;

    private UserCenterWebView(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public static UserCenterWebView getInstance(Activity activity, Handler handler) {
        // A new instance also takes the new handler; later calls for the same activity keep the
        // handler that was given first.
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new UserCenterWebView(activity, handler);
        }
        //心跳(HeartBeatReport)从WebViewJsFunction.mActivity打开实名认证, 网页未调用过时也让它跟随当前的游戏activity
        WebViewJsFunction.getInstance(activity, handler);
        return mInstance;
    }

    /**
     * Takes effect only when the overlay is next built; an overlay already shown keeps its width.
     */
    public void setmOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void show(String url) {
        // The view is built only on the first show after creation or after removePoppedView; later
        // calls reuse it and only load the new url.
        if (mPopView == null) {
            mPopView = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("activity_webview"), null);
            mWebView = (WebView) mPopView.findViewById(ResUtils.getId("web"));
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
            // The bridge keeps this WebView so the ServerCallback it creates answers the page that
            // made the call.
            mWebView.addJavascriptInterface(new JsBridge(mWebView), "ydsdk");
            mPopView.findViewById(ResUtils.getId("webview_close_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only signals the caller's handler with what 0; closing is left to whoever
                    // handles that message.
                    mHandler.sendEmptyMessage(0);
                }
            });
            //横屏时网页宽度取屏幕高度, 居中显示
            int width = mOrientation == 0 ? mActivity.getResources().getDisplayMetrics().heightPixels
                    : FrameLayout.LayoutParams.MATCH_PARENT;
            // On a 2340 by 1080 landscape screen the page is 1080 pixels wide and centred, leaving
            // 630 pixels on each side.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mPopView, lp);
        }
        mWebView.loadUrl(url);
    }

    public void removePoppedView() {
        // Does nothing when no overlay exists, so repeated calls do no harm; while mPopView is set
        // it is attached, because show adds it right after inflating.
        if (mPopView != null) {
            ((ViewGroup) mPopView.getParent()).removeView(mPopView);
            // The WebView is destroyed and both fields are cleared so the next show inflates a new
            // view.
            mWebView.destroy();
            mPopView = null;
            mWebView = null;
        }
    }

    /**
     * 注入网页的 "ydsdk" 对象
     */
    public class JsBridge {
        /**
         * The WebView this bridge was injected into; each call's results are sent back through it.
         */
        private final WebView mCaller;

        JsBridge(WebView caller) {
            mCaller = caller;
        }

        /**
         * 按名字和参数个数找WebViewJsFunction的方法: 第一个参数是绑定本WebView的ServerCallback, 其余是字符串参数
         */
        @JavascriptInterface
        public void call(String method, String argsJsonArray) {
            try {
                // A null or empty argument string counts as an empty array, so call with no
                // arguments looks for a method whose only parameter is the callback.
                JSONArray args = new JSONArray(TextUtils.isEmpty(argsJsonArray) ? "[]" : argsJsonArray);
                for (Method m : WebViewJsFunction.class.getMethods()) {
                    // Methods are matched by name and parameter count only, and the count must be
                    // one more than the arguments for the leading ServerCallback. For example, a
                    // method name with two array elements matches a public method of that name
                    // with three parameters. If several methods match, the first one returned by
                    // getMethods is used.
                    if (m.getName().equals(method) && m.getParameterTypes().length == args.length() + 1) {
                        Object[] params = new Object[args.length() + 1];
                        params[0] = new ServerCallback(mCaller);
                        for (int i = 0; i < args.length(); i++) {
                            // Each element is passed in its string form from optString, so the
                            // number 5 arrives as "5"; the matched method's parameters must
                            // therefore take String.
                            params[i + 1] = args.optString(i);
                        }
                        // Runs on the shared WebViewJsFunction, tied to this instance's activity
                        // and handler.
                        m.invoke(WebViewJsFunction.getInstance(mActivity, mHandler), params);
                        return;
                    }
                }
                // An unmatched name or count is only logged, and the page gets no reply.
                Log.e("hz", "ydsdk.call: no method " + method + " with " + args.length() + " args");
            } catch (Exception e) {
                // Bad JSON, reflection errors and exceptions thrown by the invoked method all end
                // up here and are only logged.
                Log.e("hz", "ydsdk.call " + method + " error: " + e);
            }
        }
    }
}
