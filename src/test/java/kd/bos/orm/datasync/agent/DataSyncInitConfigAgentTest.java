/*
 * Tests the agent that publishes config changes to the sync-config queue. A send with raw rows
 * publishes the operation type in lower case, the ids, the rows, the columns as ColumnInfo objects
 * and the route key, and raises the config version. A send with a sync value publishes that value
 * under its own key with the route key, as a single message, and leaves the version unchanged.
 */
package kd.bos.orm.datasync.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.db.DBRoute;
import kd.bos.dts.DtsMsgSender;
import kd.bos.orm.datasync.ColumnInfo;
import kd.bos.orm.datasync.Constant;
import kd.bos.orm.datasync.DeleteDataSyncValue;
import kd.bos.orm.datasync.DtsTestData;
import kd.bos.orm.datasync.OperationType;

class DataSyncInitConfigAgentTest {

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_msg");
    }

    @Test
    void rowsAreSentToTheInitConfigQueueAndClearTheConfigCache() {
        long version = new SyncConfigVersion().getLastVersion();
        List<Object[]> rows = Collections.singletonList(new Object[]{7L, "DTS-7"});
        DbMetadataColumn[] columns = {new DbMetadataColumn("fid", Types.BIGINT, 0), new DbMetadataColumn("fnumber", Types.VARCHAR, 1)};
        // The single row and the two columns line up: fid (BIGINT, index 0) holds 7 and fnumber
        // (VARCHAR, index 1) holds "DTS-7".
        DataSyncInitConfigAgent.get().send(DBRoute.basedata, OperationType.UPDATE, Arrays.asList(7L), columns, rows);

        Map<String, Object> msg = DtsMsgSender.receive(Constant.mqSyncConfigQueueName);
        assertEquals(Arrays.asList("update", Arrays.asList(7L), rows, "basedata"),
                Arrays.asList(msg.get("optype"), msg.get("ids"), msg.get("data"), msg.get("routeKey")));
        @SuppressWarnings("unchecked")
        List<ColumnInfo> fields = (List<ColumnInfo>) msg.get("fields");
        // 12 is java.sql.Types.VARCHAR, and 1 is the column index given above.
        assertEquals("fnumber 12 1", fields.get(1).getFiledName() + " " + fields.get(1).getDbtype() + " " + fields.get(1).getColumnIndex());
        // Only the raw-row send raises the config version.
        assertTrue(new SyncConfigVersion().getLastVersion() > version);
    }

    @Test
    void aSyncValueIsSentWithItsRouteKey() {
        // The value is built before the version is read.
        DeleteDataSyncValue value = new DeleteDataSyncValue("t_msg_bill", "msg_bill");
        long version = new SyncConfigVersion().getLastVersion();
        DataSyncInitConfigAgent.get().send(DBRoute.base, OperationType.DELETE, value);

        Map<String, Object> msg = DtsMsgSender.receive(Constant.mqSyncConfigQueueName);
        assertEquals(Arrays.asList("delete", "base"), Arrays.asList(msg.get("optype"), msg.get("routeKey")));
        // The message holds the very instance that was sent.
        assertSame(value, msg.get(Constant.Keys.datasyncvalue));
        // The queue is empty afterwards, so the send produced one message.
        assertNull(DtsMsgSender.receive(Constant.mqSyncConfigQueueName));
        assertEquals(version, new SyncConfigVersion().getLastVersion());
    }
}
