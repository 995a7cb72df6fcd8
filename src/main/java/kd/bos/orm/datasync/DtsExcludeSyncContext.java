/*
 * Marks the current thread so data sync is skipped while the context is open, meant for
 * try-with-resources; each context saves the prior thread value and puts it back on close.
 */
package kd.bos.orm.datasync;

import kd.bos.thread.ThreadTruck;

/*
 * 指定线程强制不进行数据同步操作
 */
public final class DtsExcludeSyncContext implements AutoCloseable{
	
	private static final String IS_DTS_EXCLUDE = "isDtsExclude";
	
	private Object outer;
	
	private DtsExcludeSyncContext() {
		start();
	}
	
	public static DtsExcludeSyncContext create() {
		return new DtsExcludeSyncContext();
	}
	
	public static boolean isExclude() {
		return Boolean.TRUE.equals(ThreadTruck.get(IS_DTS_EXCLUDE));
	}

	public void start() {
		outer = ThreadTruck.get(IS_DTS_EXCLUDE);
		ThreadTruck.put(IS_DTS_EXCLUDE, Boolean.TRUE);
	}

	public void end() {
		// Example: an inner context saw outer TRUE, so end restores TRUE; the outermost saw null,
		// so it removes the flag.
		if (outer == null) {
			ThreadTruck.remove(IS_DTS_EXCLUDE);
		} else {
			ThreadTruck.put(IS_DTS_EXCLUDE, outer);
		}
	}

	@Override
	public void close() {
		end();
	}
}
