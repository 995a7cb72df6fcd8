/* Stand-in for the Kingdee platform class kd.bos.dataentity.metadata.database.DbMetadataColumn: a column of a table and its index in a row. Not shipped with this library. */
package kd.bos.dataentity.metadata.database;

public class DbMetadataColumn {
    private final String name;
    private final int dbType;
    private final int columnIndex;

    /**
     * @param dbType java.sql.Types
     */
    public DbMetadataColumn(String name, int dbType, int columnIndex) {
        this.name = name;
        this.dbType = dbType;
        this.columnIndex = columnIndex;
    }

    public String getName() {
        return name;
    }

    public int getDbType() {
        return dbType;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}
