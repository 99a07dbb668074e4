package anda.travel.network;

import anda.travel.utils.TokenStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The server answers {"code": 200, "msg": ..., "data": ...}. Code 200 gives the data as JSON
 * text; any other code is a RequestError.
 */
public class RetrofitRequestTool {
    public static final int SUCCESS = 200;

    public static String getToken(TokenStore tokenStore) {
        return tokenStore.getToken();
    }

    public static String getData(String reply) {
        JSONObject object = JSON.parseObject(reply);
        String data = object.getString("data");
        int code = object.getIntValue("code");
        if (code != SUCCESS) {
            throw new RequestError(code, object.getString("msg"), data);
        }
        return data;
    }
}
