/*
 * Publishes initial-configuration change messages to the "dts" queue
 * kd.bos.service.dts.init_config_queue, routed by the DBRoute's route key. The row-based send
 * flattens column metadata, ids and rows into one map and then clears the current account's
 * DataSyncConfigCache so the next lookup reloads it. The DataSyncValue send only wraps that value
 * and leaves the cache alone.
 */
package kd.bos.orm.datasync.agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.db.DBRoute;
import kd.bos.orm.datasync.ColumnInfo;
import kd.bos.orm.datasync.DataSyncValue;
import kd.bos.orm.datasync.OperationType;
import kd.bos.orm.datasync.send.MessageSender;

public class DataSyncInitConfigAgent {
	private static DataSyncInitConfigAgent instance = new DataSyncInitConfigAgent();

	public static DataSyncInitConfigAgent get() {
		return instance;
	}
	
	public void send(DBRoute dbRoute,OperationType operationType,List<Object> pkls, DbMetadataColumn[] columns,List<Object[]> rows){
		// Each column keeps its name, database type and column index, so the receiver can line up
		// the values in each row.
		List<ColumnInfo> columnsLs = new ArrayList<>(columns.length);
		for(DbMetadataColumn column : columns){
			ColumnInfo ci = new ColumnInfo();
			ci.setFiledName(column.getName());
			ci.setDbtype(column.getDbType());
			ci.setColumnIndex(column.getColumnIndex());
			columnsLs.add(ci);
		}
		Map<String,Object> m = new HashMap<>(4);
		m.put("optype", operationType.getName());
		m.put("ids", pkls);
		m.put("fields", columnsLs);
		m.put("data", rows);
		MessageSender.get().send("dts", "kd.bos.service.dts.init_config_queue", m,dbRoute.getRouteKey());
		
		// Cleared after sending, through removeCache, which also bumps the shared configuration
		// version.
		DataSyncConfigCache.get().removeCache();

	}

	public void send(DBRoute dbRoute,OperationType operationType,DataSyncValue value){
		Map<String,Object> m = new HashMap<>(2);
		m.put("optype", operationType.getName());
		m.put("datasyncvalue",value);


		MessageSender.get().send("dts", "kd.bos.service.dts.init_config_queue", m,dbRoute.getRouteKey());
	}
}
