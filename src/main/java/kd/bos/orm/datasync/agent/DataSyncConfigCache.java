/*
 * Keeps, per account, an in-memory map from entity number to the enabled data-sync configuration
 * rows read from t_dts_datasyncconfig, and answers destination-rule, full-text-field and
 * table-relation lookups from it. A marker key in a shared local memory cache shows whether the
 * map is loaded, and getConfig reloads the map whenever the marker is gone. At most every two
 * minutes getConfig also compares its local version with the one SyncConfigVersion reports and
 * drops the marker on a mismatch. removeCache drops the marker and bumps both versions. While
 * loading, table-to-entity links are pushed into RelationTablesCache, and the table lookups read
 * them back from there.
 */
package kd.bos.orm.datasync.agent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.datasync.ConfigureItemStatus;
import kd.bos.orm.datasync.DataSyncConfigItem;
import kd.bos.orm.datasync.DestinationTransRule;
import kd.bos.orm.datasync.DestinationType;
import kd.bos.orm.datasync.DtsExcludeSyncContext;
import kd.bos.orm.datasync.DtsPower;

public class DataSyncConfigCache {

	/**
	 * Shared by every account instance; it only holds the per-account marker keys, and their
	 * 300-second expiry is what makes getConfig reload periodically.
	 */
	private static LocalMemoryCache cache;

	private static Log logger = LogFactory.getLog(DataSyncConfigCache.class);

	/**
	 * One instance per account id taken from RequestContext.
	 */
	private static Map<String,DataSyncConfigCache> instances = new ConcurrentHashMap<>(2);

    /**
     * Minimum gap in milliseconds (120000) between two version checks in getConfig.
     */
    private static int hearttime = 1000 * 60 * 2;//2分钟检查一次版本号

    private SyncConfigVersion syncConfigVersion;

    /**
     * Last SyncConfigVersion value this instance has acted on; a different reported value means
     * the configuration must be reloaded.
     */
    private AtomicLong version = new AtomicLong(0);


    private long lastUpdateTimes = 0;

	/**
	 * Entity number to its config items; the reload path in getConfig replaces the whole map, so
	 * readers keep the old map until the swap.
	 */
	private Map<String, List<DataSyncConfigItem>> dataSyncConfigMap = new ConcurrentHashMap<>(16);


    static  {
    	try {
    		CacheConfigInfo cc = new CacheConfigInfo();
    		// At most 5000 entries, each living 300 seconds with time-to-live enabled.
    		cc.setMaxItemSize(5000);
    		cc.setTimeout(300);
    		cc.setTimeToLive(true);
    		cache = CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache("bos", "dts", cc);
    	} catch(Exception e) {
    		logger.error(e);
    	}
    }

    /**
     * Marker key, also used as its own value; the account id suffix keeps accounts apart in the
     * shared cache.
     */
    private final String hasInitConfig ;

    private String accountId;

    private DataSyncConfigCache() {
		this.hasInitConfig = "hasInitConfig";
    }

	/**
	 * Starts from the currently reported version and the current time, so the first version check
	 * happens two minutes after creation.
	 */
	private DataSyncConfigCache(String accountId) {
		this.accountId = accountId;
		this.hasInitConfig = "hasInitConfig"+this.accountId;
		this.syncConfigVersion = new SyncConfigVersion();
		lastUpdateTimes = System.currentTimeMillis();
		version.set(this.syncConfigVersion.getLastVersion());
	}

    /**
     * computeIfAbsent makes concurrent first calls for one account share a single instance.
     */
    public static DataSyncConfigCache get() {
    	String accountId = RequestContext.get().getAccountId();
		return instances.computeIfAbsent(accountId,v->new DataSyncConfigCache(v));
    }

    /**
     * Loads into the live map without clearing it first; callers that need a clean load clear it
     * beforehand.
     */
    public void initConfig() {
    	this.initConfig(this.dataSyncConfigMap);
    }

