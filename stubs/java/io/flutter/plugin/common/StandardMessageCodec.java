// Stand-in of Flutter's StandardMessageCodec: only its rule of what a message may carry.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public final class StandardMessageCodec {
    private StandardMessageCodec() {}

    /** null, booleans, numbers, strings, byte/int/long/double arrays, and lists and maps of them. */
    public static void check(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof double[]) {
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) check(item);
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                check(entry.getKey());
                check(entry.getValue());
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
