/*
 * Runs the data sync library end to end from one main method, acting as the host platform would.
 * It sets a request context, registers metadata for a bill entity with one entry, and writes two
 * sync configuration rows. It then turns DTS on for the account through a tenant change event,
 * initializes the configuration and prints what the caches and query factory report. Last, it
 * builds an insert value for two rows, sends it and reads the message back from the config queue.
 */
package kd.bos.orm.datasync.example;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dc.api.model.Account;
import kd.bos.dts.DtsMsgSender;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.orm.datasync.Constant;
import kd.bos.orm.datasync.DataSyncValue;
import kd.bos.orm.datasync.DestinationTransRule;
import kd.bos.orm.datasync.DtsAccountPower;
import kd.bos.orm.datasync.InsertDataSyncValue;
import kd.bos.orm.datasync.OperationType;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;
import kd.bos.orm.datasync.agent.DataSyncInitConfigAgent;
import kd.bos.orm.datasync.agent.MetaTable;
import kd.bos.orm.datasync.agent.RelationTablesCache;
import kd.bos.orm.datasync.inittask.DataSyncInitTask;
import kd.bos.orm.datasync.query.DtsQueryFactory;
import kd.bos.tenant.listener.TenantListenerInfo;
import kd.bos.tenant.listener.TenantListenerManager;

/**
 * Plays the platform that hosts this library (through the stand-ins in stubs/), then calls the library as the platform would.
 */
public class DataSyncExample {

    public static void main(String[] args) {
        // Set before anything logs, because the SLF4J simple logger reads this property once when
        // it starts; only error messages are then printed.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "error");
        String tenantId = "demo_tenant";
        String accountId = "demo_account";
        // The same tenant and account ids are reused below for the Account in the tenant change
        // and for the init task.
        RequestContext.set(new RequestContext(tenantId, accountId));

        // entity metadata: a main table with a multi-language field and a field in table group "a", and one entry
        DynamicObjectType entry = new DynamicObjectType("entryentity", "t_demo_billentry", new DynamicProperty("id", "fentryid", null));
        entry.addProperty(new DynamicProperty("qty", "fqty", null));
        DynamicObjectType bill = new DynamicObjectType("demo_bill", "t_demo_bill", new DynamicProperty("id", "fid", null));
        bill.addProperty(new MuliLangTextProp("name", "fname"));
        bill.addProperty(new DynamicProperty("remark", "fremark", "a"));
        // Linking the entry type puts t_demo_billentry under demo_bill, which the table-name
        // lookup and the relation-table printout below depend on.
        bill.addProperty(new EntryProp("entryentity", entry));
        // Registered before the config rows that name demo_bill and its fields name and remark.
        DataCacheReader.get().register(bill);

        String sql = "insert into t_dts_datasyncconfig(fid,fentitynumber,fentityfields,fdestinationtype,fregion,fstatus,fbusinesstype)"
                + " values(?,?,?,?,?,?,?)";
        // Row 1 is a working fulltext rule whose region holds two comma-separated names padded
        // with spaces. Row 2 is a businessdb rule in prepare status, so the working and full rule
        // listings can be compared.
        DB.execute(DBRoute.basedata, sql, new Object[]{1L, "demo_bill", "name,remark", "fulltext", " quicksearch , es2 ", "working", "quicksearch"});
        DB.execute(DBRoute.basedata, sql, new Object[]{2L, "demo_bill", "name", "businessdb", "bizdb", "prepare", "report"});

        // the tenant switch: the platform tells the library that DTS is on for the account
        System.out.println("DTS enabled before tenant change: " + DtsAccountPower.isAccountDtsEnable());
        // One account is passed, built from the context's ids with its flag set to true.
        TenantListenerManager.fireTenantChanged(new TenantListenerInfo(Collections.singletonList(new Account(tenantId, accountId, true))));
        System.out.println("DTS enabled: " + DtsAccountPower.isAccountDtsEnable());

        // Runs only after both config rows exist and DTS has been switched on.
        new DataSyncInitTask().init(accountId);
        DataSyncConfigCache config = DataSyncConfigCache.get();
        for (DestinationTransRule rule : config.getWorkingDestinationType("demo_bill")) {
            System.out.println("working rule: " + rule.getType() + " region=" + rule.getRegion() + " businessType=" + rule.getBusinessType());
        }
        for (DestinationTransRule rule : config.getEntitySyncDestinationType("demo_bill")) {
            System.out.println("rule: " + rule.getType() + " region=" + rule.getRegion() + " businessType=" + rule.getBusinessType());
        }
        System.out.println("entity of t_demo_billentry: " + config.getEntityNumberByTableName("t_demo_billentry"));
        System.out.println("t_demo_bill has a businessdb rule: " + config.isContainBDSyncRule("t_demo_bill"));
        // The map's values have no fixed order, so they are sorted by level and then by table name
        // to keep the output stable; a missing parent prints as a dash.
        RelationTablesCache.get().getMetaTableMap("demo_bill").values().stream()
                .sorted(Comparator.comparingInt(MetaTable::getLevel).thenComparing(MetaTable::getTableName))
                .forEach(t -> System.out.println("table " + t.getTableName() + ": parent=" + (t.getParent() == null ? "-" : t.getParent().getTableName())
                        + " primaryKey=" + t.getPrimaryKey() + " level=" + t.getLevel()));

        System.out.println("full-text query region: " + DtsQueryFactory.getFullTextQuery("demo_bill").getRegion());

        // The third argument is the column's position, matching each row array: fid at 0 and
        // fbillno at 1.
        DbMetadataColumn[] columns = {new DbMetadataColumn("fid", Types.BIGINT, 0), new DbMetadataColumn("fbillno", Types.VARCHAR, 1)};
        InsertDataSyncValue value = new InsertDataSyncValue("t_demo_bill", "demo_bill", false);
        value.setRows(Arrays.asList(new Object[]{1001L, "DB-001"}, new Object[]{1002L, "DB-002"}));
        value.setColumnsLs(columns, "fid", "fid");
        System.out.println("insert value: entity ids=" + value.getEntityOids() + " gid=" + value.getGid());
        DataSyncInitConfigAgent.get().send(DBRoute.basedata, OperationType.INSERT, value);
        Map<String, Object> msg = DtsMsgSender.receive(Constant.mqSyncConfigQueueName);
        // The cast fails with ClassCastException if the message holds anything other than a
        // DataSyncValue under that key.
        System.out.println("message: optype=" + msg.get(Constant.Keys.optype)
                + " table=" + ((DataSyncValue) msg.get(Constant.Keys.datasyncvalue)).getTableName());
    }
}
