/*
 * Wraps one response body as a JSONObject and reads fields from it without throwing. Text that
 * fails to parse becomes an empty object, so getCode gives -1, getMsg gives an empty string and
 * both key lookups give null.
 */
package com.bigkoo.identify.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回：{"code":1|0,"msg":...,"json":...}；不是 JSON 时 code 为 -1
 */
public class HttpResultUtil {
    private JSONObject result;

    public HttpResultUtil(String json) {
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            result = new JSONObject();
        }
    }

    public int getCode() {
        return result.optInt("code", -1);
    }

    public String getMsg() {
        return result.optString("msg");
    }

    public JSONObject getJSONObjectByKey(String key) {
        return result.optJSONObject(key);
    }

    public JSONArray getJSONArrayByKey(String key) {
        return result.optJSONArray(key);
    }
}
