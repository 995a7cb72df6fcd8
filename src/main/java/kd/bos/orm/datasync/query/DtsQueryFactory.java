/*
 * Finds a full-text query for an entity by scanning the working destination rules that
 * DataSyncConfigCache holds for it. The first rule of type FULLTEXT whose business type is
 * "quicksearch" yields a FullTextQueryImpl on that rule's region; otherwise the result is null.
 */
package kd.bos.orm.datasync.query;

import kd.bos.fulltext.FullTextQuery;
import kd.bos.fulltext.impl.FullTextQueryImpl;
import kd.bos.orm.datasync.DestinationTransRule;
import kd.bos.orm.datasync.DestinationType;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;

public class DtsQueryFactory {

    private final static String DESTINATION_DEFAULT_REGION = "quicksearch";

    /**
     * 从DTS 数据目的地获得指定实体的FullTextQuery
     * 
     * @param entityNumber entity number
     * @return FullTextQuery 如果未找到则返回null
     */
    public static FullTextQuery getFullTextQuery(String entityNumber) {
        // 从配置列表中获取目的存储引擎是全文索引的配置
        DestinationTransRule[] destinationRule = DataSyncConfigCache.get().getWorkingDestinationType(entityNumber);
        // A null or empty rule array skips the loop and ends in the null return.
        if (destinationRule != null && destinationRule.length > 0) {
            for (DestinationTransRule rule : destinationRule) {
                // The constant sits on the left, so a null business type gives false instead of
                // throwing; rules after the first match are never examined.
                if (DestinationType.FULLTEXT == rule.getType() && DESTINATION_DEFAULT_REGION.equals(rule.getBusinessType())) {
                    String region = rule.getRegion();
                    // A null or empty region falls back to "quicksearch", e.g. a rule with region
                    // "" builds FullTextQueryImpl("quicksearch").
                    if (region == null || region.length() == 0) {
                        region = DESTINATION_DEFAULT_REGION;
                    }
                    return new FullTextQueryImpl(region);
                }
            }
        }
        return null;

    }
}
