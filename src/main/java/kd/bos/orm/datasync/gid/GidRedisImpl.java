/*
 * Produces global ids from one counter under the key dts.globalid in the shared "dts" cache,
 * through a single lazily created instance.
 */
package kd.bos.orm.datasync.gid;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

public class GidRedisImpl implements Gid {
    private DistributeSessionlessCache cache;

    private GidRedisImpl() {
        this.cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("dts");
    }

    /**
     * The holder defers creating the instance, and its cache lookup, until get is first called;
     * class initialization makes that creation happen once.
     */
    private static class GidHolder {
        private static Gid instance = new GidRedisImpl();
    }

    public static Gid get() {
        return GidHolder.instance;
    }

    @Override
    public long genGid() {
        return cache.inc(DTS_GID_KEY, Integer.MAX_VALUE);
    }

}
