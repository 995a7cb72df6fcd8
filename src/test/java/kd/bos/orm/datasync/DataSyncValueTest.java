/*
 * Tests the data-sync value objects: an insert value that takes its table and entity keys and its
 * id lists from the column array and row arrays, an update value whose entity key, key name and
 * ids fall back to the table ones until set, and a constructor that refuses any gid generator
 * other than redis. The test that sets the generator property clears it again so the other tests
 * are unaffected.
 */
package kd.bos.orm.datasync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.exception.KDException;
import kd.bos.orm.datasync.gid.Gid;

class DataSyncValueTest {

    /**
     * The column indexes 0, 1 and 2 match the positions of the values in the row arrays of the
     * first test.
     */
    private static final DbMetadataColumn entryId = new DbMetadataColumn("fentryid", Types.BIGINT, 0);
    private static final DbMetadataColumn id = new DbMetadataColumn("fid", Types.BIGINT, 1);
    private static final DbMetadataColumn qty = new DbMetadataColumn("fqty", Types.INTEGER, 2);

    @Test
    void insertValueTakesKeysAndIdsFromColumnsAndRows() {
        InsertDataSyncValue value = new InsertDataSyncValue("t_val_billentry", "val_bill", false);
        value.setRows(Arrays.asList(new Object[]{11L, 1L, 5}, new Object[]{12L, 1L, 6}));
        // The key names are given in upper case and are kept as given, while the resolved key
        // columns carry the lower-case column names (checked just below).
        value.setColumnsLs(new DbMetadataColumn[]{entryId, id, qty}, "FENTRYID", "FID");

        assertArrayEquals(new Object[]{"fentryid", "fid", "fqty"}, value.getColumnsLs().stream().map(ColumnInfo::getFiledName).toArray());
        assertEquals(Arrays.asList("FENTRYID", "fentryid", "FID", "fid"), Arrays.asList(value.getTablePkFieldStr(),
                value.getTablePkField().getFiledName(), value.getEntitPkFieldStr(), value.getEntityPkField().getFiledName()));
        // Table ids come from column 0 of each row (11, 12) and entity ids from the fid column (1,
        // 1), so a repeated entity id is kept once per row.
        assertEquals(Arrays.asList(11L, 12L), value.getTableOids());
        assertEquals(Arrays.asList(1L, 1L), value.getEntityOids());
        // A value of another kind on another table gets a different gid.
        assertNotEquals(value.getGid(), new DeleteDataSyncValue("t_val_bill", "val_bill").getGid());
    }

    @Test
    void updateValueEntityKeyAndIdsDefaultToTheTables() {
        UpdateDataSyncValue value = new UpdateDataSyncValue("t_val_bill", "val_bill", false);
        value.setColumnsLs(new DbMetadataColumn[]{id});
        // addColumn appends to the list set just before, giving two columns.
        value.addColumn(qty);
        List<Object> ids = Arrays.asList(1L, 2L);
        value.setTableOids(ids);
        value.setTablePkField(id);
        value.setTablePkFieldStr("fid");
        assertEquals(2, value.getColumnsLs().size());
        // The entity key, key name and ids were never set, so each getter returns its table
        // counterpart, the very same id list included.
        assertEquals(Arrays.asList(ids, "fid", "fid"), Arrays.asList(value.getEntityOids(), value.getEntitPkFieldStr(), value.getEntityPkField().getFiledName()));

        UpdateDataSyncValue entryValue = new UpdateDataSyncValue("t_val_billentry", "val_bill", false);
        // Once the entity side is set, the getters return it rather than the entry table's
        // fentryid key and ids.
        entryValue.setEntityPkField(id);
        entryValue.setEntityPkFieldStr("fid");
        entryValue.setEntityOids(Arrays.asList(1L));
        entryValue.setTableOids(ids);
        entryValue.setTablePkField(entryId);
        entryValue.setTablePkFieldStr("fentryid");
        assertEquals(Arrays.asList(Arrays.asList(1L), "fid", "fid"), Arrays.asList(entryValue.getEntityOids(), entryValue.getEntitPkFieldStr(), entryValue.getEntityPkField().getFiledName()));
    }

    @Test
    void gidGeneratorOtherThanRedisIsRefused() {
        // The property must be set before the constructor runs, because the constructor is what
        // throws.
        System.setProperty(Gid.DTS_GID_TYPE_STR, "snowflake");
        try {
            assertThrows(KDException.class, () -> new DeleteDataSyncValue("t_val_bill", "val_bill"));
        } finally {
            System.clearProperty(Gid.DTS_GID_TYPE_STR);
        }
    }
}
