/*
 * Keeps, per account, the database tables linked to each business entity, read from a header table
 * T_DTS_TABLE_CONFIG and its entry table T_DTS_TABLE_CONFIG_ENTRY. Entry rows with config type "1"
 * hold the default tables derived from entity metadata, and rows with type "0" hold custom tables.
 * On the first default lookup for an entity, doFlushRelationTables runs under a distributed lock
 * and rebuilds the stored rows when they are missing, duplicated or lack parent-table data.
 * getMetaTableMap then joins both sets into MetaTable nodes keyed by lowercase table name, each
 * child linked to its parent.
 */
package kd.bos.orm.datasync.agent;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.RequestContextInfo;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.dts.exception.ExceptionLogger;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.datasync.DtsExcludeSyncContext;
import kd.bos.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelationTablesCache {
    /**
     * Instance field, so each per-account cache object holds its own logger reference.
     */
    Logger log = LoggerFactory.getLogger(RelationTablesCache.class);
    /**
     * One cache per account id; entries are created on demand and nothing here removes them.
     */
    private static Map<String, RelationTablesCache> instances = new ConcurrentHashMap<>(2);
    /**
     * Keys are lowercased on insert, so every lookup must lowercase its input as well.
     */
    private ConcurrentHashMap<String/* tableName */, String/* entityNumber */> tableNameMap = new ConcurrentHashMap<>(8);
    /**
     * Custom tables (config type "0") per entity, filled on first getRelationTableInfos or
     * replaced by reloadRelationTableConfig.
     */
    private ConcurrentHashMap<String/* entityNumber */, Set<TableInfo>> relationTablesMap = new ConcurrentHashMap<>(8);
    /**
     * Default tables (config type "1") per entity, filled on first getEntityTableInfos or replaced
     * by reloadEntityTableConfig.
     */
    private ConcurrentHashMap<String/* entityNumber */, Set<TableInfo>> defaultRelationTablesMap = new ConcurrentHashMap<>(8);

    private RelationTablesCache() {
    }

    /**
     * Needs a RequestContext carrying an account id; computeIfAbsent yields a single instance per
     * account even when callers race.
     */
    public static RelationTablesCache get() {
        String accountId = RequestContext.get().getAccountId();
        return instances.computeIfAbsent(accountId, (v) -> new RelationTablesCache());
    }

    /**
     * The first call for an entity may rebuild its stored config and run queries inside the map's
     * compute step. Later calls return the cached set until it is reloaded, even if the database
     * has changed.
     */
    public Set<TableInfo> getEntityTableInfos(String entityNumber) {
        return defaultRelationTablesMap
                .computeIfAbsent(entityNumber, (k) -> getDefaultTableInfos(entityNumber));
    }

    /**
     * Reads the stored type "1" rows directly, without the flush check, so the cache takes
     * whatever is stored, including an empty set.
     */
    public void reloadEntityTableConfig(String entityNumber) {
        defaultRelationTablesMap.put(entityNumber, getRelationTableConfig(entityNumber, "1"));
    }

    /**
     * tableName must not be null; it is lowercased so that lookups ignore case.
     */
    public void putTableNameEntityNumber(String tableName, String entityNumber) {
        tableNameMap.put(tableName.toLowerCase(), entityNumber);
    }

    /**
     * A null name returns null instead of failing in toLowerCase; an unknown name also yields
     * null.
     */
    public String getEntityNumberByTableName(String tableName) {
        if (tableName == null) {
            return null;
        }
        return tableNameMap.get(tableName.toLowerCase());
    }

    /**
     * 根据业务对象编码获取关联表表名集合
     */
    public Set<String> getTableNamesByEntityNumber(String entityNumber) {
        // Merges default and custom table names, and names present in both collapse into one. On
        // any exception the error is only logged and the names gathered so far are returned, so an
        // empty set may mean failure.
        Set<String> tables = new HashSet<>(16);
        try {
            Set<TableInfo> entityTableInfos = this.getEntityTableInfos(entityNumber);
            for (TableInfo tableInfo : entityTableInfos) {
                tables.add(tableInfo.getTableName());
            }
            Set<TableInfo> relationTableInfos = this.getRelationTableInfos(entityNumber);
            for (TableInfo tableInfo : relationTableInfos) {
                tables.add(tableInfo.getTableName());
            }
        } catch (Exception e) {
            ExceptionLogger.error(DataSyncConfigCache.class,String.format("dts getTableNamesByEntityNumber %s error",entityNumber),e);
        }
        return tables;
    }

    /**
     * 获取表配置信息
     */
    public Set<TableInfo> getRelationTableInfos(String entityNumber) {
        // The first request for an entity caches its set, even an empty one, so an entity without
        // custom rows is not queried again.
        if (!relationTablesMap.containsKey(entityNumber)) {
            reloadRelationTableConfig(entityNumber);
        }
        return relationTablesMap.get(entityNumber);
    }


    public void reloadRelationTableConfig(String entityNumber) {
        // Re-queries on every call and replaces the cached set whether or not one existed.
        relationTablesMap.put(entityNumber, getRelationTableConfig(entityNumber, "0"));
    }

    /**
     * 获取系统视图的表配置信息
     */
    public Set<TableInfo> getEntityTable(String entityNumber) {

        // Derives table names from metadata: the main alias, each entry's alias, "_l" tables for
        // multilingual fields, and "alias_group" tables for table groups. For example, main alias
        // "T_A" with one multilingual field and a field in group "B" gives t_a, t_a_l and t_a_b.
        DynamicObjectType entityType = DataCacheReader.get().getDataEntityType(entityNumber);
        Set<String> tables = new HashSet<>(10);
        Set<TableInfo> tableInfoSet = new HashSet<>(10);
        String tableName = entityType.getAlias().toLowerCase();
        tables.add(tableName);
        // A mutable holder is needed because the lambda below can only capture effectively final
        // locals.
        AtomicBoolean hasMultiFiled = new AtomicBoolean(false);
        entityType.getProperties().forEach((v) -> {
            if (v instanceof DynamicCollectionProperty) {
                try {
                    // The class is resolved by name at run time. Any failure in this branch,
                    // including a missing class, is wrapped in a KDException that aborts the whole
                    // scan.
                    if (Class.forName("kd.bos.entity.property.EntryProp").isAssignableFrom(v.getClass())) {
                        DynamicCollectionProperty entry = (DynamicCollectionProperty) v;
                        // An entry without a table alias is skipped entirely, including the tables
                        // its fields would add.
                        if (entry.getItemType().getAlias() == null) {
                            return;
                        }
                        String entryTableName = entry.getItemType().getAlias().toLowerCase();
                        if (entryTableName.length() > 0) {
                            tables.add(entryTableName);
                        }
                        Class<?> muliLangTextProp = Class.forName("kd.bos.entity.property.MuliLangTextProp");
                        // A single multilingual field inside the entry is enough to add the
                        // entry's "_l" table.
                        if (entry.getItemType().getProperties().stream().anyMatch(muliLangTextProp::isInstance)) {
                            tables.add(entryTableName + "_l");
                        }
                        entry.getItemType().getProperties().forEach(p -> {
                            String alias = p.getAlias();
                            // Nested collections inside an entry are not descended into; only the
                            // entry's own fields add tables.
                            if (p instanceof DynamicCollectionProperty) {
                                return;
                            }
                            // Only fields with a non-empty alias can add a group table, named
                            // entry table + "_" + lowercased group, e.g. "t_e" with group "A"
                            // gives "t_e_a".
                            if (alias != null && alias.length() > 0) {
                                String tableGroup = p.getTableGroup();
                                if (tableGroup != null) {
                                    tables.add(entryTableName + "_" + tableGroup.toLowerCase());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    throw new KDException(e, BosErrorCode.findPropertyFailed, new Object[]{"EntryProp not found"});
                }
            } else {
                try {
                    // Top-level multilingual fields only set the flag; the main "_l" table is
                    // added once after the scan.
                    if (Class.forName("kd.bos.entity.property.MuliLangTextProp").isAssignableFrom(v.getClass())) {
                        hasMultiFiled.set(true);
                    }
                    String alias = v.getAlias();
                    if (alias != null && alias.length() > 0) {
                        String tableGroup = v.getTableGroup();
                        if (tableGroup != null) {
                            tables.add(tableName + "_" + tableGroup.toLowerCase());
                        }
                    }

                } catch (Exception e) {
                    throw new KDException(e, BosErrorCode.findPropertyFailed, new Object[]{"MuliLangTextProp not found"});
                }
            }
        });

        if (hasMultiFiled.get() == true) {
            tables.add(tableName + "_l");
        }
        // Every table, entry tables included, uses the main entity's lowercased primary key alias
        // as its relation field.
        String relationField = entityType.getPrimaryKey().getAlias().toLowerCase();
        for (String table : tables) {
            tableInfoSet.add(new TableInfo(table, relationField));
        }
        return tableInfoSet;
    }

    /**
     * 获取视图的表配置信息
     *
     * @param entityNumber 实体编码
     * @return 视图关联的表集合
     */
    public Set<TableInfo> getDefaultTableInfos(String entityNumber) {
        // Rebuilds the stored rows if needed, then reads the type "1" rows again so that the
        // returned set reflects any rebuild.
        doFlushRelationTables(entityNumber, false);
        Set<TableInfo> tableInfoSet = getRelationTableConfig(entityNumber,"1");
        return tableInfoSet;
    }

    /**
     * Checks twice: a cheap check without the lock, then a fresh read and the same check once the
     * lock is held, so a rebuild already finished by another holder is not repeated. If tryLock
     * fails, it returns without rebuilding and callers get whatever rows are stored.
     */
    private void doFlushRelationTables(String entityNumber,boolean forceFlush) {
        Set<TableInfo> tableInfoSet =  getRelationTableConfig(entityNumber,"1");
        if (forceFlush || isFlushDefaultTablesConfig(entityNumber, tableInfoSet)) {
            log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables flush begin,entitynumber:{0}, forceFlush:{1}", entityNumber,forceFlush));
            String lockKey = getInsertDefaultTablesLockKey(entityNumber);
            DLock lock = DLock.create(lockKey);
            if (lock.tryLock(120 * 1000)) {
                log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables lockinto,entitynumber:{0}, lockKey:{1}", entityNumber,lockKey));
                try {
                    // Re-read under the lock, because the set read before locking may be stale by
                    // now.
                    tableInfoSet = getRelationTableConfig(entityNumber, "1");
                    if (forceFlush || isFlushDefaultTablesConfig(entityNumber, tableInfoSet)) {
                        //自定义表
                        Set<TableInfo> customTableInfoSet = getRelationTableConfig(entityNumber, "0");
                        // 解析视图表
                        tableInfoSet = CollectEntityTableUtil.collectEntityTables(entityNumber);
                        //插入默认表信息
                        try (TXHandle h = TX.requiresNew()) {
                            try {
                                // Delete and insert share one new transaction; any throwable marks
                                // it for rollback and is rethrown, so the old rows survive a
                                // failed rebuild.
                                deleteDefaultTablesConfig(entityNumber);
                                insertDefaultTablesConfig(customTableInfoSet, entityNumber, tableInfoSet);
                            } catch (Throwable e) {
                                h.markRollback();
                                throw e;
                            }
                        }
                        log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables unlock,entitynumber:{0}, lockKey:{1}", entityNumber,lockKey));
                    }
                }finally {
                    log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables insertDefaultTablesConfig end,entitynumber:{0} ", entityNumber));
                    // Released in finally, so a failed rebuild still frees the lock for other
                    // callers.
                    lock.unlock();
                }
            }
        }
    }

    public void flushRelationTables(String entityNumber){
        // Forces a rebuild first so that the reloads below read the new rows, then both caches are
        // replaced and DataSyncConfigCache is cleared. If the lock times out, the caches are
        // reloaded from the old rows.
        doFlushRelationTables(entityNumber,true);
        DataSyncConfigCache dscc = DataSyncConfigCache.get();
        reloadRelationTableConfig(entityNumber);
        reloadEntityTableConfig(entityNumber);
        dscc.removeCache();
    }

    /**
     * Returns true when more than one header exists for the entity or no default rows are stored.
     * Once the parent-table columns exist, it also returns true when any row not at level 1 has an
     * empty parent table. For example, one header holding a level 2 row with an empty parent gives
     * true.
     */
    private boolean isFlushDefaultTablesConfig(String entityNumber, Set<TableInfo> tableInfoSet) {
        boolean isFlush = false;
        long count = countRelationTableConfig(entityNumber);
        if (count > 1) {
            // 存在多条主配置，删除重建
            log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables isFlushDefaultTablesConfig,entitynumber:{0}, count:{1}", entityNumber, count));
            isFlush = true;
        } else if (tableInfoSet.isEmpty()) {
            // 没有数据，需要初始化
            log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables isFlushDefaultTablesConfig,entitynumber:{0}, empty", entityNumber));
            isFlush = true;
        } else if (UpgraderColumnParenttable.isUpgraded()) {
            // 存在父表为空的非主表配置时需要刷新
            for (TableInfo tableInfo : tableInfoSet) {
                if (StringUtils.isEmpty(tableInfo.getParenttable()) && tableInfo.getLevel()!=1) {
                    log.info(MessageFormat.format("RelationTablesCache#doFlushRelationTables isFlushDefaultTablesConfig,entitynumber:{0}, parenttable empty", entityNumber));
                    isFlush = true;
                    break;
                }

            }
        }
        return isFlush;
    }

    private String getInsertDefaultTablesLockKey(String entityName){
        RequestContextInfo rc = RequestContextInfo.get();
        // The account id in the key keeps tenants from blocking each other on the same entity
        // number.
        return "/dts/insert_table/" + rc.getAccountId() + "/" + entityName ;
    }

    /**
     * Joins headers to entries and filters by entity and config type; rows from every header are
     * merged, so duplicate headers yield their combined entries. The extra columns are selected
     * and mapped only once UpgraderColumnParenttable reports the upgrade. With no rows the result
     * is an empty set.
     */
    private Set<TableInfo> getRelationTableConfig(String entityNumber, String configType) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT B.FRELATIONTABLE,B.FRELATIONFIELD");
        if (UpgraderColumnParenttable.isUpgraded()) {
            sql.append(",B.FNAME,B.FPRIMARYKEY,B.FPARENTTABLE,B.FPARENTFIELD,B.FLEVEL");
        }
        sql.append(" FROM T_DTS_TABLE_CONFIG A JOIN T_DTS_TABLE_CONFIG_ENTRY B ON A.fid = B.fid");
        sql.append(" WHERE A.FENTITYNUMBER = ? AND B.FCONFIGTYPE = ?");
        try (DtsExcludeSyncContext context = DtsExcludeSyncContext.create();
             TXHandle h = TX.requiresNew())
        {
            return DB.query(DBRoute.basedata, sql.toString(), new Object[]{entityNumber, configType}, new ResultSetHandler<Set<TableInfo>>() {

                @Override
                public Set<TableInfo> handle(ResultSet rs) throws Exception {
                    Set<TableInfo> tempTableSet = new HashSet<>(5);
                    while (rs.next()) {
                        TableInfo info = new TableInfo();
                        info.setTableName(rs.getString("FRELATIONTABLE"));
                        info.setRelationField(rs.getString("FRELATIONFIELD"));
                        // The type comes from the query argument rather than a selected column,
                        // since the WHERE clause already fixes it.
                        info.setConfigtype(configType);
                        if (UpgraderColumnParenttable.isUpgraded()) {
                            info.setName(rs.getString("FNAME"));
                            info.setPrimaryKey(rs.getString("FPRIMARYKEY"));
                            info.setParenttable(rs.getString("FPARENTTABLE"));
                            info.setParentfield(rs.getString("FPARENTFIELD"));
                            info.setLevel(rs.getInt("FLEVEL"));
                        }
                        tempTableSet.add(info);
                    }

                    return tempTableSet;
                }
            });
        }
    }

    /**
     * Writes one new header and its entries. Default tables get type "1" and custom tables type
     * "0", and FSEQ counts from 1 separately in each batch. It runs in the caller's transaction
     * when one is active.
     */
    private void insertDefaultTablesConfig(Set<TableInfo> customTableInfoSet, String entityNumber, Set<TableInfo> tableSet) {
        String mainSql = "INSERT INTO T_DTS_TABLE_CONFIG(FID, FENTITYNUMBER) VALUES(?, ?)";
        StringBuilder entrySql = new StringBuilder();
        entrySql.append("INSERT INTO T_DTS_TABLE_CONFIG_ENTRY(FID, FENTRYID, FSEQ, FRELATIONTABLE, FRELATIONFIELD, FCONFIGTYPE");
        if (UpgraderColumnParenttable.isUpgraded()) {
            entrySql.append(",FNAME,FPRIMARYKEY,FPARENTTABLE,FPARENTFIELD,FLEVEL");
        }
        entrySql.append(") VALUES(?, ?, ?, ?, ?, ?");
        if (UpgraderColumnParenttable.isUpgraded()) {
            entrySql.append(",?, ?, ?, ?, ?");
        }
        entrySql.append(")");
        // Entry ids are generated in one block per set and consumed by index i, in the order the
        // set is iterated.
        long mainId = DB.genGlobalLongId();
        try (DtsExcludeSyncContext context = DtsExcludeSyncContext.create();
             TXHandle h = TX.required()) {
            DB.execute(DBRoute.basedata, mainSql, new Object[]{mainId, entityNumber});
            long[] entryIds = DB.genGlobalLongIds(tableSet.size());
            List<Object[]> paramsList = new ArrayList<>(tableSet.size());
            int i = 0;
            for (TableInfo tableInfo : tableSet) {
                Object[] param;
                if (UpgraderColumnParenttable.isUpgraded()) {
                    // Empty name, key and parent values are stored as a single space instead of an
                    // empty string.
                    String name = StringUtils.isEmpty(tableInfo.getName()) ? " " : tableInfo.getName();
                    String primaryKey = StringUtils.isEmpty(tableInfo.getPrimaryKey()) ? " " : tableInfo.getPrimaryKey();
                    String parenttable = StringUtils.isEmpty(tableInfo.getParenttable()) ? " " : tableInfo.getParenttable();
                    String parentfield = StringUtils.isEmpty(tableInfo.getParentfield()) ? " " : tableInfo.getParentfield();
                    param = new Object[]{mainId, entryIds[i], (i + 1), tableInfo.getTableName(), tableInfo.getRelationField(), "1", name, primaryKey, parenttable, parentfield, tableInfo.getLevel()};
                } else {
                    param = new Object[]{mainId, entryIds[i], (i + 1), tableInfo.getTableName(), tableInfo.getRelationField(), "1"};
                }
                paramsList.add(param);
                i++;
            }
            DB.executeBatch(DBRoute.basedata, entrySql.toString(), paramsList);
            // The second batch runs only when custom tables were captured before the delete.
            if (!customTableInfoSet.isEmpty()) {
                entryIds = DB.genGlobalLongIds(customTableInfoSet.size());
                paramsList = new ArrayList<>(customTableInfoSet.size());
                i = 0;
                for (TableInfo tableInfo : customTableInfoSet) {
                    Object[] param;
                    if (UpgraderColumnParenttable.isUpgraded()) {
                        String name = StringUtils.isEmpty(tableInfo.getName()) ? " " : tableInfo.getName();
                        String primaryKey = StringUtils.isEmpty(tableInfo.getPrimaryKey()) ? " " : tableInfo.getPrimaryKey();
                        String parenttable = StringUtils.isEmpty(tableInfo.getParenttable()) ? " " : tableInfo.getParenttable();
                        String parentfield = StringUtils.isEmpty(tableInfo.getParentfield()) ? " " : tableInfo.getParentfield();
                        param = new Object[]{mainId, entryIds[i], (i + 1), tableInfo.getTableName(), tableInfo.getRelationField(), "0", name, primaryKey, parenttable, parentfield, tableInfo.getLevel()};
                    } else {
                        param = new Object[]{mainId, entryIds[i], (i + 1), tableInfo.getTableName(), tableInfo.getRelationField(), "0"};
                    }
                    paramsList.add(param);
                    i++;
                }
                DB.executeBatch(DBRoute.basedata, entrySql.toString(), paramsList);
            }
        }
    }

    private long countRelationTableConfig(String entityNumber) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(fid) ");
        sql.append(" FROM T_DTS_TABLE_CONFIG ");
        sql.append(" WHERE FENTITYNUMBER = ?  ");
        try (DtsExcludeSyncContext context = DtsExcludeSyncContext.create();
             TXHandle h = TX.requiresNew()) {
            // Returns 0 when the query yields no row.
            long count = DB.query(DBRoute.basedata, sql.toString(), new Object[]{entityNumber}, rs -> {
                if (rs.next()) {
                    return rs.getLong(1);
                }
                return 0L;

            });
            return count;
        }
    }

    /**
     * Deletes the entity's entries and then its headers, so a later insert starts from a single
     * header. The entry delete uses a placeholder per header id; for example, ids 10 and 11 give
     * "IN(?,? ) ".
     */
    private void deleteDefaultTablesConfig(String entityNumber){
        StringBuilder querySql = new StringBuilder();
        querySql.append("SELECT FID FROM T_DTS_TABLE_CONFIG WHERE FENTITYNUMBER = ? ");
        StringBuilder mainSql = new StringBuilder();
        mainSql.append("DELETE FROM T_DTS_TABLE_CONFIG WHERE FENTITYNUMBER = ? ");
        List<Long> existIds = DB.query(DBRoute.basedata, querySql.toString(), new Object[]{entityNumber}, rs -> {
            List<Long> ret = new ArrayList<>(1);
            while (rs.next()) {
                ret.add(rs.getLong("FID"));
            }
            return ret;
        });
        StringBuilder entrySql = new StringBuilder();
        entrySql.append("DELETE FROM T_DTS_TABLE_CONFIG_ENTRY WHERE FID IN(");
        List<Object> paramsList= new ArrayList<>(1);
        for (int i = 0; i < existIds.size(); i++) {
            entrySql.append("?");
            paramsList.add(existIds.get(i));
            if (i != existIds.size() - 1) {
                entrySql.append(",");
            }
        }
        entrySql.append(" ) ");
        try (DtsExcludeSyncContext context = DtsExcludeSyncContext.create();
             TXHandle h = TX.required()) {
            // Skipped when no header exists, because the IN list would then be empty.
            if (!existIds.isEmpty()) {
                // The id list is built only for the log line below.
                StringBuilder paramStr = new StringBuilder();
                for (int i = 0; i < paramsList.size(); i++) {
                    paramStr.append(paramsList.get(i).toString());
                    if (i != paramsList.size() - 1) {
                        paramStr.append(",");
                    }
                }
                log.info(MessageFormat.format("RelationTablesCache#getDefaultTableInfosdoArchive deleteDefaultTablesConfig,entrySql:{0}, entityNumber:{1}, paramsList:{2}", entrySql.toString(), entityNumber, paramStr));
                DB.execute(DBRoute.basedata, entrySql.toString(), paramsList.toArray());

            }
            // Header rows are deleted whether or not any entry rows were found.
            DB.execute(DBRoute.basedata, mainSql.toString(), new Object[]{entityNumber});
            log.info(MessageFormat.format("RelationTablesCache#getDefaultTableInfosdoArchive deleteDefaultTablesConfig,mainSql:{0}, entityNumber:{1}", mainSql.toString(),entityNumber));
        }
    }

    /**
     * Builds the table tree for an entity. The main table is the first level 1 row in set order,
     * and the call fails with an index error if none exists. Children are sorted by ascending
     * level, so a parent is already in the map when its child looks it up by lowercase name; an
     * unmatched name gives a null parent.
     */
    public Map<String, MetaTable> getMetaTableMap(String entityNumber) {
        Map<String, MetaTable> metaTableMap = new HashMap<>(8);
        Set<TableInfo> metaTables = getEntityTableInfos(entityNumber);
        TableInfo mainTable = metaTables.stream().filter((item) -> item.getLevel() == 1).collect(Collectors.toList())
                .get(0);
        MetaTable mainMetaTable = new MetaTable(mainTable.getTableName(), mainTable.getPrimaryKey());
        metaTableMap.put(mainMetaTable.getTableName().toLowerCase(), mainMetaTable);
        List<TableInfo> childTableList = metaTables.stream().filter((item) -> item.getLevel() > 1)
                .collect(Collectors.toList());
        Collections.sort(childTableList, Comparator.comparingInt(TableInfo::getLevel));
        for (TableInfo item : childTableList) {
            MetaTable childrenMetaTable = new MetaTable(item.getTableName(), item.getPrimaryKey(), item.getRelationField(),
                    item.getParentfield(), metaTableMap.get(item.getParenttable().toLowerCase()));
            metaTableMap.put(childrenMetaTable.getTableName().toLowerCase(), childrenMetaTable);
        }
        // Custom tables always hang off the main table, and a missing primary key or parent field
        // falls back to the relation field. For example, a row with relation field "fid" and no
        // keys gives key "fid" and parent field "fid". A custom name matching a default table
        // replaces that node.
        Set<TableInfo> customTables = getRelationTableInfos(entityNumber);
        for (TableInfo item : customTables) {
            String primaryKey = StringUtils.isEmpty(item.getPrimaryKey()) ? item.getRelationField() : item.getPrimaryKey();
            String parentfield = StringUtils.isEmpty(item.getParentfield()) ? item.getRelationField() : item.getParentfield();
            MetaTable childrenMetaTable = new MetaTable(item.getTableName(), primaryKey, item.getRelationField(),
                    parentfield, metaTableMap.get(mainTable.getTableName().toLowerCase()));
            metaTableMap.put(childrenMetaTable.getTableName().toLowerCase(), childrenMetaTable);
        }
        return metaTableMap;
    }
}
