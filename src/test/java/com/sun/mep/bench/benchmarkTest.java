/*
 * Checks that parseArgs splits at each single space, so two spaces give an empty token between
 * them and an empty string gives no tokens.
 */
package com.sun.mep.bench;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import com.hp.kXML.kxmlBenchmark;

public class benchmarkTest {

    @Test
    public void parseArgsSplitsOnEverySingleSpace() {
        benchmark b = new kxmlBenchmark();
        assertArrayEquals(new String[] {"a", "b"}, b.parseArgs("a b"));
        assertArrayEquals(new String[] {"a", "", "b"}, b.parseArgs("a  b"));
        assertArrayEquals(new String[0], b.parseArgs(""));
    }
}
