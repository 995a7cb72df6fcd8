/*
 * Abstract base for one captured database change to sync: it names the table and entity, and at
 * construction stamps a global id from Gid and the current time.
 */
package kd.bos.orm.datasync;

import java.io.Serializable;

import kd.bos.orm.datasync.gid.Gid;

public abstract class DataSyncValue implements Serializable{
	/**
	 * 数据同步关键值
	 */
	private static final long serialVersionUID = 4960436683888449864L;
	private String tableName;//表名
	private String entityNumber;//实体编号（可能为空字符串）
	private long gid;//全局唯一id，一次数据库操作对应一个gid
	private boolean local;//是否单体环境
	private long timestap;//同步时间戳
	private int count;//同步重试计数
	
	public DataSyncValue(String tableName,String entityNumber,boolean isLocal){
		this.tableName=tableName;
		this.entityNumber=entityNumber;
		this.local=isLocal;
		// The gid and timestamp are fixed here and have no setters; only the retry count can
		// change afterwards.
		gid=Gid.get().genGid();
		timestap=System.currentTimeMillis();
	}
	
	public boolean isLocal(){
		return local;
	}
	
	public long getTimestap(){
		return timestap;
	}
	
	public String getTableName() {
		return tableName;
	}
	public String getEntityNumber() {
		return entityNumber;
	}
	public long getGid() {
		return gid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
