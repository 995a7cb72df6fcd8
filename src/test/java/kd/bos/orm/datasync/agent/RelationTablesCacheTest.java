/*
 * Tests how an entity's table tree is built and stored in t_dts_table_config and its entry table,
 * with default tables (config type '1') collected from metadata and custom tables (type '0') added
 * by hand. The tests check each table's level, parent, key and parent field, that a flush rewrites
 * the defaults but keeps custom tables, that a failing flush leaves the old rows in place, and
 * that a second header row makes the defaults be rebuilt. Each test registers its own entity, so
 * their rows do not overlap.
 */
package kd.bos.orm.datasync.agent;

import static kd.bos.orm.datasync.DtsTestData.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.exception.KDException;
import kd.bos.orm.datasync.DtsTestData;

class RelationTablesCacheTest {

    /**
     * Counts an entity's table-config entries of one config type; callers may append further
     * conditions.
     */
    private static final String ENTRIES = "select count(*) from t_dts_table_config a join t_dts_table_config_entry b on a.fid=b.fid"
            + " where a.fentitynumber=? and b.fconfigtype=?";

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_rel");
    }

    @Test
    void defaultTablesAreWrittenAndLinkedToTheirParents() {
        // The registered entity spans five tables: t_rel_tree, its group table _a and _l table,
        // t_rel_treeentry and its group table _b.
        DtsTestData.registerEntity("rel_tree");
        // a multi-language field of the entry lives in the entry's own _l table
        ((DynamicCollectionProperty) DataCacheReader.get().getDataEntityType("rel_tree").getProperties().get(3))
                .getItemType().addProperty(new MuliLangTextProp("note", "fnote"));
        // The entry's new "_l" table makes six tables, and all six are written as type '1' rows
        // with a level above 0.
        assertEquals(6, RelationTablesCache.get().getEntityTableInfos("rel_tree").size());
        assertEquals(6, count(ENTRIES + " and b.flevel>0", "rel_tree", "1"));

        // A TreeMap makes the comparison independent of order; each value reads as level, parent
        // table, primary key and parent field.
        Map<String, String> tree = new TreeMap<>();
        RelationTablesCache.get().getMetaTableMap("rel_tree").forEach((name, t) -> tree.put(name, t.getLevel() + " "
                + (t.getParent() == null ? "-" : t.getParent().getTableName()) + " " + t.getPrimaryKey() + " " + t.getParentfield()));
        Map<String, String> expected = new TreeMap<>();
        expected.put("t_rel_tree", "1 - fid null");
        expected.put("t_rel_tree_a", "2 t_rel_tree fid fid");
        expected.put("t_rel_tree_l", "2 t_rel_tree fid fid");
        expected.put("t_rel_treeentry", "2 t_rel_tree fentryid fid");
        // The entry's group and "_l" tables take the entry's key fentryid as both their primary
        // key and their parent field, at level 3.
        expected.put("t_rel_treeentry_b", "3 t_rel_treeentry fentryid fentryid");
        expected.put("t_rel_treeentry_l", "3 t_rel_treeentry fentryid fentryid");
        assertEquals(expected, tree);
        assertTrue(RelationTablesCache.get().getEntityTable("rel_tree").stream().anyMatch(t -> t.getTableName().equals("t_rel_treeentry_l")));
    }

    @Test
    void customTablesAreKeptThroughFlush() {
        DtsTestData.registerEntity("rel_custom");
        RelationTablesCache cache = RelationTablesCache.get();
        // The first lookup writes the five default rows; the custom type '0' row is then added
        // under the same header with sequence 9.
        cache.getEntityTableInfos("rel_custom");
        DB.execute(DBRoute.basedata, "insert into t_dts_table_config_entry(fid,fentryid,fseq,frelationtable,frelationfield,fconfigtype)"
                + " select fid,?,9,'t_rel_custom_ext','fid','0' from t_dts_table_config where fentitynumber=?", new Object[]{DB.genGlobalLongId(), "rel_custom"});

        // After the flush the custom row is still there, the five defaults are rewritten, and the
        // custom table hangs under the main table at level 2 with key fid.
        cache.flushRelationTables("rel_custom");
        assertEquals(1, count(ENTRIES, "rel_custom", "0"));
        assertEquals(5, count(ENTRIES, "rel_custom", "1"));
        MetaTable custom = cache.getMetaTableMap("rel_custom").get("t_rel_custom_ext");
        assertEquals("t_rel_custom 2 fid", custom.getParent().getTableName() + " " + custom.getLevel() + " " + custom.getPrimaryKey());

        // a flush whose insert fails (a table name too long for its column) keeps the old config
        DataCacheReader.get().getDataEntityType("rel_custom").addProperty(new DynamicProperty("memo", "fmemo",
                "group_with_a_name_far_longer_than_the_one_hundred_characters_that_the_table_config_column_can_hold"));
        assertThrows(KDException.class, () -> cache.flushRelationTables("rel_custom"));
        assertEquals(1, count(ENTRIES, "rel_custom", "0"));
        assertEquals(5, count(ENTRIES, "rel_custom", "1"));
    }

    @Test
    void aSecondConfigRowMakesTheDefaultTablesBeRebuilt() {
        DtsTestData.registerEntity("rel_dup");
        RelationTablesCache cache = RelationTablesCache.get();
        cache.getEntityTableInfos("rel_dup");
        long staleId = DB.genGlobalLongId();
        DB.execute(DBRoute.basedata, "insert into t_dts_table_config(fid,fentitynumber) values(?,?)", new Object[]{staleId, "rel_dup"});
        // A second header for the same entity holds a type '1' entry for a table the metadata does
        // not give.
        DB.execute(DBRoute.basedata, "insert into t_dts_table_config_entry(fid,fentryid,fseq,frelationtable,frelationfield,fconfigtype)"
                + " values(?,?,1,'t_rel_stale','fid','1')", new Object[]{staleId, DB.genGlobalLongId()});

        // The defaults come back without the stale table, a single header remains and five default
        // entries are written again.
        assertTrue(cache.getDefaultTableInfos("rel_dup").stream().noneMatch(t -> t.getTableName().equals("t_rel_stale")));
        assertEquals(1, count("select count(*) from t_dts_table_config where fentitynumber=?", "rel_dup"));
        assertEquals(5, count(ENTRIES, "rel_dup", "1"));
    }
}
