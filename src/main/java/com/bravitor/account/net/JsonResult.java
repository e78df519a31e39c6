/*
 * Parses one account-server reply into code, message and data, and keeps the request type, caller
 * tag and sent JSON so the receiver can tell which request the reply answers.
 */
package com.bravitor.account.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务器的一次应答: {"statusCode":200,"statusInfo":"..","message":"..","data":{..}}
 */
public class JsonResult {
    public static final int SUCCESS = 200;

    private int type;
    private String caller;
    private String requestData;
    private int code;
    private String message;
    private String data;

    public JsonResult(int type, String caller, String requestData, String response) {
        this.type = type;
        this.caller = caller;
        this.requestData = requestData;
        try {
            JSONObject json = new JSONObject(response);
            // A missing statusCode gives -1, so isSuccess is false for any reply without a 200
            // code.
            code = json.optInt("statusCode", -1);
            // Falls back to statusInfo. For example, {"statusCode":500,"statusInfo":"x"} gives
            // message "x".
            message = json.optString("message", json.optString("statusInfo"));
            // 没有data时(错误应答)交出整个应答, 调用方从中读取message
            Object d = json.opt("data");
            // For example, {"statusCode":200,"data":{"uid":"u1"}} gives data {"uid":"u1"}.
            data = d == null || d == JSONObject.NULL ? response : d.toString();
        } catch (JSONException e) {
            // A reply that is not JSON becomes code -1 with an empty message and empty data.
            code = -1;
            message = "";
            data = "";
        }
    }

    public int getType() {
        return type;
    }

    public String getCaller() {
        return caller;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 发送的json
     */
    public JSONObject getRequestData() {
        // Parses again on every call and returns null when the stored request is not JSON.
        try {
            return new JSONObject(requestData);
        } catch (Exception e) {
            return null;
        }
    }
}
