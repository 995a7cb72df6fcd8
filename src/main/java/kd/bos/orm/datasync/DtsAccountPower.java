/*
 * Tracks, per tenant and account, whether data sync is switched on, and tells registered listeners
 * when an account's switch flips. A tenant listener registered at class load passes each changed
 * account first to notifyAccountDtsPower, which compares it with the stored flag, and then to
 * setAccountDtsPower, which stores the new flag. isAccountDtsEnable combines the global system
 * properties with that stored flag for the current request's account. All state is static and
 * shared across threads.
 */
package kd.bos.orm.datasync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.dts.exception.ExceptionLogger;
import kd.bos.instance.Instance;
import kd.bos.tenant.listener.TenantListener;
import kd.bos.tenant.listener.TenantListenerInfo;
import kd.bos.tenant.listener.TenantListenerManager;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异地数据中心的租户控制接口
 */
@SdkPublic
public class DtsAccountPower {

    private static final Logger logger = LoggerFactory.getLogger(DtsAccountPower.class);
    /**
     * Keyed by tenantId#accountId; a key that was never stored counts as disabled.
     */
    private static final Map<String, Boolean> accountDtsPower = new ConcurrentHashMap<>(8);
    private static final Map<String, DtsAccountPowerListener> listeners = new ConcurrentHashMap<>(1);
    /**
     * Sequence number for the diagnostic system properties written in smoke clusters.
     */
    private static AtomicInteger index;
    
    static {
        TenantListenerManager.addTenantListener(new TenantListener() {

            @Override
            public void onTenantAccountsRemoved(TenantListenerInfo tenantListenerInfo) {
            }

            @Override
            public void onTenantAccountsAdded(TenantListenerInfo tenantListenerInfo) {
            }

            @Override
            public void onTenantChanged(TenantListenerInfo tenantListenerInfo) {
                logger.info("DtsAccountPower.onTenantChanged");
                for (Account account : tenantListenerInfo.getAccountList()) {
                	// Notify must run before set: it compares the new flag against the stored one,
                	// so storing first would hide every change.
                	notifyAccountDtsPower(account);
                	setAccountDtsPower(account);
                }
            }
        }, 1000);    
        index = new AtomicInteger(0);
    }

    /**
     * 注册租户权限监听器
     * 
     * @param listener
     */
    @SdkInternal
    public static void registerListener(DtsAccountPowerListener listener) {
    	// Listeners are keyed by class name, so a second instance of the same class is ignored,
    	// and removeListener expects that class name.
    	String key = listener.getClass().getName();
        listeners.computeIfAbsent(key, k -> listener);
    }

    /**
     * 移除租户权限监听器
     * 
     * @param key
     */
    @SdkInternal
    public static void removeListener(String key) {
        listeners.remove(key);
    }


    /**
     * DTS是否开启 
     * @return
     */
    public static boolean isAccountDtsEnable() {
    	
    	RequestContext rc = RequestContext.get();
    	// Without a request context there is no account to check, so sync counts as off.
    	if(rc == null)
    		return false;
        if (isDtsEnable()) {
        	if(isAllAccountEnable())
        		return true;
        	else {
        		// Example: tenant t1 and account a1 look up key t1#a1; a missing key yields false.
        		String accountId = rc.getAccountId();
                String tenantId = rc.getTenantId();
                return accountDtsPower.getOrDefault(getAccountKey(tenantId, accountId), false); 
        	}
        }
        return false;
    }

    /**
     *  在 BOS 内部上同步租户信息时，调用此方法，由 BOS 内部接口
     */
    @SdkInternal
    public static synchronized void setAccountDtsPower(Account account) {
        String accountKey = getAccountKey(account.getTenantId(), account.getAccountId());
        // The exception is never thrown; it only captures the caller's stack for the warning log.
        Exception e = new Exception();
        logger.warn(String.format("setAccountDtsPower:[%s] = %s",accountKey,account.isDtsEnable()),e);
        // In clusters whose name contains smoke, each call is also kept as a system property named
        // by index, key and flag, holding the stack text.
        if(Instance.getClusterName().indexOf("smoke") >= 0)
        	System.setProperty(String.format("%s_setAccountDtsPower[%s]=%s",index.getAndIncrement(),accountKey,account.isDtsEnable()),
        				ExceptionLogger.getStack(e));
        accountDtsPower.put(accountKey, account.isDtsEnable());
    }

    private static void notifyAccountDtsPower(Account account) {
    	// Returns early when sync is globally off, so listeners hear of no change then.
    	if (!isDtsEnable())
			return;
        // 只有当租户的状态发生变化时才执行回调
        String accountKey = getAccountKey(account.getTenantId(), account.getAccountId());
        Boolean orign = accountDtsPower.get(accountKey);
        // With a stored flag, false to true calls enable, true to false calls disable, and an
        // unchanged flag calls nothing.
        if (orign != null) {
        	if(!orign && account.isDtsEnable()) {
            	logger.debug("DtsAccountPower account enable:" + accountKey);
                listeners.forEach((k,listener) -> listener.enable(account));
            }
            if(orign && !account.isDtsEnable()) {
            	logger.debug("DtsAccountPower account disable:" + accountKey);
                listeners.forEach((k,listener) -> listener.disable(account));
            }
    	}else {
    		// An account seen for the first time counts as a change only when it arrives enabled.
    		if(account.isDtsEnable()) {
                logger.debug("DtsAccountPower account enable for added:" + accountKey);
                listeners.forEach((k,listener) -> listener.enable(account));
    		}
    	}
    }
    
    private static String getAccountKey(String tenantId, String accountId) {
        return  tenantId + "#" + accountId;
    }
    
    private static boolean isDtsEnable() {
    	// Defaults to true; any value other than true, ignoring case, turns sync off globally.
    	return Boolean.parseBoolean(System.getProperty(Constant.DTS_SYNC_ENABLE, "true"));
    }
    
    private static boolean isAllAccountEnable() {
    	// An unset property means false.
    	return Boolean.getBoolean(Constant.DTS_SYNC_ALLACCOUNT);
    }
}
