// Stand-in for Aliyun number-auth SDK's report record (com.mobile.auth.c.b), the members com.mobile.auth.c.e calls.
package com.mobile.auth.c;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report record: its key, the result code and message of the answer, and the extra text
 * recorded when the result is not 0. toString() is the form the record is queued and sent in.
 */
public class b {

    private final String key;
    private int result;
    private String msg;
    private String detail;

    public b(String key) {
        this.key = key;
    }

    public b a(int result) {
        this.result = result;
        return this;
    }

    public b f(String msg) {
        this.msg = msg;
        return this;
    }

    public b e(String detail) {
        this.detail = detail;
        return this;
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("result", result);
        map.put("msg", msg);
        map.put("detail", detail);
        return new JSONObject(map).toString();
    }
}
