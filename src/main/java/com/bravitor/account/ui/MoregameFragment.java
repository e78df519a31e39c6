/*
 * Shows a web page listing more games inside the SDK's own screens, and lets the player tap the
 * title to return to the login page. The page loads in an embedded WebView with JavaScript turned
 * on.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravitor.account.util.ResUtils;

/**
 * 更多游戏页面, 返回登录页面
 */
public class MoregameFragment extends BaseFragment {
	private static final String MORE_GAME_URL = "https://user.gamesdk.example/moregame/index.html";

	public static MoregameFragment newInstance(int orientation) {
		return withOrientation(new MoregameFragment(), orientation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ResUtils resolves layout and view ids by name, so the layout must keep these names for
		// the lookups below to find their views.
		View view = inflater.inflate(ResUtils.getLayout("yd_moregame"), container, false);
		WebView webView = (WebView) view.findViewById(ResUtils.getId("web"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()); //页面内跳转不打开外部浏览器
		webView.loadUrl(MORE_GAME_URL);
		view.findViewById(ResUtils.getId("yd_more_title")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login page is always opened with argument 0 here, whatever orientation this
				// fragment was created with.
				mListener.startFragment(LoginFragment.newInstance(0));
			}
		});
		return view;
	}
}
