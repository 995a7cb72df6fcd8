/*
 * Checks that the exclude-sync and ORM-SQL thread markers are set while their try-with-resources
 * objects are open and are cleared once the objects close.
 */
package kd.bos.orm.datasync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ThreadContextTest {

    @Test
    void markersAreSetInsideTheBlockAndClearedAfter() {
        // Both objects close at the end of the block, which clears their markers.
        try (DtsExcludeSyncContext exclude = DtsExcludeSyncContext.create();
             DtsThreadContext ormSql = DtsThreadContext.create()) {
            assertTrue(DtsExcludeSyncContext.isExclude());
            assertTrue(DtsThreadContext.isOrmSql());
        }
        assertFalse(DtsExcludeSyncContext.isExclude());
        assertFalse(DtsThreadContext.isOrmSql());
    }
}
