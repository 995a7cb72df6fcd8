/*
 * Serializable holder describing one column of a synced row: its field name, its position in each
 * row array and its numeric storage type, all filled through plain setters.
 */
package kd.bos.orm.datasync;

import java.io.Serializable;

public class ColumnInfo implements Serializable{
	/**
	 * 字段信息
	 */
	private static final long serialVersionUID = 1L;
	private String filedName;//字段名
	/**
	 * Index into each Object[] row; InsertDataSyncValue reads row[columnIndex] to pull key values
	 * out of the rows.
	 */
	private int columnIndex;//字段在row里的index
	private int dbtype;//字段的存储类型
	public String getFiledName() {
		return filedName;
	}
	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}
	public int getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public int getDbtype() {
		return dbtype;
	}
	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}
}
