/* Stand-in for the Kingdee platform class kd.bos.util.ConfigurationUtil: settings are system properties; setProperty sets one and calls that key's listeners. Not shipped with this library. */
package kd.bos.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigurationUtil {
    private static final Map<String, List<ConfigurationChangeListener>> listeners = new ConcurrentHashMap<>();

    public static void observeChange(String key, ConfigurationChangeListener listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void setProperty(String key, String value) {
        System.setProperty(key, value);
        listeners.getOrDefault(key, Collections.emptyList()).forEach(l -> l.onChange(key, value));
    }
}
