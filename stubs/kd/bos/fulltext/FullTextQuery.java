/* Stand-in for the Kingdee platform interface kd.bos.fulltext.FullTextQuery: a full-text query on a region. Not shipped with this library. */
package kd.bos.fulltext;

public interface FullTextQuery {
    String getRegion();
}
