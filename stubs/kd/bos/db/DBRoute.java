/* Stand-in for the Kingdee platform class kd.bos.db.DBRoute: a database route; here every route leads to the one database of kd.bos.db.DB. Not shipped with this library. */
package kd.bos.db;

public class DBRoute {
    public static final DBRoute base = new DBRoute("base");
    public static final DBRoute basedata = new DBRoute("basedata");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
