/*
 * Shared constants for data sync: the message queue region and queue names, the configuration
 * entity name, the system-property keys that switch sync features, and the key names used in sync
 * messages.
 */
package kd.bos.orm.datasync;

public class Constant {
	public static final String mqRegion="dts";
	public static final String mqSyncQueueName="kd.bos.service.dts.sync_data_queue";
	public static final String dataSyscConfigEntity="data_sync_config";
	public static final String mqSyncConfigQueueName="kd.bos.service.dts.init_config_queue";
	public static final String DTS_QUERY_ENABLE = "dts.query.enable";//查询是否开启增量存储
	public static final String DTS_SYNC_ENABLE = "dts.sync.enable";//同步是否全局开启，默认true
	/**
	 * Read through Boolean.getBoolean, so only the text true, ignoring case, turns it on.
	 */
	public static final String DTS_SYNC_ALLACCOUNT = "dts.sync.allAccount.enable.fordev";//同步是否针对所有租户开启，仅限开发测试环境，默认false
    public static final String EMPTY_STRING = ""; 
    
	/**
	 * Key names for fields in sync message payloads; each value equals its own field name.
	 */
	public static class Keys{
	     public static final String destination = "destination";
	     public static final String optype = "optype";
	     public static final String tablename = "tablename";
	     public static final String fields = "fields";
	     public static final String pkfield = "pkfield";
	     public static final String ids = "ids";
	     public static final String data = "data";
	     public static final String entityNumber = "entityNumber";
	     public static final String datasyncvalue = "datasyncvalue";
	}
}
