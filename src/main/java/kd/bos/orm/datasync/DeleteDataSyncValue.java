/*
 * Describes a delete to sync: the base value plus the primary key values of the removed rows; the
 * two-argument constructor marks it as not local.
 */
package kd.bos.orm.datasync;

public class DeleteDataSyncValue extends DataSyncValue{
	/**
	 * 删除数据关键值
	 */
	private static final long serialVersionUID = 6408625411865394893L;
	
	public DeleteDataSyncValue(String tableName,String entityNumber){
		super(tableName, entityNumber,false);
	}
	
	public DeleteDataSyncValue(String tableName,String entityNumber,boolean isLocal){
		super(tableName, entityNumber,isLocal);
	}
	

	private Object[] oids;//要同步的pkid

	public Object[] getOids() {
		return oids;
	}

	public void setOids(Object[] oids) {
		this.oids = oids;
	}

}