    /**
     * The query runs in a new transaction inside a DtsExcludeSyncContext, and rows are appended to
     * the given map. The marker is put only after the query succeeds; on any exception the error
     * is logged with the SQL and the marker stays absent, which is how getConfig tells a failed
     * load.
     */
    public void initConfig( final Map<String, List<DataSyncConfigItem>> dataSyncConfigMap) {
    	String sql = "select fid,fentitynumber,fentityfields,fdestinationtype,fregion,fmappingrule,fstatus,ftables,fbusinesstype from t_dts_datasyncconfig where fenable='1' "
    			+ " and fstatus in ('prepare','working','suspend')";
    	try (DtsExcludeSyncContext context = DtsExcludeSyncContext.create()) {
    		try (TXHandle h = TX.requiresNew()) {
    			DB.query(DBRoute.basedata, sql, new Object[0], new ResultSetHandler<Map<String, DataSyncConfigItem>>() {
    				public Map<String, DataSyncConfigItem> handle(ResultSet rs) throws Exception {
    					DataSyncConfigItem configItem = null;
    					try {
    						while ( rs.next()) {
								String bussinesstype = rs.getString("fbusinesstype");
								// Rows whose business type DtsPower reports as disabled are
								// skipped entirely.
								if (!DtsPower.isBusinessTypeEnable(bussinesstype)) {
									continue;
								}
    							configItem = new DataSyncConfigItem();
    							DestinationTransRule rule = new DestinationTransRule();
    							configItem.setDestinationRule(rule);
    							configItem.setId(rs.getLong("fid"));
    							configItem.setEntityNumber(rs.getString("fentitynumber"));
    							configItem.setEntityfields(rs.getString("fentityfields"));
    							rule.setType(DestinationType.getType(rs.getString("fdestinationtype")));
								rule.setRegion(getRegion(rs.getString("fregion")));
    							rule.setMappingrule(rs.getString("fmappingrule"));
								rule.setBusinessType(bussinesstype);
								configItem.setStatus(rs.getString("fstatus"));
    							String entityNumber=configItem.getEntityNumber();
								List<DataSyncConfigItem> ls = dataSyncConfigMap.get(entityNumber);
    							if (ls == null) {
    								ls = new ArrayList<>(2);
    								dataSyncConfigMap.put(entityNumber, ls);
									// Tables are registered only when an entity's list is first
									// created, so each entity's tables are registered once per
									// load even with several config rows.
									Set<String> tableNames = getTableNamesByEntityNumber(entityNumber);
									for(String tableName:tableNames) {
										RelationTablesCache.get().putTableNameEntityNumber(tableName, entityNumber);
									}
    							}
								ls.add(configItem);
    						}

							return null;
    					}catch (SQLException e) {
    						throw new KDException(e, BosErrorCode.sQL,
    								new Object[] { String.format("Error:%s", e.getMessage()) });
    					}
    				}

					// Trims each comma-separated part and drops empty ones, e.g. " a, ,b " becomes
					// "a,b"; null stays null.
					private String getRegion(String region) {
						if(region==null){
							return null;
						}
						String[] details=region.split(",");
						List<String> detailSet=new ArrayList<>();
						for(String detail:details){
							if(detail.trim().length()>0){
								detailSet.add(detail.trim());
							}
						}
						return detailSet.stream().collect(Collectors.joining(","));
					}
				});
    		}
			cache.put(hasInitConfig,hasInitConfig);
			// Creating the flag after the first successful load moves later reloads onto the
			// compareAndSet path in getConfig.
			configChangedStatus.computeIfAbsent(hasInitConfig,k-> new AtomicBoolean(false));
    	} catch (Exception e) {
			String msg = String.format("dtserror:%s;  sql:%s",e.getMessage(),sql) ;
			logger.error(msg, e);
    	}
    }
    /**
     * Per-marker reload flag; absent until the first successful load, and true while one thread is
     * reloading.
     */
    private Map<String,AtomicBoolean> configChangedStatus = new ConcurrentHashMap<>(8);
    private List<DataSyncConfigItem> getConfig(String entityNumber) {
    	long currentTimes = System.currentTimeMillis();
    	// Example: if the local version is 5 and SyncConfigVersion reports 6, the marker is
    	// removed, the local version becomes 6 and the reload below follows.
    	if(currentTimes - lastUpdateTimes > hearttime) {
			lastUpdateTimes = currentTimes;
			long lastVersion = -1;
			if(version.get() != (lastVersion = this.syncConfigVersion.getLastVersion())) {
				//触发清除缓存事件
				doRemoveCache();
				version.set(lastVersion);
			}
		}

    	// The marker is missing after expiry, after removeCache or before any load.
    	if(!cache.contains(hasInitConfig)) {
			AtomicBoolean isGettingConfig = configChangedStatus.get(hasInitConfig);
    		if(isGettingConfig!=null){
				//只有一个线程重新加载配置，其余线程使用当前数据
				if(isGettingConfig.compareAndSet(false, true)){
					try {
						Map<String, List<DataSyncConfigItem>> _dataSyncConfigMap = new ConcurrentHashMap<>(16);
						this.initConfig(_dataSyncConfigMap);
						if (cache.contains(hasInitConfig)) {
							//加载失败时保留当前配置
							this.dataSyncConfigMap = _dataSyncConfigMap;
						}
					}finally {
						isGettingConfig.set(false);
					}
				}
            } else {
				// First-load path: synchronized with a second marker check, so only one thread
				// loads and the rest return the loaded map. During an upgrade the marker is set
				// without loading, so callers get the current map until it expires.
				synchronized (this) {
					if(!cache.contains(hasInitConfig)) {
						if(UpgraderStatus.status.isUpgradering()){
							//升级过程中不同步数据
							cache.put(hasInitConfig,hasInitConfig);
						}else {
							dataSyncConfigMap.clear();
							this.initConfig();
						}
					}else {
						return this.dataSyncConfigMap.get(entityNumber);
					}
				}
			}
		}
    	return this.dataSyncConfigMap.get(entityNumber);
	}

