/*
 * Runs the benchmark suite's entry point with stdout and stderr captured, and checks the score
 * table printed on stdout and the verbose results on stderr. The second test loads main through
 * its own class loader so that a different benchmark list is found first.
 */
package com.sun.mep.bench;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class mainTest {

    @Test
    public void oneVerboseRunPrintsTheTableAndTheResults() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        // The real streams are kept and restored in finally, so a failing run leaves later tests
        // printing normally.
        PrintStream stdout = System.out, stderr = System.err;
        System.setOut(new PrintStream(out));
        System.setErr(new PrintStream(err));
        try {
            new main().runBenchmarks(new String[] {"-r", "1", "-v"});
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        String table = out.toString(), results = err.toString();
        // (?s) lets .* cross lines, so anything may come first, but the output must end with the
        // kXML score line, the GRAND TOTAL line and a line of dashes.
        assertTrue(table, table.matches("(?s).*\nkXML\\.+\\d+\nGRAND TOTAL\\.+\\d+\n-+\n"));
        // With -v, the results go to stderr, and these strings fix the exact output of one run,
        // including the event counts.
        assertTrue(results, results.startsWith("Hashtable has 2 elements."));
        assertTrue(results, results.contains("document with 5 children"));   // cat: insert, then delete
        assertTrue(results, results.contains("document with 2 children"));   // tree
        assertTrue(results, results.contains("Results String: <title>XML &amp; Java</title>(null)\n"
            + "Text search for \"XML\" found \"XML & Java\"\n"
            + "Text search for \"Perl\" found \"(null)\"\n"
            + "<root><a2><a1>Leaf node text</a1><a1>Leaf node text</a1></a2>"
            + "<a2><a1>Leaf node text</a1><a1>Leaf node text</a1></a2></root>"
            + "Stats: startTags=7 EndTags=7 TextTags=3 WhiteSpace=13 Comments=1 DocTypes=1"
            + " EndDocs=1 ProcInstructions=1 Attributes=4\n"));
    }

    @Test
    public void anEntryWhoseClassIsMissingIsSkipped() throws Exception {
        // a class loader that finds badlist/benchlist.txt before the suite's own list
        URL list = getClass().getResource("/badlist/");
        // The location the compiled main class was loaded from, searched after the bad list
        // directory.
        URL classes = main.class.getProtectionDomain().getCodeSource().getLocation();
        // With a null parent, nothing is delegated to the test's own class loader, so main and the
        // list it reads come from these two URLs; the class is then distinct from main and is
        // reached only by reflection.
        Class c = new URLClassLoader(new URL[] {list, classes}, null).loadClass(main.class.getName());
        Method run = c.getDeclaredMethod("runBenchmarks", String[].class);
        // Lets the reflective call go through whatever access runBenchmarks has.
        run.setAccessible(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out));
        try {
            run.invoke(c.newInstance(), (Object) new String[] {"-r", "1"});
        } finally {
            System.setOut(stdout);
        }
        String table = out.toString();
        // The entry naming a missing class must print an Invalid benchmark name line, and kXML
        // must still run and be totalled after it.
        assertTrue(table, table.matches("(?s).*\nInvalid benchmark name:[^\n]*no.such.Bench\n"
            + "kXML\\.+\\d+\nGRAND TOTAL\\.+\\d+\n-+\n"));
    }
}
