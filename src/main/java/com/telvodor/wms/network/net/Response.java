package com.telvodor.wms.network.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The server's reply to any action, {"code":0,"message":"","data":...}: code 0 is success, data
 * the action's result. A failed or cancelled request gets one too (NetClient's codes 1 and 3).
 */
public class Response extends com.telvodor.wms.base.bean.Response {
    public Object data;
    public int scanType;
    public List<Goods> goodsList;
    public Goods goods;

    public Response() {
    }

    public Response(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** Reads a reply body; a body that is no reply object is a failure carrying the text. */
    public static Response parse(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            return new Response(json.getIntValue("code"), json.getString("message"), json.get("data"));
        } catch (RuntimeException e) {
            return new Response(3, "服务器返回数据错误:" + body, null);
        }
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
