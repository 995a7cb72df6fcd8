/* Stand-in for the Kingdee platform class kd.bos.db.tx.TX: statements of kd.bos.db.DB auto-commit, so a new transaction is only a handle to close. Not shipped with this library. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
