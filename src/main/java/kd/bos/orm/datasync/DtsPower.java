/*
 * Decides whether sync is enabled for a business type from two system properties: an on/off flag
 * and an optional account whitelist. Each type's whitelist is parsed once, cached, and replaced
 * whenever the configuration reports a change to its key.
 */
package kd.bos.orm.datasync;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.util.ConfigurationChangeListener;
import kd.bos.util.ConfigurationUtil;

public class DtsPower {
	private static final String DTS_BUSINESSTYPE_PRE = "dts.businesstype.%s.enable";
	private static final String DTS_BUSINESSTYPE_WHITE_LIST = "dts.businesstype.%s.whitelist";
	private static final Map<String,Set<String>> whiteList = new ConcurrentHashMap <>();
	
	public static boolean isBusinessTypeEnable(String businessType) {
		// A null or empty type falls back to default, so the dts.businesstype.default properties
		// are read.
		if(businessType==null || businessType.length()==0)
			businessType = "default";
		
		Set<String> WhiteAccountSet = whiteList.computeIfAbsent(businessType, k->{
			String whitelistKey = String.format(DTS_BUSINESSTYPE_WHITE_LIST, k);
			String whiteListStr = System.getProperty(whitelistKey);
			Set<String> accountSet = new HashSet<>();
			if(whiteListStr != null && whiteListStr.length()>0) {
				 // Entries may be separated by commas or semicolons; for example a1,a2;a3 yields
				 // three accounts.
				 String[] accountIds = whiteListStr.split(",|;");
				 for(String accountId : accountIds) {
					 accountSet.add(accountId);
				 }
			}
			
			// Registered once per type, inside computeIfAbsent; on change the listener rereads the
			// property and swaps in a new set.
			ConfigurationUtil.observeChange(whitelistKey, new ConfigurationChangeListener() {
				@Override
				public void onChange(Object key, Object newValue) {
					String whiteListStr = System.getProperty(whitelistKey);
					Set<String> newAccountSet = new HashSet<>();
					if(whiteListStr != null && whiteListStr.length()>0) {
						 String[] accountIds = whiteListStr.split(",|;");
						 for(String accountId : accountIds) {
							 newAccountSet.add(accountId);
						 }
					}					
					whiteList.put(k, newAccountSet);
				}				
			});
			return accountSet;
		});
		
		boolean businessTypeEnable = Boolean.parseBoolean(System.getProperty(String.format(DTS_BUSINESSTYPE_PRE, businessType),"true"));
		// An empty whitelist allows every account; otherwise the flag must be on and the current
		// request's account must be listed.
		if(WhiteAccountSet.isEmpty())
			return businessTypeEnable;
		else
			return businessTypeEnable && WhiteAccountSet.contains(RequestContext.get().getAccountId());
	}
}
