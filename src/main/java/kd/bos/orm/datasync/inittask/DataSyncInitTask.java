/*
 * Loads the data sync configuration into DataSyncConfigCache when an account is initialized, after
 * checking that the account id passed in equals the current request context's account.
 */
package kd.bos.orm.datasync.inittask;

import com.google.common.base.Preconditions;

import kd.bos.context.RequestContext;
import kd.bos.db.dbsystem.InitTask;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;

public class DataSyncInitTask implements InitTask {

    @Override
    public void init(String accountId) {
        String accountId2 = RequestContext.get().getAccountId();
        // A mismatch throws IllegalArgumentException with both ids in the message, e.g.
        // "IllegalState accountId:a1!=a2".
        Preconditions.checkArgument(accountId.equals(accountId2), "IllegalState accountId:" + accountId + "!=" + accountId2);

        // 拉取同步配置信息，加载到缓存中，以备后面使用
        DataSyncConfigCache configCache = DataSyncConfigCache.get();
        configCache.initConfig();
    }
}
