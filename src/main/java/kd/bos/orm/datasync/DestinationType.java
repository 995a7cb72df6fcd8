/*
 * Maps configuration strings to storage types; getType looks a string up in a shared map and
 * returns null for any unknown name.
 */
package kd.bos.orm.datasync;

import java.util.HashMap;

public enum DestinationType {
	/**
	 * 全文索引
	 */
	FULLTEXT("fulltext"),
	
	/**
	 * 业务数据库
	 */
	BUSINESSDB("businessdb");
	private String name = "";

	private static HashMap<String,DestinationType> map;

	DestinationType(String name) {
		this.name = name;
		// The map is filled from each constant's constructor, which runs before the static fields
		// are set, so getMap creates it lazily on first use.
		getMap().put(name, this);
	}

	public String getName() {
		return this.name;
	}

	private static synchronized HashMap<String,DestinationType> getMap() {
		if(map == null)
			map = new HashMap<String,DestinationType>(2);
		return map;
	}
	
	public static DestinationType getType(String name) {
		return map.get(name);
	}
}
