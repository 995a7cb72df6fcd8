/* Stand-in for the Kingdee platform class kd.bos.xdb.hint.NoShardingHint. Not shipped with this library. */
package kd.bos.xdb.hint;

public class NoShardingHint {
    public static String genNoShardingSQL(String sql) {
        return "/*nosharding*/ " + sql;
    }
}
