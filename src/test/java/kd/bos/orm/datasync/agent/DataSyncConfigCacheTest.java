/*
 * Loads data-sync rules for three entities, plus one custom table, into the basedata config tables
 * and runs the init task for account acct_cfg once. The tests then check the config cache's
 * lookups by table, entity and region, the relation-table tree, reloading through removeCache with
 * a raised config version, and that a failed reload keeps the rules already loaded. All tests
 * share the one cache and the rows written here.
 */
package kd.bos.orm.datasync.agent;

import static kd.bos.orm.datasync.DtsTestData.insertConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.datasync.DtsTestData;
import kd.bos.orm.datasync.inittask.DataSyncInitTask;

class DataSyncConfigCacheTest {

    /**
     * The id of the cfg_refresh rule, whose region the reload test changes in the database.
     */
    private static long refreshRow;

    @BeforeAll
    static void setUp() {
        DtsTestData.setContext("acct_cfg");
        DtsTestData.registerEntity("cfg_bill");
        DtsTestData.registerEntity("cfg_text");
        DtsTestData.registerEntity("cfg_refresh");
        insertConfig("cfg_bill", "fulltext", "es1", "working", "quicksearch");
        // cfg_bill gets two rules, a fulltext and a businessdb one, while cfg_text has only a
        // fulltext rule; the table and businessdb lookups below depend on this.
        insertConfig("cfg_bill", "businessdb", "db1", "working", "report");
        insertConfig("cfg_text", "fulltext", "es1", "working", "quicksearch");
        refreshRow = insertConfig("cfg_refresh", "fulltext", "es1", "working", "quicksearch");
        // a custom table (config type 0) of cfg_bill, written before its default tables
        long configId = DB.genGlobalLongId();
        DB.execute(DBRoute.basedata, "insert into t_dts_table_config(fid,fentitynumber) values(?,?)", new Object[]{configId, "cfg_bill"});
        DB.execute(DBRoute.basedata, "insert into t_dts_table_config_entry(fid,fentryid,fseq,frelationtable,frelationfield,fconfigtype,fprimarykey,flevel)"
                + " values(?,?,1,'t_cfg_custom','fid','0','fcustomid',2)", new Object[]{configId, DB.genGlobalLongId()});
        // Runs after all rows are inserted so the loaded cache sees them.
        new DataSyncInitTask().init("acct_cfg");
    }

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_cfg");
    }

    @Test
    void queriesByTableEntityAndRegion() {
        DataSyncConfigCache cache = DataSyncConfigCache.get();
        // The entry's group table t_cfg_billentry_b finds both rules of cfg_bill; a table no rule
        // covers gives null rather than an empty array.
        assertEquals(2, cache.getTransRuleByTableName("t_cfg_billentry_b").length);
        assertNull(cache.getTransRuleByTableName("t_unknown"));
        assertTrue(cache.isContainBDSyncRule("t_cfg_bill"));
        assertFalse(cache.isContainBDSyncRule("t_cfg_text"));

        // The entity number matches regardless of case, and the one-argument form gives the
        // fulltext rule's fields here. With a region, "ES1" matches es1, while db1, the businessdb
        // rule's region, gives null.
        assertEquals("fulltext_fields", cache.getFieldsByEntityName("CFG_BILL"));
        assertEquals("fulltext_fields", cache.getFieldsByEntityName("cfg_bill", "ES1"));
        assertNull(cache.getFieldsByEntityName("cfg_bill", "db1"));
        assertNull(cache.getFieldsByEntityName("cfg_none"));

        // Table names match regardless of case; the entry relates through fid under its own key
        // fentryid, and the custom table keeps the fcustomid key from its row.
        assertEquals(Arrays.asList("fid", "fentryid", "fid", "fcustomid"), Arrays.asList(
                cache.getRelationField("cfg_bill", "T_CFG_BILLENTRY"), cache.getPrimaryField("cfg_bill", "t_cfg_billentry"),
                cache.getRelationField("cfg_bill", "t_cfg_custom"), cache.getPrimaryField("cfg_bill", "t_cfg_custom")));
        assertTrue(cache.isRelationtable("t_cfg_custom"));
        assertFalse(cache.isRelationtable("t_cfg_bill"));
    }

    @Test
    void removeCacheReloadsChangedRowsAndRaisesTheVersion() {
        DataSyncConfigCache cache = DataSyncConfigCache.get();
        assertEquals("es1", cache.getWorkingDestinationType("cfg_refresh")[0].getRegion());
        DB.execute(DBRoute.basedata, "update t_dts_datasyncconfig set fregion='es9' where fid=?", new Object[]{refreshRow});
        // A direct database change stays unseen while the cached rules are in use.
        assertEquals("es1", cache.getWorkingDestinationType("cfg_refresh")[0].getRegion());

        long version = new SyncConfigVersion().getLastVersion();
        // removeCache reloads the changed row and raises the shared config version.
        cache.removeCache();
        assertEquals("es9", cache.getWorkingDestinationType("cfg_refresh")[0].getRegion());
        assertTrue(new SyncConfigVersion().getLastVersion() > version);
    }

    @Test
    void aFailedReloadKeepsTheLoadedRules() {
        DataSyncConfigCache cache = DataSyncConfigCache.get();
        assertEquals(1, cache.getWorkingDestinationType("cfg_text").length);
        // With the table renamed the reload cannot read its rules, and the cache keeps serving the
        // rule it had; the finally block renames the table back for the other tests.
        DB.execute(DBRoute.basedata, "alter table t_dts_datasyncconfig rename to t_dts_datasyncconfig_off", new Object[0]);
        try {
            cache.removeCache();
            assertEquals(1, cache.getWorkingDestinationType("cfg_text").length);
        } finally {
            DB.execute(DBRoute.basedata, "alter table t_dts_datasyncconfig_off rename to t_dts_datasyncconfig", new Object[0]);
        }
    }
}
