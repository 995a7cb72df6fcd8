/*
 * Describes inserted rows to sync: it builds column info from metadata, picks out the table key
 * and entity key columns, and lazily extracts each key's values from the rows.
 */
package kd.bos.orm.datasync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;

public class InsertDataSyncValue extends UpsertDataSyncValue{
	/**
	 * 新加数据关键值
	 */
	private static final long serialVersionUID = 6408625411865394893L;
	
	public InsertDataSyncValue(String tableName,String entityNumber,boolean isLocal){
		super(tableName, entityNumber,isLocal);
	}
	
	/**
	 * A column matching PK, ignoring case, becomes the table key and also the entity key unless
	 * one is already set, while a match on entityPk always becomes the entity key. Example: PK fid
	 * and entityPk fparentid give table key fid and entity key fparentid; with the same name for
	 * both, both point to one column.
	 */
	public void setColumnsLs(DbMetadataColumn[] columns,String PK,String entityPk) {
		ArrayList<ColumnInfo> columnsLs = new ArrayList<>();
		for (DbMetadataColumn column : columns) {
			ColumnInfo ci = new ColumnInfo();
			ci.setFiledName(column.getName());
			ci.setDbtype(column.getDbType());
			ci.setColumnIndex(column.getColumnIndex());
			if(column.getName().equalsIgnoreCase(PK)) {
				tablePkField = ci;
				tablePkFieldStr = PK;
				if(entityPkField == null) {
					entityPkField = ci;
					entitPkFieldStr = PK;
				}
			}
			if(column.getName().equalsIgnoreCase(entityPk)) {
				entityPkField = ci;
				entitPkFieldStr = entityPk;
			}
			columnsLs.add(ci);
		}
		setColumnsLs(columnsLs);
	}
	
	/**
	 * Records which key lists are built, so each is extracted from the rows only on its first
	 * call.
	 */
	Map<String,List<Object>> hasInitEntityOids = new ConcurrentHashMap <>(1);
	@Override
	public List<Object> getEntityOids(){
		// Takes row[index] of the entity key column from every row; with no key column the list
		// stays empty. Rows must be set beforehand, since the result is cached.
		hasInitEntityOids.computeIfAbsent("EntityOids", k->{
			entityOids = new ArrayList<>();
			ColumnInfo cp = getEntityPkField();
			if(cp != null) {
				for(Object[] row : getRows()) {
					entityOids.add(row[cp.getColumnIndex()]);
				}
			}
			return entityOids;
		});
		return entityOids;
	}
	
	@Override
	public List<Object> getTableOids(){
		// Same as for entity keys, but using the table key column.
		hasInitEntityOids.computeIfAbsent("TableOids", k->{
			tableOids = new ArrayList<>();
			ColumnInfo cp = getTablePkField();
			if(cp != null) {
				for(Object[] row : getRows()) {
					tableOids.add(row[cp.getColumnIndex()]);
				}
			}
			return tableOids;
		});
		return tableOids;
	}
	
}