	/**
	 * Forces a reload on this instance's next getConfig; both versions are incremented, so the
	 * local comparison stays equal while the value reported by SyncConfigVersion changes.
	 */
	public void removeCache() {
		doRemoveCache();
		incVersion();
	}

	/**
	 * The entity number is not used; the whole account configuration is dropped.
	 */
	public void removeCache(String entityNumber) {
		doRemoveCache();
		incVersion();
	}

	private void doRemoveCache() {
		cache.remove(new String[]{this.hasInitConfig});
	}



	private void incVersion() {
		this.version.incrementAndGet();
		this.syncConfigVersion.incVersion();
	}

    public DestinationTransRule[] getEntitySyncDestinationType(String entityNumber) {
		return getDestinationType(entityNumber,false);
    }
    public DestinationTransRule[] getWorkingDestinationType(String entityNumber) {
		return getDestinationType(entityNumber,true);
    }

    /**
     * Rules come back in item order; with isOnlyWorking only items whose status is working count,
     * and an empty array is returned when nothing matches.
     */
    private DestinationTransRule[] getDestinationType(String entityNumber,boolean isOnlyWorking) {
		List<DataSyncConfigItem> items = this.getConfig(entityNumber);
		List<DestinationTransRule> dtype =  new ArrayList<>();
		if (items != null && items.size() > 0) {
			items.forEach(v->{
				DestinationTransRule rule = v.getDestinationRule();
				if(isOnlyWorking){
					if(ConfigureItemStatus.working==v.getStatus()){
						dtype.add(rule);
					}
				}else {
					dtype.add(rule);
				}
			});
		}

		return dtype.toArray(new DestinationTransRule[0]);
	}

	/**
	 * Returns null when the table maps to no entity, and an empty array when the entity has no
	 * config.
	 */
	public DestinationTransRule[] getTransRuleByTableName(String tableName) {
		String entityNumber=getEntityNumberByTableName(tableName);
		if(entityNumber==null){
			return null;
		}
    	return this.getEntitySyncDestinationType(entityNumber);
    }

	/**
	 * True as soon as any rule for the table's entity targets BUSINESSDB.
	 */
	public boolean isContainBDSyncRule(String tableName) {
    	DestinationTransRule[] rules = getTransRuleByTableName(tableName);
    	if(rules!=null){
    		for(DestinationTransRule rule:rules){
    			if(rule.getType()== DestinationType.BUSINESSDB){
    				return true;
				}
			}
		}
    	return false;
    }

	/**
	 * Table-to-entity links are only registered during a load, so a missing marker triggers
	 * getConfig first, called just for that side effect. The table name is lowercased for the
	 * lookup.
	 */
	public String getEntityNumberByTableName(String tableName) {
    	if(tableName==null){
    		return null;
		}
		if(!cache.contains(this.hasInitConfig)){
			//初始化配置
			this.getConfig(tableName);
		}

		return RelationTablesCache.get().getEntityNumberByTableName(tableName.toLowerCase());
	}


