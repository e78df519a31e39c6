/*
 * Application subclass that, when the process starts, stores itself in a static field for global
 * access and then initializes preferences, library loading and SDK configuration, in that order.
 */
package com.bravitor.account;

import android.app.Application;

import com.quicksdk.QuickSdkApplication;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;

public class YDApplication extends QuickSdkApplication {

  public static Application ydApplication;

  @Override
  public void onCreate() {
    super.onCreate();
    ydApplication = YDApplication.this;

    PreferenceUtils.initPreferenceUtils(this);

    PackageUtils.loadLibrary(this);
    SdkConfig.initConfig(this);



  }

}
