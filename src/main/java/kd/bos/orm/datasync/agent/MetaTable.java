/*
 * Node of a tree of tables, each holding its table name and primary key, and for child tables also
 * the relation field and parent field that link it to its parent. The root constructor sets level
 * 1. The child constructor sets the parent's level plus one and registers the node in the parent's
 * children map under its table name, so a later child with the same name replaces the earlier one.
 * Children are exposed only as a read-only view.
 */
package kd.bos.orm.datasync.agent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 单据元数据表中心结构。
 */
public class MetaTable {

	private String tableName;
	private String primaryKey;
	private String relationField;
	private String parentfield;

	private MetaTable parent;
	private int level;
	private String configtype;
	/**
	 * Filled only by the child constructor; the getter returns an unmodifiable view, so callers
	 * cannot add children through it.
	 */
	private final Map<String, MetaTable> childrenTableMap = new HashMap<String, MetaTable>();

	public MetaTable(String tableName,String primaryKey) {
		super();
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.level=1;
	}
	/**
	 * The parent must be non-null, since its level is read and its children map is updated.
	 */
	public MetaTable(String tableName,String primaryKey,String relationField,String parentfield,MetaTable parent) {
		super();
		this.tableName = tableName;
		this.primaryKey = primaryKey;
		this.relationField=relationField;
		this.parentfield=parentfield;
		this.parent=parent;
		this.level=parent.getLevel()+1;
		parent.childrenTableMap.put(tableName, this);
	}
	public Map<String, MetaTable> getChildrenTableMap() {
		return Collections.unmodifiableMap(this.childrenTableMap);
	}
	public String getTableName(){
		return this.tableName;
	}
	public void setTableName(String tableName){
		this.tableName=tableName;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public String getRelationField() {
		return relationField;
	}
	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}
	public String getParentfield() {
		return parentfield;
	}
	public void setParentfield(String parentfield) {
		this.parentfield = parentfield;
	}
	public MetaTable getParent() {
		return parent;
	}
	/**
	 * Changes only this field; the children maps of the old and new parent and this node's level
	 * stay as they were.
	 */
	public void setParent(MetaTable parent){
		this.parent=parent;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getConfigtype() {
		return configtype;
	}
	public void setConfigtype(String configtype) {
		this.configtype = configtype;
	}

	public boolean hasChildren() {
		return !this.childrenTableMap.isEmpty();
	}
}
