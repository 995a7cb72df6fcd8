/*
 * Works out, from an entity's runtime type, every database table its data spans and where each
 * sits in the table tree: the main table, each entry's table, one side table per table group of
 * the main table or an entry (named owner_group), and an "_l" table for the main table or an entry
 * that has multi-language text properties. Every table goes through addTable, which keys the map
 * by lower-cased table name, so the first registration of a name wins and fixes its level, parent
 * table and parent field. The returned set keeps insertion order: the main table, then each entry
 * followed by its group and "_l" tables, then the main table's group tables and last its "_l"
 * table. The two property classes are looked up by name on every call, and a missing one raises a
 * KDException.
 */
package kd.bos.orm.datasync.agent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * 从实体元数据解析实体的表，以及各表在表结构树中的位置（父表、主键、层级）。
 */
public class CollectEntityTableUtil {

    /**
     * The main table's key alias, lower-cased, becomes the relation field of every table, entries
     * included. For the test entity rel_tree this gives t_rel_tree (fid, level 1), t_rel_treeentry
     * (fentryid, level 2, parent field fid) and t_rel_treeentry_b (fentryid, level 3, parent field
     * fentryid).
     */
    public static Set<TableInfo> collectEntityTables(String entityNumber) {
        Class<?> entryProp = forName("kd.bos.entity.property.EntryProp");
        Class<?> muliLangTextProp = forName("kd.bos.entity.property.MuliLangTextProp");
        DynamicObjectType entityType = DataCacheReader.get().getDataEntityType(entityNumber);
        String relationField = entityType.getPrimaryKey().getAlias().toLowerCase();
        Map<String, TableInfo> tables = new LinkedHashMap<>(10);
        // With no parent the main table gets level 1, and its primary key equals the relation
        // field.
        TableInfo mainTable = addTable(tables, entityType.getAlias().toLowerCase(), entityType.getName(), relationField,
                relationField, null);
        boolean hasMultiFiled = false;
        for (DynamicProperty p : entityType.getProperties()) {
            if (entryProp.isInstance(p)) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) p).getItemType();
                String alias = itemType.getAlias();
                // An entry whose item type has no alias is skipped whole, so neither its group
                // tables nor its "_l" table are added.
                if (alias == null || alias.length() == 0) {
                    continue;
                }
                TableInfo entryTable = addTable(tables, alias.toLowerCase(), p.getName(),
                        itemType.getPrimaryKey().getAlias().toLowerCase(), relationField, mainTable);
                addTableGroups(tables, entryTable, itemType, relationField);
                // Only the entry's own item properties are checked; the entry's "_l" table reuses
                // the entry's key and hangs under the entry, one level deeper.
                if (itemType.getProperties().stream().anyMatch(muliLangTextProp::isInstance)) {
                    addTable(tables, entryTable.getTableName() + "_l", entryTable.getName(), entryTable.getPrimaryKey(),
                            relationField, entryTable);
                }
            } else if (muliLangTextProp.isInstance(p)) {
                // The main table's "_l" table is added after the loop, once the main group tables
                // are in, so it comes last in the result.
                hasMultiFiled = true;
            }
        }
        addTableGroups(tables, mainTable, entityType, relationField);
        if (hasMultiFiled) {
            addTable(tables, mainTable.getTableName() + "_l", mainTable.getName(), relationField, relationField, mainTable);
        }
        // The map's insertion order carries over into the set.
        return new LinkedHashSet<>(tables.values());
    }

    /**
     * 分组字段存在表 <所属表>_<分组>，没有自己的主键，以所属表的主键为主键
     */
    private static void addTableGroups(Map<String, TableInfo> tables, TableInfo owner, DynamicObjectType type,
            String relationField) {
        for (DynamicProperty p : type.getProperties()) {
            String alias = p.getAlias();
            String tableGroup = p.getTableGroup();
            // Collection properties are left out because entries are handled by the caller;
            // properties without an alias or without a group add nothing. Several properties in
            // one group, such as two fields in group "a" of t_rel_tree, map to the single table
            // t_rel_tree_a.
            if (!(p instanceof DynamicCollectionProperty) && alias != null && alias.length() > 0 && tableGroup != null) {
                addTable(tables, owner.getTableName() + "_" + tableGroup.toLowerCase(), owner.getName(),
                        owner.getPrimaryKey(), relationField, owner);
            }
        }
    }

    private static TableInfo addTable(Map<String, TableInfo> tables, String tableName, String name, String primaryKey,
            String relationField, TableInfo parent) {
        // For an existing name, computeIfAbsent returns the earlier TableInfo unchanged and
        // ignores the name, key and parent given now.
        return tables.computeIfAbsent(tableName, k -> {
            TableInfo info = new TableInfo(k, relationField);
            info.setName(name);
            info.setPrimaryKey(primaryKey);
            info.setLevel(parent == null ? 1 : parent.getLevel() + 1);
            if (parent != null) {
                info.setParenttable(parent.getTableName());
                info.setParentfield(parent.getPrimaryKey());
            }
            return info;
        });
    }

    private static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as a KDException that carries the class name.
            throw new KDException(e, BosErrorCode.findPropertyFailed, new Object[]{className + " not found"});
        }
    }
}
