/*
 * Describes updated rows to sync, where the caller supplies key columns and key values directly
 * instead of having them derived from rows. Setting the table key, its name or its values also
 * fills the entity side while that side is still null, so a table without a separate entity key
 * uses its own key for both.
 */
package kd.bos.orm.datasync;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;

public class UpdateDataSyncValue extends UpsertDataSyncValue{
	/**
	 * 数据更新关键值
	 */
	private static final long serialVersionUID = 6408625411865394893L;
	
	public UpdateDataSyncValue(String tableName,String entityNumber,boolean isLocal){
		super(tableName, entityNumber,isLocal);
	}

	/**
	 * Example: for a main table, setTableOids alone leaves both lists pointing to one list;
	 * calling setEntityOids first keeps the entity list separate.
	 */
	public void setTableOids(List<Object> oids) {
		tableOids = oids;
		if(entityOids == null) {
			entityOids = oids;
		}
	}
	public void setColumnsLs(DbMetadataColumn[] columns) {
		ArrayList<ColumnInfo> columnsLs = new ArrayList<>();
		for (DbMetadataColumn column : columns) {
			ColumnInfo ci = new ColumnInfo();
			ci.setFiledName(column.getName());
			ci.setDbtype(column.getDbType());
			ci.setColumnIndex(column.getColumnIndex());
			columnsLs.add(ci);
		}
		setColumnsLs(columnsLs);
	}
	
	
	/**
	 * Appends to the current list, so setColumnsLs must have run first.
	 */
	public void addColumn(DbMetadataColumn column) {
			ColumnInfo ci = new ColumnInfo();
			ci.setFiledName(column.getName());
			ci.setDbtype(column.getDbType());
			ci.setColumnIndex(column.getColumnIndex());
			getColumnsLs().add(ci);
	}
	public void setTablePkField(DbMetadataColumn primaryKey) {
		ColumnInfo ci = new ColumnInfo();
		ci.setFiledName(primaryKey.getName());
		ci.setDbtype(primaryKey.getDbType());
		ci.setColumnIndex(primaryKey.getColumnIndex());
		tablePkField = ci;
		if(entityPkField == null)
			entityPkField = ci;
	}
	public void setEntityPkField(DbMetadataColumn primaryKey) {
		ColumnInfo ci = new ColumnInfo();
		ci.setFiledName(primaryKey.getName());
		ci.setDbtype(primaryKey.getDbType());
		ci.setColumnIndex(primaryKey.getColumnIndex());
		entityPkField = ci;
	}
	
	/**
	 * The entity name is filled only if not yet set, so call setEntityPkFieldStr after this to
	 * override it.
	 */
	public void setTablePkFieldStr(String pk) {
		tablePkFieldStr = pk;
		if(entitPkFieldStr == null)
			entitPkFieldStr = pk;
	}
	
	public void setEntityPkFieldStr(String parentPk) {
		entitPkFieldStr = parentPk;
	}

	public void setEntityOids(List<Object> pids) {
		entityOids = pids;
	}
	
}
