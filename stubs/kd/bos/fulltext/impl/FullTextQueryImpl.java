/* Stand-in for the Kingdee platform class kd.bos.fulltext.impl.FullTextQueryImpl. Not shipped with this library. */
package kd.bos.fulltext.impl;

import kd.bos.fulltext.FullTextQuery;

public class FullTextQueryImpl implements FullTextQuery {
    private final String region;

    public FullTextQueryImpl(String region) {
        this.region = region;
    }

    @Override
    public String getRegion() {
        return region;
    }
}
