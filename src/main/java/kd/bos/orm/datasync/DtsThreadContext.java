/*
 * Flags the current thread as running an ORM-issued SQL request while the context is open, with
 * the same save-and-restore handling as DtsExcludeSyncContext, so nested use keeps the outer flag.
 */
package kd.bos.orm.datasync;

import kd.bos.thread.ThreadTruck;

/*
 * 标示当前线程的请求是ormsql
 */
public final class DtsThreadContext implements AutoCloseable{
	
	private static final String ORMSQLTAG = "ormsqltag";
	
	private Object outer;
	
	private DtsThreadContext() {
		start();
	}
	
	public static DtsThreadContext create() {
		return new DtsThreadContext();
	}
	
	public static boolean isOrmSql() {
		return Boolean.TRUE.equals(ThreadTruck.get(ORMSQLTAG));
	}

	/**
	 * Must be paired with end or close, or the flag stays on the thread.
	 */
	public void start() {
		outer = ThreadTruck.get(ORMSQLTAG);
		ThreadTruck.put(ORMSQLTAG, Boolean.TRUE);
	}

	public void end() {
		if (outer == null) {
			ThreadTruck.remove(ORMSQLTAG);
		} else {
			ThreadTruck.put(ORMSQLTAG, outer);
		}
	}

	@Override
	public void close() {
		end();
	}
}
