/*
 * Reports for each account whether the sync config entry table has the fparenttable column,
 * checking the database once and remembering the answer in memory. isUpgraded finds the current
 * account's entry, creating it on first use, and that entry queries KSQL_USERCOLUMNS until it has
 * loaded. clean drops the current account's entry, so the next call queries again.
 */
package kd.bos.orm.datasync.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.RequestContextInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.xdb.hint.NoShardingHint;

public class UpgraderColumnParenttable {

    private static final Log log = LogFactory.getLog(UpgraderColumnParenttable.class);

    private static final Map<String, DtsUpgradedCache> upgradMap = new ConcurrentHashMap<>();

    static class DtsUpgradedCache {
        private volatile boolean loaded = false;
        private boolean upgraded = false;

        public boolean isUpgraded() {
            // loaded is volatile and is written after upgraded, so a thread that sees loaded true
            // also sees the stored result; two threads may both run the query first, which only
            // repeats the check.
            if (!loaded) {
                upgraded = existColName("t_dts_table_config_entry", "fparenttable");
                loaded = true;
            }
            return upgraded;
        }
    }

    private static boolean existColName(String tableName, String colName) {
        String sql = NoShardingHint.genNoShardingSQL(
            "SELECT 1 FROM KSQL_USERCOLUMNS WHERE KSQL_COL_TABNAME='" + tableName + "' AND KSQL_COL_NAME ='" + colName + "'");
        // Any matching row counts as the column being present.
        return DB.query(DBRoute.base, sql, rs -> {
            if (rs.next()) {
                return true;
            }
            return false;
        });
    }

    public static boolean isUpgraded() {
        String accountId = RequestContextInfo.get().getAccountId();
        return upgradMap.computeIfAbsent(accountId, key -> new DtsUpgradedCache()).isUpgraded();
    }

    public static void clean() {
        String accountId = RequestContextInfo.get().getAccountId();
        upgradMap.remove(accountId);
    }
}
