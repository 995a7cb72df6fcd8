/* Stand-in for the Kingdee platform class kd.bos.cache.DistributeSessionlessCache (Redis there): an in-memory cache whose entries expire; like Redis, inc keeps the number as a decimal String. Not shipped with this library. */
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    private static class Entry {
        final String value;
        final long expireAt;

        Entry(String value, long timeout, TimeUnit unit) {
            this.value = value;
            this.expireAt = System.currentTimeMillis() + unit.toMillis(timeout);
        }

        boolean isAlive() {
            return System.currentTimeMillis() < expireAt;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public String get(String key) {
        Entry e = entries.get(key);
        return e != null && e.isAlive() ? e.value : null;
    }

    public void put(String key, String value, int timeoutSeconds) {
        put(key, value, timeoutSeconds, TimeUnit.SECONDS);
    }

    public void put(String key, String value, int timeout, TimeUnit unit) {
        entries.put(key, new Entry(value, timeout, unit));
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public long inc(String key, int timeoutSeconds) {
        return inc(key, timeoutSeconds, TimeUnit.SECONDS);
    }

    public long inc(String key, int timeout, TimeUnit unit) {
        Entry e = entries.compute(key, (k, old) -> new Entry(
                String.valueOf(old != null && old.isAlive() ? Long.parseLong(old.value) + 1 : 1), timeout, unit));
        return Long.parseLong(e.value);
    }
}