	/**
	 * 获取实体字段
	 * 1.通过实体名称找寻到实体的配置项
	 * 2.筛选配置的同步目标为索引方式
	 * @param entityName
	 * @return String entityFields
	 */
	public String getFieldsByEntityName(String entityName) {
		if (entityName == null || "".equals(entityName)) {
			//实体名称为空，
			return null;
		}

		List<DataSyncConfigItem> dataSyncConfigItems = getConfig(entityName.toLowerCase());
		if (dataSyncConfigItems == null || dataSyncConfigItems.isEmpty()) {
			//没有找到实体项目
			return null;
		}

		// The first FULLTEXT item in list order decides the result.
		for (DataSyncConfigItem dataSyncConfigItem : dataSyncConfigItems) {
			if (DestinationType.FULLTEXT ==
					dataSyncConfigItem.getDestinationRule().getType()) {
				//目标类型为全文索引时，再获取实体字段设置项，
				// 并直接返回
				return dataSyncConfigItem.getEntityfields();
			}
		}
		return null;
	}

	/**
	 * 根据分组标识获取配置
	 * @param entityName
	 * @param region
	 * @return
	 */
	public String getFieldsByEntityName(String entityName,String region) {
		if (entityName == null || "".equals(entityName)) {
			//实体名称为空，
			return null;
		}

		// The entity name is lowercased before the lookup, as in the single-argument overload.
		List<DataSyncConfigItem> dataSyncConfigItems = getConfig(entityName.toLowerCase());
		if (dataSyncConfigItems == null || dataSyncConfigItems.isEmpty()) {
			//没有找到实体项目
			return null;
		}

		for (DataSyncConfigItem dataSyncConfigItem : dataSyncConfigItems) {
			// Region is compared case-insensitively with the normalized region from getRegion;
			// region must be non-null once a FULLTEXT item is reached.
			if (DestinationType.FULLTEXT ==
					dataSyncConfigItem.getDestinationRule().getType()&&region.equalsIgnoreCase(dataSyncConfigItem.getDestinationRule().getRegion())) {
				//目标类型为全文索引时，再获取实体字段设置项，
				// 并直接返回
				return dataSyncConfigItem.getEntityfields();
			}
		}
		return null;
	}
	public Set<String> getTableNamesByEntityNumber(String entityNumber) {
		return RelationTablesCache.get().getTableNamesByEntityNumber(entityNumber);
	}

	public Set<TableInfo> getEntityTableInfos(String entityNumber) {
		return RelationTablesCache.get().getEntityTableInfos(entityNumber);
	}

	public Set<TableInfo> getDefaultTableInfosForPlugin(String entityNumber){
		return CollectEntityTableUtil.collectEntityTables(entityNumber);
	}

	/**
	 * Searches the entity's own tables first and then its relation tables, matching the table name
	 * case-insensitively; null when neither has it.
	 */
	public String getRelationField(String entityNumber,String tableName){
		for(TableInfo info:getEntityTableInfos(entityNumber)){
			if(info.getTableName().equalsIgnoreCase(tableName)){
				return info.getRelationField();
			}
		}
		for(TableInfo info:getRelationTableInfos(entityNumber)){
			if(info.getTableName().equalsIgnoreCase(tableName)){
				return info.getRelationField();
			}
		}
		return null;
	}
	/**
	 * Same search order and matching as getRelationField, returning the primary key instead.
	 */
	public String getPrimaryField(String entityNumber,String tableName){
		for(TableInfo info:getEntityTableInfos(entityNumber)){
			if(info.getTableName().equalsIgnoreCase(tableName)){
				return info.getPrimaryKey();
			}
		}
		for(TableInfo info:getRelationTableInfos(entityNumber)){
			if(info.getTableName().equalsIgnoreCase(tableName)){
				return info.getPrimaryKey();
			}
		}
		return null;
	}
	public Set<TableInfo> getRelationTableInfos(String entityNumber) {
		return RelationTablesCache.get().getRelationTableInfos(entityNumber);
	}

	/**
	 * True only when the table belongs to the relation tables of the entity it maps to.
	 */
	public boolean isRelationtable(String tableName) {
    	String entityNumber = getEntityNumberByTableName(tableName);
    	if(entityNumber!=null){
    		Set<TableInfo> tableInfos = getRelationTableInfos(entityNumber);
    		for(TableInfo info : tableInfos){
    			if(info.getTableName().equalsIgnoreCase(tableName)){
    				return true;
				}
			}
		}

    	return false;
	}
}
