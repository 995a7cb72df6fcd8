/* Stand-in for the Kingdee platform class kd.bos.db.tx.TXHandle: see TX. Not shipped with this library. */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    @Override
    public void close() {
    }
}
