// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 保存游戏设置的回调; Sdk / User / Payment 同步调用它们
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
	private static final QuickSDK instance = new QuickSDK();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	public static QuickSDK getInstance() {
		return instance;
	}

	public void setInitNotifier(InitNotifier n) { initNotifier = n; }
	public void setLoginNotifier(LoginNotifier n) { loginNotifier = n; }
	public void setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; }
	public void setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; }
	public void setPayNotifier(PayNotifier n) { payNotifier = n; }
	public void setExitNotifier(ExitNotifier n) { exitNotifier = n; }

	/** 渠道没有自己的退出框 */
	public boolean isShowExitDialog() {
		// Always false here; in QuickSDK the answer depends on whether the channel has its own
		// exit dialog.
		return false;
	}
}
