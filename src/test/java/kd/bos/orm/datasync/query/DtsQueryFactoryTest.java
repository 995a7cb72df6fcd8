/*
 * Checks when a full-text query is given for an entity: only for a working rule of business type
 * quicksearch. The rule's region is trimmed, and an empty region falls back to "quicksearch". A
 * rule in prepare status, a rule of another business type or no rule at all gives null.
 */
package kd.bos.orm.datasync.query;

import static kd.bos.orm.datasync.DtsTestData.insertConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.datasync.DtsTestData;

class DtsQueryFactoryTest {

    @BeforeAll
    static void setUp() {
        for (String entity : new String[]{"fq_region", "fq_default", "fq_prepare", "fq_other"}) {
            DtsTestData.registerEntity(entity);
        }
        // The region is stored with spaces around it, and the query reports it trimmed as es3.
        insertConfig("fq_region", "fulltext", " es3 ", "working", "quicksearch");
        // An empty region gives a query on the region "quicksearch".
        insertConfig("fq_default", "fulltext", "", "working", "quicksearch");
        // These rules each fail one condition: the status is prepare, the business type is report,
        // and fq_other's rule is still working but in region es5.
        insertConfig("fq_prepare", "fulltext", "es4", "prepare", "quicksearch");
        insertConfig("fq_other", "fulltext", "es5", "working", "report");
    }

    @BeforeEach
    void context() {
        DtsTestData.setContext("acct_query");
    }

    @Test
    void workingQuicksearchRuleGivesAQueryOnItsRegion() {
        assertEquals("es3", DtsQueryFactory.getFullTextQuery("fq_region").getRegion());
        assertEquals("quicksearch", DtsQueryFactory.getFullTextQuery("fq_default").getRegion());
    }

    @Test
    void noQueryForANonWorkingRuleAnotherBusinessTypeOrNoRule() {
        assertNull(DtsQueryFactory.getFullTextQuery("fq_prepare"));
        assertNull(DtsQueryFactory.getFullTextQuery("fq_other"));
        assertNull(DtsQueryFactory.getFullTextQuery("fq_none"));
    }
}
