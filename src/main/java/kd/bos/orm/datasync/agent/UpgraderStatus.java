/*
 * Marks an account as being upgraded across instances through the shared "dts" cache, storing the
 * id of the instance doing the work. begin writes the mark with an expiry argument of 3 * 60 * 60,
 * and end removes it and clears the DataSyncConfigCache. isUpgradering reports true only when a
 * mark exists and its instance is still alive. The single instance sits in the static status
 * field, and all three calls key on the current request context's account id.
 */
package kd.bos.orm.datasync.agent;

import java.lang.reflect.Method;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class UpgraderStatus {

    public static UpgraderStatus status = new UpgraderStatus();

    private static final Log log = LogFactory.getLog(UpgraderStatus.class.getName());

    private static final String preKey = "dts_upgrader_status_";
    private DistributeSessionlessCache cuationStore;

    private UpgraderStatus() {
        this.cuationStore = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("dts");
    }

    public void begin() {
        String accountid = RequestContext.get().getAccountId();
        cuationStore.put(preKey + accountid, Instance.getInstanceId(), 3 * 60 * 60);
    }

    public void end() {
        String accountid = RequestContext.get().getAccountId();
        cuationStore.remove(preKey + accountid);
        // The config cache is cleared after the mark is removed, so later reads reload the
        // configuration rather than reuse entries cached before the upgrade ended.
        DataSyncConfigCache.get().removeCache();
    }

    public boolean isUpgradering() {
        String accountid = RequestContext.get().getAccountId();
        String upgraderingInstance = (String)cuationStore.get(preKey + accountid);
        if (upgraderingInstance == null) {
            return false;
        }

        // A mark left by an instance that is no longer alive is ignored, so a stopped upgrader
        // does not block callers until the entry expires.
        return isInstanceAlive(upgraderingInstance);
    }

    private static Method isInstanceAlive = null;

    /**
     * 获取指定实例 id 的存活状态
     */
    private static boolean isInstanceAlive(String instanceId) throws KDException {
        try {
            // The method is resolved once and kept in a static field; concurrent first calls may
            // each resolve it, which only stores an equivalent Method again.
            if (isInstanceAlive == null) {
                Method m = Class.forName("kd.bos.monitor.service.LivingServiceUtils").getMethod("isInstanceAlive", String.class);
                m.setAccessible(true);
                isInstanceAlive = m;
            }
            return (boolean)isInstanceAlive.invoke(null, instanceId);
        } catch (Exception e) {
            log.error("isInstanceAlive error", e);
            return false;
        }
    }
}
