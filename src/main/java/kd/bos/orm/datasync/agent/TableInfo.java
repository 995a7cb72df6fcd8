/*
 * Plain data holder for one related table in an entity's sync configuration. It records the
 * table's name, the field that links it, its configuration type and display name, its primary key,
 * the parent table and parent field it hangs from, and its nesting level. It is filled through
 * setters or the two-argument constructor.
 */
package kd.bos.orm.datasync.agent;

/**
 * 实体关联表配置信息（t_dts_table_config_entry）。
 */
public class TableInfo {

	private String tableName;
	private String relationField;
	private String configtype;
	private String name;
	private String primaryKey;
	private String parenttable;
	private String parentfield;
	/**
	 * Stays 0 unless setLevel is called.
	 */
	private int level;

	public TableInfo() {
	}
	/**
	 * Sets only the table name and relation field; all other strings stay null and level stays 0.
	 */
	public TableInfo(String tableName,String relationField) {
		this.tableName = tableName;
		this.relationField = relationField;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRelationField() {
		return relationField;
	}
	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}
	public String getConfigtype() {
		return configtype;
	}
	public void setConfigtype(String configtype) {
		this.configtype = configtype;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public String getParenttable() {
		return parenttable;
	}
	public void setParenttable(String parenttable) {
		this.parenttable = parenttable;
	}
	public String getParentfield() {
		return parentfield;
	}
	public void setParentfield(String parentfield) {
		this.parentfield = parentfield;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
