package app.json.util;

import com.alibaba.fastjson.JSON;

/** JSON text of an object (maps, lists, beans), written with fastjson. */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
