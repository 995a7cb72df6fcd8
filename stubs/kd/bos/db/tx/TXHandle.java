/* Stand-in for the Kingdee platform class kd.bos.db.tx.TXHandle: see TX. Closing the handle that started a transaction commits it, or rolls it back after markRollback. Not shipped with this library. */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {
    private static final ThreadLocal<Connection> current = new ThreadLocal<>();

    private final Connection outer;
    private Connection con;
    private boolean rollback;

    TXHandle(boolean begin) {
        outer = current.get();
        if (begin) {
            try {
                con = DB.connect();
                con.setAutoCommit(false);
            } catch (Exception e) {
                throw new KDException(e, BosErrorCode.sQL, e.getMessage());
            }
            current.set(con);
        }
    }

    /** The connection of the current thread's transaction, null outside one. */
    public static Connection current() {
        return current.get();
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (con == null) {
            return;
        }
        current.set(outer);
        try (Connection c = con) {
            if (rollback) {
                c.rollback();
            } else {
                c.commit();
            }
        } catch (SQLException e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }
}
