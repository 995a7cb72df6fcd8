/*
 * Tests the upgrade markers: while UpgraderStatus reports an upgrade in progress, the config cache
 * loads no rules, and once it ends the rule is loaded. UpgraderColumnParenttable reports the
 * upgrade as done only while the fparenttable column exists, and clean makes it check the column
 * again.
 */
package kd.bos.orm.datasync.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.datasync.DtsTestData;

class UpgraderTest {

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_upg");
    }

    @Test
    void noConfigIsLoadedWhileThisInstanceUpgrades() {
        DtsTestData.registerEntity("upg_bill");
        DtsTestData.insertConfig("upg_bill", "fulltext", "es1", "working", "quicksearch");
        // begin and end are paired in try/finally so the upgrade flag cannot outlive the test.
        UpgraderStatus.status.begin();
        try {
            assertTrue(UpgraderStatus.status.isUpgradering());
            assertEquals(0, DataSyncConfigCache.get().getWorkingDestinationType("upg_bill").length);
        } finally {
            UpgraderStatus.status.end();
        }
        assertFalse(UpgraderStatus.status.isUpgradering());
        // The empty result from the upgrade window is not kept: once the upgrade ends, the rule is
        // found.
        assertEquals(1, DataSyncConfigCache.get().getWorkingDestinationType("upg_bill").length);
    }

    @Test
    void upgradedFollowsTheParentTableColumn() {
        // Called before each check so that isUpgraded looks at the column as it is now, and again
        // in finally once the column is restored.
        UpgraderColumnParenttable.clean();
        assertTrue(UpgraderColumnParenttable.isUpgraded());
        // Renaming the column makes the table look not yet upgraded.
        DB.execute(DBRoute.base, "alter table t_dts_table_config_entry alter column fparenttable rename to fparenttable_old", new Object[0]);
        try {
            UpgraderColumnParenttable.clean();
            assertFalse(UpgraderColumnParenttable.isUpgraded());
        } finally {
            DB.execute(DBRoute.base, "alter table t_dts_table_config_entry alter column fparenttable_old rename to fparenttable", new Object[0]);
            UpgraderColumnParenttable.clean();
        }
    }
}
