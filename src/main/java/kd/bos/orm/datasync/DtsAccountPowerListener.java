package kd.bos.orm.datasync;

import kd.bos.dc.api.model.Account;

/**
 * Called by DtsAccountPower when an account's DTS flag turns on or off, or when a newly seen
 * account arrives enabled.
 */
public interface DtsAccountPowerListener {

	/**
	 * 租户开启
	 * @param account
	 */
	public void enable(Account account);

	/**
	 * 租户关闭
	 * @param account
	 */
	public void disable(Account account);

}
