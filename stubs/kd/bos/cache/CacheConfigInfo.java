/* Stand-in for the Kingdee platform class kd.bos.cache.CacheConfigInfo: settings of a LocalMemoryCache. This stand-in's cache keeps every item and counts the timeout from put (time to live). Not shipped with this library. */
package kd.bos.cache;

public class CacheConfigInfo {
    private int timeout;

    public void setMaxItemSize(int maxItemSize) {
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimeToLive(boolean timeToLive) {
    }
}
