/* Stand-in for the Kingdee platform class kd.bos.db.tx.TX: transactions of kd.bos.db.DB on the current thread. requiresNew starts one on a connection of its own, required joins the thread's current one or starts one; outside a transaction statements auto-commit. Not shipped with this library. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle(true);
    }

    public static TXHandle required() {
        return new TXHandle(TXHandle.current() == null);
    }
}
