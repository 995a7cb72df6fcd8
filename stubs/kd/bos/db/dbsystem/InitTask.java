/* Stand-in for the Kingdee platform interface kd.bos.db.dbsystem.InitTask: a task the platform runs when an account's database starts. Not shipped with this library. */
package kd.bos.db.dbsystem;

public interface InitTask {
    void init(String accountId);
}
