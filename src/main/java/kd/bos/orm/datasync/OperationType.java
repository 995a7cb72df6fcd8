/*
 * Lists the kinds of change a sync value can carry and maps each lowercase name, such as delete,
 * back to its constant.
 */
package kd.bos.orm.datasync;

import java.util.HashMap;

public enum OperationType {
	/**
	 * 插入操作
	 */
	INSERT("insert"),
	
	/**
	 * 更新操作
	 */
	UPDATE("update"),
	
	/**
	 * 删除操作
	 */
	DELETE("delete"),
	
	/**
	 * 结构变更操作
	 */
	DDL("ddl");
	private String name = "";

	private static HashMap<String,OperationType> map;

	OperationType(String name) {
		this.name = name;
		// Constants register themselves during enum initialization, hence the lazily created map;
		// getType returns null for unknown names.
		getMap().put(name, this);
	}

	public String getName() {
		return this.name;
	}

	private static synchronized HashMap<String,OperationType> getMap() {
		if(map == null)
			map = new HashMap<String,OperationType>(4);
		return map;
	}
	
	public static OperationType getType(String name) {
		return map.get(name);
	}
}
