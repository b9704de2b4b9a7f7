/*
 * Runs kxmlBenchmark with a resource list, a script and a count of 1, and checks the messages it
 * writes to its log stream.
 */
package com.hp.kXML;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class kxmlBenchmarkTest {

    /**
     * The reference output is thrown away; only the log text is returned.
     */
    private static String log(String resources, String script) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        new kxmlBenchmark().run(new String[] {resources, script, "1"},
                                new PrintStream(new ByteArrayOutputStream()), new PrintStream(log));
        return log.toString();
    }

    @Test
    public void unknownCommandAndMissingResourceAreLogged() {
        assertTrue(log("/unknown.txt", "/unknown.txt").contains("unrecognized command"));
        // The list names a resource that cannot be loaded, and the log must name it.
        assertTrue(log("/kxml/script.txt /kxml/catalog.xml /kxml/item.xml /missing.xml", "/kxml/script.txt")
                   .contains("Couldn't find resource /missing.xml"));
    }
}
