/*
 * Builds signed form requests for the SDK's pay and user endpoints and hands them to
 * HttpResponse.sendHttpRequest, so the request methods return at once and results arrive through a
 * handler. Calls signed with SignUtils.getSign join URL-encoded values with toParamsString; calls
 * signed with getSign16 sign the PackageUtils.mapToString text of the map and append the result as
 * a sign field. Channel and ext values come from the YdPay singleton, and the current account and
 * role are read from preferences under "cur_account" and "role_info".
 */
package com.bravitor.account.net;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class YdPayHttpUsage {

  /**
   * Asks for the pay ways for a product and amount; JSON building or encoding errors throw before
   * any request is sent.
   */
  public static void getAllPayWay(String appId, String productNo, int amount, String appKey,
          HttpResponseHandler listener) throws Exception {

    HashMap params = new HashMap();
    JSONObject jsonObject=new JSONObject();
    jsonObject.put("productNo",productNo);
    jsonObject.put("amount",amount);

    params.put("appID", appId);
    params.put("json", URLEncoder.encode(jsonObject.toString(),"UTF-8"));
    params.put("ext",URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));
    // The sign covers the raw JSON text and ext, while the body carries their URL-encoded forms,
    // so both must come from the same jsonObject and getExtInfo values.
    params.put("sign", URLEncoder.encode(SignUtils.getSign(appId,jsonObject.toString(),YdPay.getInstance().getExtInfo(), appKey),"UTF-8"));

    HttpResponse.sendHttpRequest("https://pay.gamesdk.example/pay/getAllPayWay.do", toParamsString(params),
            listener);
  }

  public static void getRegistLimit(String appId, String appKey,
          HttpResponseHandler listener) {

    HashMap params = new HashMap();

    params.put("appID", appId);
    // Unlike getAllPayWay, ext is put here without URL encoding, and the same map text is both
    // signed and sent.
    params.put("ext", YdPay.getInstance().getExtInfo());

    // The one-argument URLEncoder.encode uses the platform default charset; only the sign is
    // encoded, after it is computed over the unencoded map text.
    String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params),appKey));

    HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/user/app/limit/register",
            PackageUtils.mapToString(params)+"&sign="+sign, listener);
  }


  public static void getDownloadUrl(String appId, String appKey,
                                  String channelId,int version,
                                  HttpResponseHandler listener) {

    HashMap params = new HashMap();

    params.put("appID", appId);
    // version goes in as an int and no ext is sent, so the signed text holds only appID, version
    // and channelId.
    params.put("version",version);
    params.put("channelId",channelId);

    String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params),appKey));

    HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/app/version",
            PackageUtils.mapToString(params)+"&sign="+sign, listener);
  }

  public static void getChannelId(String appId, String appKey,
                                    HttpResponseHandler listener) {

    HashMap params = new HashMap();

    params.put("appID", appId);
    params.put("ext", YdPay.getInstance().getExtInfo());

    String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params),appKey));

    HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/device/media/channel",
            PackageUtils.mapToString(params)+"&sign="+sign, listener);
  }


  /**
   * 角色事件上报接口
   * @param roleInfo 角色信息（json）
   */
  public static void onEventCreateRole(String appId, String appKey,String uid, String roleInfo,
                                     HttpResponseHandler listener) {
    // Maps the event type to actionType: "enterServer" or "1" gives 0, "createRole" or "2" gives
    // 1, "levelUp" or "3" gives 2; any other type returns without a request and without calling
    // the listener.
    try {
      int actionType = 0;
      // A missing key or malformed roleInfo throws JSONException, caught at the end, so the call
      // only logs and the listener never hears of it.
      JSONObject jsonObject = new JSONObject(roleInfo);
      String type = jsonObject.getString("type");
      switch (type) {
        case "enterServer":
          actionType = 0;
          break;
        case "createRole":
          actionType = 1;
          break;
        case "levelUp":
          actionType = 2;
          break;
        case "1":
          actionType = 0;
          break;
        case "2":
          actionType = 1;
          break;
        case "3":
          actionType = 2;
          break;
        default:
          return;
      }
      int gender=0;
      String sex = jsonObject.getString("gender");
      // Only the two literal gender values map to 1 and 2; any other text, including an empty one,
      // sends 0.
      if(sex.equals("男")){
        gender=1;
      }else if(sex.equals("女")){
        gender=2;
      }
      HashMap params = new HashMap();
      params.put("actionType", actionType);
      params.put("appID", appId);
      params.put("openId",uid);
      params.put("uid",uid);
      params.put("zoneId", jsonObject.getInt("zoneid"));
      params.put("zoneName", jsonObject.getString("zonename"));
      params.put("roleId", jsonObject.getString("roleid"));
      params.put("roleName", jsonObject.getString("rolename"));
      params.put("roleLevel", jsonObject.getInt("rolelevel"));
      params.put("vipLevel",  jsonObject.getInt("vip"));
      params.put("gender",gender);
      params.put("powerValue",jsonObject.getLong("power"));

      // A creation time in the JSON is always sent; without it the current time in milliseconds is
      // used only for a createRole event, and other events omit the field.
      if (jsonObject.has("rolecreatetime")) {
        params.put("createRoleTimestamp", jsonObject.getLong("rolecreatetime"));

      } else if (actionType == 1) {
        params.put("createRoleTimestamp", System.currentTimeMillis());
      }

      params.put("channelId",YdPay.getInstance().getChannelInfo());
      params.put("ext", YdPay.getInstance().getExtInfo());
      // The sign is computed before zoneName and roleName are URL-encoded, so it covers the raw
      // names while the body carries encoded ones; moving the encoding above this line would
      // change the signed text.
      String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params),appKey));

      params.put("zoneName",URLEncoder.encode(params.get("zoneName").toString(),"UTF-8"));
      params.put("roleName",URLEncoder.encode(params.get("roleName").toString(),"UTF-8"));
      Log.e("hz","CREATE_ROLE:"+ PackageUtils.mapToString(params));

      HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/device/log/role",
              PackageUtils.mapToString(params)+"&sign="+sign, listener);

    } catch (Exception e) {
      Log.e("hz", "createRole error!");
    }
  }

  /**
   * Reports a logout for the account stored under "cur_account", using the YdPay app ID and
   * developer key and the fixed logoutSDKListener. An empty preference makes new JSONObject throw,
   * which is caught and logged, and an empty token returns before any request.
   */
  public static void onEventLogout() {
    try {
      HashMap params = new HashMap();

      params.put("appID", YdPay.APPID);
      params.put("channelId",YdPay.getInstance().getChannelInfo());


      String channelUserStr=PreferenceUtils.getPrefString("cur_account", "");

      JSONObject curAccount = new JSONObject(channelUserStr);

      String token = curAccount.optString("token");
      String uid = curAccount.optString("uid");

        if(TextUtils.isEmpty(token)){
            Log.e("hz","token = null return");
            return;
        }

      params.put("uid", uid);
      params.put("token", token);
      params.put("ext", YdPay.getInstance().getExtInfo());
      String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), YdPay.DEVELOPER_KEY));

      Log.e("hz","ACTTION_LOGOUT");
      HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/device/log/logout",
              PackageUtils.mapToString(params)+"&sign="+sign, logoutSDKListener);

    } catch (Exception e) {
      Log.e("hz", "createRole error!");
    }
  }

  /**
   * Shared handler for logout reports, bound to the main looper; its callbacks only log.
   */
  private static HttpResponseHandler logoutSDKListener = new HttpResponseHandler(
          Looper.getMainLooper()) {
    @Override
    public void onFailure(int errorCode) {
      Log.e("hz","Bravitor Pay initSDK onFailure errorCode:"+errorCode);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String msgContent) {
      Log.e("hz","logoutSDKListener: "+msgContent);
    }

  };

  public static void orderResultQuery(String appId, String appKey, String orderList,
          HttpResponseHandler listener) throws Exception {
    HashMap params = new HashMap();
    // The signed text is appId, orderList and nonce joined by &, e.g. appId "a1", orders "o1" and
    // nonce N give "a1&o1&N"; orders and nonce go into the body unencoded.
    String nonceStr=getRandomNumber();
    String jsonStr=appId+"&"+orderList+"&"+nonceStr;
    params.put("appID", appId);
    params.put("orders", orderList);
    params.put("nonceStr", nonceStr);
    params.put("sign", URLEncoder.encode(SignUtils.getSign(jsonStr, appKey),"UTF-8"));

    HttpResponse.sendHttpRequest("https://pay.gamesdk.example/pay/query",
            toParamsString(params), listener);
  }

  /**
   * 商户下单接口
   *
   * @param appId id
   * @param appKey key
   * @param outOrderNo 订单号
   * @param userName 用户名
   * @param productNo 商品码(所调用支付的渠道用此入参)
   * @param productName 商品名称
   * @param amount 商品金额
   * @param payWay 支付方式-类型
   * @param userpara 支付回调透传参数
   * @param listener 网络请求call
   * @throws Exception 异常
   */
  public static void submitOrder(String appId, String appKey, String outOrderNo,String userName,String productNo,
          String productName, String amount,String payWay,String userpara,
          HttpResponseHandler listener) throws Exception {

    HashMap params = new HashMap();
    JSONObject jsonObject=new JSONObject();
    jsonObject.put("orderNo",outOrderNo);
    jsonObject.put("userName",userName);
    jsonObject.put("productNo",productNo);
    jsonObject.put("productName", productName);
    jsonObject.put("amount", amount);
    jsonObject.put("payWay",payWay);
    jsonObject.put("userpara",userpara);

    // When the preference is empty or lacks zoneid or roleid, the order JSON carries no zoneId or
    // roleId field.
    String roleInfo=PreferenceUtils.getPrefString("role_info","");
    if(!TextUtils.isEmpty(roleInfo)){
      JSONObject roleJson=new JSONObject(roleInfo);
      if(roleJson.has("zoneid")){
        jsonObject.put("zoneId",roleJson.getString("zoneid"));
        Log.e("hz","submitOrder zoneId:"+roleJson.getString("zoneid"));
      }
      if(roleJson.has("roleid")){
        jsonObject.put("roleId",roleJson.getString("roleid"));
        Log.e("hz","submitOrder roleId:"+roleJson.getString("roleid"));
      }
    }
    jsonObject.put("returnurl","https://"+"payfinish.example");

    // The JSON is serialized once so the signed text and the encoded body come from the same
    // string.
    String json=jsonObject.toString();

    params.put("appID", appId);
    params.put("json", URLEncoder.encode(json,"UTF-8"));
    params.put("ext",URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));

    params.put("sign", URLEncoder.encode(SignUtils.getSign(appId,json,YdPay.getInstance().getExtInfo(), appKey),"UTF-8"));

    HttpResponse.sendHttpRequest("https://pay.gamesdk.example/pay/submitOrder.do", toParamsString(params),
            listener);
  }

  public static void initSDK(String appId,String appKey,HttpResponseHandler listener) throws Exception {

    HashMap params = new HashMap();

    // Device activation sends an empty JSON object, and the sign covers "{}" with the app ID and
    // ext.
    String jsonStr="{}";
    Log.e("hz","ext:  "+YdPay.getInstance().getExtInfo());
    params.put("appID", appId);
    params.put("ext",URLEncoder.encode(YdPay.getInstance().getExtInfo(),"UTF-8"));
    params.put("json", URLEncoder.encode(jsonStr,"UTF-8"));
    params.put("sign", URLEncoder.encode(SignUtils.getSign(appId,jsonStr,YdPay.getInstance().getExtInfo(), appKey),"UTF-8"));

    // 设备激活接口
    HttpResponse.sendHttpRequest("https://user.gamesdk.example/usr/deviceActive.do", toParamsString(params), listener);
  }

  /**
   * Sends a heartbeat for the stored account, signed with YdPay.DEVELOPER_KEY rather than a key
   * argument. An empty or malformed "cur_account" throws to the caller, and an empty token returns
   * silently without telling the listener.
   */
  public static void heartBeatReport(String appId,Long antiHeartTime,HttpResponseHandler listener) throws Exception{
    HashMap params = new HashMap();

    params.put("appID", appId);
    String channelUserStr=PreferenceUtils.getPrefString("cur_account", "");

    JSONObject jsonUser = new JSONObject(channelUserStr);
    String token = jsonUser.optString("token");
    String uid = jsonUser.optString("uid");

    if(TextUtils.isEmpty(token)){
      Log.e("hz","token = null return");
      return;
    }
    params.put("uid", uid);
    params.put("channelId", YdPay.getInstance().getChannelInfo());
    params.put("token", token);
    params.put("antiHeartTime", antiHeartTime);
    params.put("ext", YdPay.getInstance().getExtInfo());
    String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), YdPay.DEVELOPER_KEY));

    HttpResponse.sendHttpRequest("https://user.gamesdk.example/api/v3/device/heartbeat/monitor",
          PackageUtils.mapToString(params)+"&sign="+sign, listener);

  }

  /**
   * nextDouble is in [0, 1), so num is 0 to 89999 before the offset and 10000 to 99999 after,
   * always five digits; e.g. 0.5 gives 45000 + 10000 = 55000, then the eight-digit yyyyMMdd date
   * is appended for 13 characters. Values can repeat within a day.
   */
  public static String getRandomNumber() {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String datetime = sdf.format(new Date());

    Random r = new Random();
    int num = (int) (r.nextDouble() * 90000);
    num += 10000;

    // 5位随机数 + 日期
    return num + datetime;
  }

  /**
   * Joins entries as key=value& in HashMap iteration order, which is unspecified, then cuts the
   * trailing &. Values are not encoded here, so callers encode them first; an empty map would make
   * substring(0, -1) throw, which the callers here avoid by always adding appID.
   */
  public static String toParamsString(HashMap params) {

    StringBuffer sb = new StringBuffer();
    Set<String> keys = params.keySet();
    for (String key : keys) {
      sb.append(key + "=" + params.get(key));
      sb.append("&");

    }
    return sb.toString().substring(0, sb.length() - 1);

  }

}
