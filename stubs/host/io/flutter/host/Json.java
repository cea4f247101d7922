// The console's JSON: Dart's arguments as the standard codec would decode them (maps, lists,
// Integer or Long, Double, String, Boolean, null), and replies printed back as JSON.
package io.flutter.host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Json {
    private Json() {}

    public static Object read(String text) throws JSONException {
        return text == null || text.isEmpty() ? null : decode(new JSONTokener(text).nextValue());
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(decode(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static String write(Object value) {
        if (value instanceof String) return JSONObject.quote((String) value).replace("\\/", "/");
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : wrapped.toString().replace("\\/", "/");
    }
}
