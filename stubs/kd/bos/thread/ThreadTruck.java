/* Stand-in for the Kingdee platform class kd.bos.thread.ThreadTruck: values carried by the current thread. Not shipped with this library. */
package kd.bos.thread;

import java.util.HashMap;
import java.util.Map;

public class ThreadTruck {
    private static final ThreadLocal<Map<Object, Object>> values = ThreadLocal.withInitial(HashMap::new);

    public static Object get(Object key) {
        return values.get().get(key);
    }

    public static void put(Object key, Object value) {
        values.get().put(key, value);
    }

    public static void remove(Object key) {
        values.get().remove(key);
    }
}
