/*
 * Checks RDB's life cycle: two batches for one key add up, and the store appears as one temp
 * directory entry until delete removes it. Writing after delete throws.
 */
package util.db;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RDBTest {

    private static int stores() {
        // Counts the entries in the system temp directory whose names start with
        // corpusAnalyzer_db, which are taken as RDB stores.
        return new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("corpusAnalyzer_db")).length;
    }

    @Test
    void batchesAddUpDeleteRemovesTheStoreAndALostStoreFails() throws Exception {
        int before = stores();
        RDB rdb = new RDB();
        rdb.writeBatch(Map.of("a", new AtomicLong(5)));
        rdb.writeBatch(Map.of("a", new AtomicLong(5)));
        // Two batches of 5 for the key a sum to 10.
        assertEquals(10, rdb.getDump().get("a").longValue());
        assertEquals(before + 1, stores());
        rdb.delete();
        assertEquals(before, stores());
        assertThrows(IllegalStateException.class, () -> rdb.writeBatch(Map.of("a", new AtomicLong(5))));
    }
}
