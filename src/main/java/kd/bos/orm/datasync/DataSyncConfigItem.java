/*
 * Mutable record for one sync configuration entry: which entity and fields to sync, the sync time,
 * the destination rule and the item's status.
 */
package kd.bos.orm.datasync;

public class DataSyncConfigItem {
	private long id;
	private String entityNumber;
	private String synctime;
	private String entityfields;
	/**
	 * Transient, so Java serialization drops it; it is only set from text through setStatus.
	 */
	private transient ConfigureItemStatus status;
	private DestinationTransRule destinationRule;
	public String getEntityNumber() {
		return entityNumber;
	}
	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}
	public String getSynctime() {
		return synctime;
	}
	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEntityfields() {
		return entityfields;
	}
	public void setEntityfields(String entityfields) {
		this.entityfields = entityfields;
	}
	public DestinationTransRule getDestinationRule() {
		return destinationRule;
	}
	public void setDestinationRule(DestinationTransRule destinationRule) {
		this.destinationRule = destinationRule;
	}
	public ConfigureItemStatus getStatus() {
		return status;
	}
	/**
	 * Converts the text through ConfigureItemStatus.getType, so an unknown name leaves status
	 * null; for example "working" maps to the working constant.
	 */
	public void setStatus(String status) {
		this.status = ConfigureItemStatus.getType(status);
	}
	
	

}
