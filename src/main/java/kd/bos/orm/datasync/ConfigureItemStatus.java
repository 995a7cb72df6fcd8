/*
 * Enumerates the lifecycle states of a sync configuration item and maps each state's string name
 * back to its constant, so stored status text can be turned into a status.
 */
package kd.bos.orm.datasync;

import java.util.HashMap;

public enum ConfigureItemStatus {
	/**
	 * 预备状态
	 */
	prepare("prepare"),
	
	/**
	 * 预备出错状态
	 */
	prepareError("prepareError"),
	
	/**
	 * 正在同步状态
	 */
	working("working"),
	
	/**
	 * 停止同步状态
	 */
	stopped("stopped"),
	
	/**
	 * 单项挂起状态（后端出现错误，或者需要维护）
	 */
	suspend("suspend");
	
	private String name = "";

	private static HashMap<String,ConfigureItemStatus> map;

	/**
	 * Each constant registers itself while the enum initializes, before ordinary static fields are
	 * usable, which is why getMap creates the map lazily.
	 */
	ConfigureItemStatus(String name) {
		this.name = name;
		getMap().put(name, this);
	}

	public String getName() {
		return this.name;
	}

	private static synchronized HashMap<String,ConfigureItemStatus> getMap() {
		if(map == null)
			map = new HashMap<String,ConfigureItemStatus>(4);
		return map;
	}
	
	/**
	 * Returns null for a name that matches no constant, including one that differs only in case.
	 */
	public static ConfigureItemStatus getType(String name) {
		return map.get(name);
	}
}
