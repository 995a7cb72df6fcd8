/* Stand-in for the Kingdee platform class kd.bos.cache.LocalMemoryCache: an in-memory cache of this JVM whose entries expire timeout seconds after put. Not shipped with this library. */
package kd.bos.cache;

public class LocalMemoryCache {
    private final DistributeSessionlessCache entries = new DistributeSessionlessCache();
    private final CacheConfigInfo config;

    LocalMemoryCache(CacheConfigInfo config) {
        this.config = config;
    }

    public void put(String key, String value) {
        entries.put(key, value, config.getTimeout());
    }

    public boolean contains(String key) {
        return entries.get(key) != null;
    }

    public void remove(String... keys) {
        for (String key : keys) {
            entries.remove(key);
        }
    }
}
