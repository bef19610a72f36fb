/*
 * Checks that Util.sortByValue with a limit of 2 keeps the two highest counts, highest first.
 */
package util;

import data.MultipleHMKeys;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UtilTest {

    @Test
    void sortByValueKeepsTheHighestCounts() {
        MultipleHMKeys a = new MultipleHMKeys(List.of("a")), b = new MultipleHMKeys(List.of("b")), c = new MultipleHMKeys(List.of("c"));
        // From the counts 1, 5 and 3, only b (5) and then c (3) remain, in that key order.
        Map<MultipleHMKeys, Long> sorted = Util.sortByValue(Map.of(a, 1L, b, 5L, c, 3L), 2);
        assertEquals(List.of(b, c), List.copyOf(sorted.keySet()));
    }
}
