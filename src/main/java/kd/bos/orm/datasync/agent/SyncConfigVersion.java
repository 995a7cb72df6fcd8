/*
 * Keeps a version number for the sync configuration of one tenant and account in the shared "dts"
 * distributed cache, so every instance reads the same value. The constructor fixes the cache key
 * from the calling thread's request context. getLastVersion reads the stored value or seeds it
 * with the current time. incVersion bumps it through the cache's inc call, and both writes pass
 * the 120-minute timeout.
 */
package kd.bos.orm.datasync.agent;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.xdb.eventbus.RequestContextInfo;

/**
 * 同步配置的版本，同分布式环境下需要保证同步配置的一致性。<br>
 * 每次变更同步配置时，需要更新此版本编码。
 */
public final class SyncConfigVersion {

    // 同步配置版本超时时间（单位：分钟）
    private static int timeout = 2 * 60;

    // <租户 id > + '#' + <账套 id>
    private final String accountKey;

    private DistributeSessionlessCache configVersionCache;

    /**
     * 默认构造
     */
    public SyncConfigVersion() {
        this.configVersionCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("dts");

        // 从当前线程获取租户 & 账套信息
        RequestContextInfo rc = RequestContextInfo.get();
        // The key is captured once, so an instance must be created on a thread whose request
        // context already holds the intended tenant and account.
        accountKey = rc.getTenantId() + '#' + rc.getAccountId();
    }

    /**
     * 获取最后版本，如果未初始化则初始化为当前毫秒
     */
    public long getLastVersion() {

        // 优先尝试取版本
        String version = (String) configVersionCache.get(getSyncConfigVersionKey());
        // A stored value that fails to parse as a long is treated like a missing one and
        // overwritten with a fresh timestamp below.
        if (version != null) {
            try {
                return Long.parseLong(version);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // 针对未初始化的版本，初始以当前毫秒时间戳作为版本
        long cur = System.currentTimeMillis();
        configVersionCache.put(getSyncConfigVersionKey(), String.valueOf(cur), timeout, TimeUnit.MINUTES);

        return cur;
    }

    /**
     * 递增配置版本
     */
    public long incVersion() {
        // The value returned is whatever the cache's counter yields for this key, with the same
        // timeout used when seeding.
        return configVersionCache.inc(getSyncConfigVersionKey(), timeout, TimeUnit.MINUTES);
    }

    private final String getSyncConfigVersionKey() {
        return "DTS#SyncConfigVersion#" + accountKey;
    }
}
