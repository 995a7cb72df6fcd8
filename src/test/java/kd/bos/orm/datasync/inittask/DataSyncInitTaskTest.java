package kd.bos.orm.datasync.inittask;

import static kd.bos.orm.datasync.DtsTestData.insertConfig;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.datasync.DestinationTransRule;
import kd.bos.orm.datasync.DestinationType;
import kd.bos.orm.datasync.DtsTestData;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;

class DataSyncInitTaskTest {

    @BeforeAll
    static void setUp() {
        DtsTestData.setContext("acct_init");
        DtsTestData.registerEntity("init_bill");
        insertConfig("init_bill", "fulltext", "es1", "working", "quicksearch");
        insertConfig("init_bill", "businessdb", "db1", "prepare", "report");
        insertConfig("init_bill", "businessdb", "db2", "stopped", "report");
        // fenable '0' keeps the row out even though its status is working.
        long disabledRow = insertConfig("init_bill", "businessdb", "db3", "working", "report");
        DB.execute(DBRoute.basedata, "update t_dts_datasyncconfig set fenable='0' where fid=?", new Object[]{disabledRow});
        insertConfig("init_bill", "fulltext", "es2", "working", "init_off");
        // The switch is on only during init. Once it is cleared the es2 row still stays out of the
        // loaded rules.
        System.setProperty("dts.businesstype.init_off.enable", "false");
        try {
            new DataSyncInitTask().init("acct_init");
        } finally {
            System.clearProperty("dts.businesstype.init_off.enable");
        }
    }

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_init");
    }

    @Test
    void initLoadsWorkingConfigAndEntityTables() {
        DestinationTransRule[] rules = DataSyncConfigCache.get().getWorkingDestinationType("init_bill");
        // Of the five rows only es1 is working, enabled and switched on.
        assertEquals(1, rules.length);
        assertArrayEquals(new Object[]{DestinationType.FULLTEXT, "es1", "quicksearch"},
                new Object[]{rules[0].getType(), rules[0].getRegion(), rules[0].getBusinessType()});
        // The table-to-entity lookup ignores case.
        assertEquals("init_bill", DataSyncConfigCache.get().getEntityNumberByTableName("T_INIT_BILLENTRY"));
    }

    @Test
    void disabledStoppedAndSwitchedOffRowsAreNotLoaded() {
        Object[] regions = Arrays.stream(DataSyncConfigCache.get().getEntitySyncDestinationType("init_bill"))
                .map(DestinationTransRule::getRegion).sorted().toArray();
        // Sync destinations also include the prepare row db1. The stopped db2, disabled db3 and
        // switched-off es2 are absent.
        assertArrayEquals(new Object[]{"db1", "es1"}, regions);
    }

    @Test
    void initForAnotherAccountThanTheContextsFails() {
        // Init refuses an account that is not the request context's.
        assertThrows(IllegalArgumentException.class, () -> new DataSyncInitTask().init("acct_other"));
    }
}
