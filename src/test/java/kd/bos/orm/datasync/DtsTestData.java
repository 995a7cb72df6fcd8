package kd.bos.orm.datasync;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MuliLangTextProp;

/**
 * The platform's part in the tests: the request context, entity metadata and sync configuration rows.
 */
public final class DtsTestData {

    /**
     * Every test uses tenant tenant_test; only the account differs, which keeps each test class's
     * config apart.
     */
    public static void setContext(String accountId) {
        RequestContext.set(new RequestContext("tenant_test", accountId));
    }

    /**
     * Entity {@code number} on table t_{number} (key fid) with a multi-language field and a field in table group a,
     * and the entry entryentity on table t_{number}entry (key fentryid) with a field in table group b.
     */
    public static void registerEntity(String number) {
        // A null table group keeps a property in its own table; "b" puts fqty in
        // t_<number>entry_b.
        DynamicObjectType entry = new DynamicObjectType("entryentity", "t_" + number + "entry", new DynamicProperty("id", "fentryid", null));
        entry.addProperty(new DynamicProperty("qty", "fqty", "b"));
        DynamicObjectType type = new DynamicObjectType(number, "t_" + number, new DynamicProperty("id", "fid", null));
        type.addProperty(new MuliLangTextProp("name", "fname"));
        type.addProperty(new DynamicProperty("remark", "fremark", "a"));
        // The entry must stay the fourth property (index 3), since RelationTablesCacheTest fetches
        // it by position.
        type.addProperty(new EntryProp("entryentity", entry));
        // For number x this gives five tables: t_x, t_x_a, t_x_l, t_xentry and t_xentry_b.
        DataCacheReader.get().register(type);
    }

    public static long insertConfig(String entityNumber, String destinationType, String region, String status, String businessType) {
        long id = DB.genGlobalLongId();
        // fentityfields is "<destination type>_fields", e.g. fulltext_fields, which the cache
        // tests compare against.
        DB.execute(DBRoute.basedata, "insert into t_dts_datasyncconfig(fid,fentitynumber,fentityfields,fdestinationtype,fregion,fstatus,fbusinesstype)"
                + " values(?,?,?,?,?,?,?)", new Object[]{id, entityNumber, destinationType + "_fields", destinationType, region, status, businessType});
        return id;
    }

    public static long count(String sql, Object... params) {
        // Yields 0 when the query returns no row.
        return DB.query(DBRoute.basedata, sql, params, rs -> rs.next() ? rs.getLong(1) : 0L);
    }
}
