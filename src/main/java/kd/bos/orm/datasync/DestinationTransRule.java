/*
 * Holds one destination rule from the sync configuration: the storage type, the region group, the
 * mapping rule and the business type it serves, each set through its own setter.
 */
package kd.bos.orm.datasync;

public class DestinationTransRule {
	private DestinationType type;//目的存储类型
	private String region;//目的地分组
	private String mappingrule;//映射规则
	private String businessType;//业务类型
	public DestinationType getType() {
		return type;
	}
	public void setType(DestinationType type) {
		this.type = type;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setMappingrule(String mappingrule) {
		this.mappingrule = mappingrule;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
}
