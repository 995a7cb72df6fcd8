/* Stand-in for the Kingdee platform class kd.bos.db.RequestContextInfo: the tenant and account of the current request. Not shipped with this library. */
package kd.bos.db;

import kd.bos.context.RequestContext;

public class RequestContextInfo {
    private final RequestContext rc;

    protected RequestContextInfo(RequestContext rc) {
        this.rc = rc;
    }

    public static RequestContextInfo get() {
        return new RequestContextInfo(RequestContext.get());
    }

    public String getTenantId() {
        return rc.getTenantId();
    }

    public String getAccountId() {
        return rc.getAccountId();
    }
}
