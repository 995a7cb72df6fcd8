/*
 * Stand-in for the Kingdee platform class kd.bos.db.DB: plain JDBC on one database for every route,
 * H2 in memory unless the system property db.url names another. On its first connection it runs the
 * project's schema (t_dts_schema.sql on the classpath) and creates the view KSQL_USERCOLUMNS of the
 * platform's KSQL layer. A statement runs in the thread's transaction of kd.bos.db.tx.TX, if any.
 * Not shipped with this library.
 */
package kd.bos.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.db.tx.TXHandle;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class DB {
    private static final String URL = System.getProperty("db.url", "jdbc:h2:mem:dts;DB_CLOSE_DELAY=-1");
    private static final AtomicLong globalId = new AtomicLong(System.currentTimeMillis());
    private static boolean schemaCreated;

    public static synchronized Connection connect() throws Exception {
        Connection con = DriverManager.getConnection(URL);
        if (!schemaCreated) {
            try (InputStream in = DB.class.getResourceAsStream("/t_dts_schema.sql");
                 Statement st = con.createStatement()) {
                String script = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                for (String sql : script.split(";")) {
                    if (!sql.trim().isEmpty()) {
                        st.execute(sql);
                    }
                }
                st.execute("CREATE OR REPLACE VIEW KSQL_USERCOLUMNS(KSQL_COL_TABNAME, KSQL_COL_NAME) AS"
                        + " SELECT LOWER(TABLE_NAME), LOWER(COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS");
            }
            schemaCreated = true;
        }
        return con;
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, ps -> {
            setParams(ps, params);
            return handler.handle(ps.executeQuery());
        });
    }

    public static int execute(DBRoute route, String sql, Object[] params) {
        return run(sql, ps -> {
            setParams(ps, params);
            return ps.executeUpdate();
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(sql, ps -> {
            for (Object[] params : paramsList) {
                setParams(ps, params);
                ps.addBatch();
            }
            return ps.executeBatch();
        });
    }

    public static long genGlobalLongId() {
        return globalId.incrementAndGet();
    }

    public static long[] genGlobalLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = genGlobalLongId();
        }
        return ids;
    }

    private interface StatementWork<T> {
        T run(PreparedStatement ps) throws Exception;
    }

    private static <T> T run(String sql, StatementWork<T> work) {
        Connection tx = TXHandle.current();
        try (Connection own = tx == null ? connect() : null;
             PreparedStatement ps = (tx == null ? own : tx).prepareStatement(sql)) {
            return work.run(ps);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    private static void setParams(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }
}
