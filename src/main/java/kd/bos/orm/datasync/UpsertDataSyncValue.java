/*
 * Common state for inserts and updates: the row arrays, the column info, and for both the table
 * key and the entity key, the key column name, its column info and the list of key values.
 * Subclasses fill the protected fields, and the getters return them as stored.
 */
package kd.bos.orm.datasync;

import java.util.List;

public class UpsertDataSyncValue extends DataSyncValue{
	/**
	 * 新增或更新数据关键值
	 */
	private static final long serialVersionUID = 6408625411865394893L;
	
	public UpsertDataSyncValue(String tableName,String entityNumber,boolean isLocal){
		super(tableName, entityNumber,isLocal);
	}
	
	/**
	 * Each row is an Object[] indexed by ColumnInfo.getColumnIndex.
	 */
	private List<Object[]> rows;//存储的数据对象
	private List<ColumnInfo> columnsLs = null;//字段信息集合
	private String mainPKName;
	public List<Object[]> getRows() {
		return rows;
	}

	public void setRows(List<Object[]> rows) {
		this.rows = rows;
	}

	protected String entitPkFieldStr;//实体主键字段名
	protected List<Object> entityOids;//实体主键数组（对关联表来说，实体主键就是主表主键）
	protected ColumnInfo entityPkField;//实体主键字段
	
	protected String tablePkFieldStr;//表主键字段名
	protected List<Object> tableOids;//表主键数组 
	protected ColumnInfo tablePkField;//表主健字段

	public List<ColumnInfo> getColumnsLs() {
		return columnsLs;
	}

	public void setColumnsLs(List<ColumnInfo> columnsLs) {
		this.columnsLs = columnsLs;
	}

	public String getEntitPkFieldStr() {
		return entitPkFieldStr;
	}


	/**
	 * InsertDataSyncValue overrides this to build the list from rows; here it returns whatever a
	 * subclass stored, possibly null.
	 */
	public List<Object> getEntityOids() {
		return entityOids;
	}

	public ColumnInfo getEntityPkField() {
		return entityPkField;
	}
	
	public String getTablePkFieldStr() {
		return tablePkFieldStr;
	}

	public List<Object> getTableOids() {
		return tableOids;
	}

	public ColumnInfo getTablePkField() {
		return tablePkField;
	}

	public String getMainPKName() {
		return mainPKName;
	}

	public void setMainPKName(String mainPKName) {
		this.mainPKName = mainPKName;
	}

}
