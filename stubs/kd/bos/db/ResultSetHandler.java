/* Stand-in for the Kingdee platform interface kd.bos.db.ResultSetHandler. Not shipped with this library. */
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
