/*
 * Parses a JSON response into four fields, with defaults for keys that are absent: 0 for Success
 * and ErrorCode, a fixed fallback message, and an empty CallInfo. parse must run before the
 * getters. Malformed JSON leaves every field at its previous value.
 */
package com.melnovan.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private int success;
    private String errorMsg;

    public int getCode() {
        return success;
    }

    // error code
    private int errorCode;

    // CallInfo
    private String callInfo;

    /**
     * 数据解析
     *
     * @param jsonString json string
     */
    public void parse(String jsonString) {
        try {
            JSONObject jb = new JSONObject(jsonString);
            success = (jb.has("Success")) ? Integer.valueOf(jb.get("Success").toString()) : 0;
            errorCode = (jb.has("ErrorCode")) ? Integer.valueOf(jb.get("ErrorCode").toString()) : 0;
            errorMsg = (jb.has("ErrorMsg")) ? jb.get("ErrorMsg").toString() : "数据加载失败.";
            callInfo = (jb.has("CallInfo")) ? jb.get("CallInfo").toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsg(){
        return errorMsg;
    }

    public String getData(){
        // An empty JSON array is mapped to an empty string, so it reads the same as a missing
        // CallInfo.
        if("[]".equals(callInfo)){
            callInfo="";
        }
        return callInfo;
    }
}
