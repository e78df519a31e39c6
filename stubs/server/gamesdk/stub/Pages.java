// Stand-in for the game SDK's account / channel / pay server, which can't be had here:
// the web pages it serves (user centre, more games, invitation).
package gamesdk.stub;

final class Pages {
	private Pages() {
	}

	private static final String HEAD = """
			<!DOCTYPE html><html><head><meta charset="utf-8">
			<meta name="viewport" content="width=device-width,initial-scale=1">
			<style>body{font-family:sans-serif;margin:12px}button{display:block;width:100%;margin:6px 0;padding:10px}
			li{padding:8px 0;border-bottom:1px solid #ddd}#out{white-space:pre-wrap;word-break:break-all;background:#eee;padding:8px}</style>
			""";

	/** 用户中心: 按钮经 window.ydsdk 调用 WebViewJsFunction, 应答回到 callback(v) */
	static final String USER_CENTER = HEAD + """
			<title>用户中心</title></head><body><h3>用户中心</h3>
			<button id="info" onclick="window.ydsdk.call('getUserInfo','[]')">账号信息</button>
			<button id="version" onclick="window.ydsdk.call('getSdkVerison','[]')">版本信息</button>
			<button id="switch" onclick="window.ydsdk.call('switchAccount','[]')">切换账号</button>
			<button id="close" onclick="window.ydsdk.call('closeWebView','[]')">关闭</button>
			<div id="out"></div>
			<script>function callback(v){document.getElementById('out').textContent=(v===undefined?'':v);}</script>
			</body></html>
			""";

	static final String MORE_GAMES = HEAD + """
			<title>更多游戏</title></head><body><h3>更多游戏</h3><ul>
			<li>星河战纪 — 太空策略</li>
			<li>剑影江湖 — 武侠角色扮演</li>
			<li>萌宠消消乐 — 休闲消除</li>
			</ul></body></html>
			""";

	static final String INVITE = HEAD + """
			<title>邀请好友</title></head><body><h3>邀请好友</h3>
			<p>好友通过此链接下载游戏并注册, 双方都可获得奖励。</p>
			</body></html>
			""";
}
