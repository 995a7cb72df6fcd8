package kd.bos.orm.datasync.inittask;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.datasync.DestinationTransRule;
import kd.bos.orm.datasync.DestinationType;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;

class DataSyncInitTaskTest {

    @BeforeAll
    static void setUp() {
        RequestContext.set(new RequestContext("tenant_init", "acct_init"));
        DynamicObjectType entry = new DynamicObjectType("entryentity", "t_init_billentry", new DynamicProperty("id", "fentryid", null));
        DynamicObjectType bill = new DynamicObjectType("init_bill", "t_init_bill", new DynamicProperty("id", "fid", null));
        bill.addProperty(new EntryProp("entryentity", entry));
        DataCacheReader.get().register(bill);
        String sql = "insert into t_dts_datasyncconfig(fid,fentitynumber,fdestinationtype,fregion,fstatus,fbusinesstype) values(?,?,?,?,?,?)";
        DB.execute(DBRoute.basedata, sql, new Object[]{101L, "init_bill", "fulltext", "es1", "working", "quicksearch"});
        DB.execute(DBRoute.basedata, sql, new Object[]{102L, "init_bill", "businessdb", "db1", "prepare", "report"});
    }

    @Test
    void initLoadsWorkingConfigAndEntityTables() {
        new DataSyncInitTask().init("acct_init");

        DestinationTransRule[] rules = DataSyncConfigCache.get().getWorkingDestinationType("init_bill");
        assertEquals(1, rules.length);
        assertArrayEquals(new Object[]{DestinationType.FULLTEXT, "es1", "quicksearch"},
                new Object[]{rules[0].getType(), rules[0].getRegion(), rules[0].getBusinessType()});
        assertEquals("init_bill", DataSyncConfigCache.get().getEntityNumberByTableName("T_INIT_BILLENTRY"));
    }
}
