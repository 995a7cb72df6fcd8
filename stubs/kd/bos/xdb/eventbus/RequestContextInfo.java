/* Stand-in for the Kingdee platform class kd.bos.xdb.eventbus.RequestContextInfo: the tenant and account of the current request. Not shipped with this library. */
package kd.bos.xdb.eventbus;

import kd.bos.context.RequestContext;

public class RequestContextInfo extends kd.bos.db.RequestContextInfo {

    private RequestContextInfo(RequestContext rc) {
        super(rc);
    }

    public static RequestContextInfo get() {
        return new RequestContextInfo(RequestContext.get());
    }
}
