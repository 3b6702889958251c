package kw.gov.mof.mofservices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a JSONObject into plain Java collections: objects become HashMap, arrays become ArrayList,
 * at every depth. JSON null becomes a null value. Callers cast the results to HashMap and
 * ArrayList, so those exact types are kept.
 */
public class JsonToMap {

    public static Map<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.opt(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.opt(i)));
        }
        return list;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject)
            return jsonToMap((JSONObject) value);
        if (value instanceof JSONArray)
            return toList((JSONArray) value);
        if (value == JSONObject.NULL)
            return null;
        return value;
    }
}
