// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 渠道 SDK 的 Application 基类 (游戏的 Application 继承它)
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
