/*
 * Starts the MIDlet in a headless emulator, waits for its form, then drives runs by calling its
 * run method directly and checks the scores and the printed tables.
 */
package com.sun.mep.bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class midletMainTest {

    @Test
    public void startFillsTheFiveScores() throws Exception {
        Headless.main(new String[] {"com.sun.mep.bench.midletMain"});

        MIDlet midlet = null;
        Displayable current = null;
        // Polls every 100 ms, up to 200 times (about 20 seconds), until the MIDlet shows a Form.
        for (int i = 0; i < 200 && !(current instanceof Form); i++) {
            Thread.sleep(100);
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null)
                current = Display.getDisplay(midlet).getCurrent();
        }
        Form form = (Form) current;
        assertEquals("kXML benchmark", form.getTitle());
        // The form has six items, and the checks below read items 1 to 5 as the scores.
        assertEquals(6, form.size());

        // the MIDlet is the Runnable that Start hands to its thread
        ((Runnable) midlet).run();
        for (int i = 1; i <= 5; i++) {
            String score = ((StringItem) form.get(i)).getText();
            // After a run, each score must be a plain number.
            assertTrue(score, score.matches("\\d+"));
        }

        // Clear during a run brings Start back; the second run waits for the first
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out));
        Thread first = new Thread((Runnable) midlet), second = new Thread((Runnable) midlet);
        try {
            first.start();
            second.start();
            first.join();
            second.join();
        } finally {
            System.setOut(stdout);
        }
        // the emulator follows each line of the MIDlet with a tab-indented caller line
        String tables = out.toString().replaceAll("\t[^\n]*\n", "");
        // Ten whole blocks, five per run, must follow each other with nothing mixed in, so the two
        // threads' tables may not interleave.
        assertTrue(tables, tables.matches(
            "(-{36}\n?-\n[^\n]*\n[^\n]*\nkXML\\.+\\d+\nGRAND TOTAL\\.+\\d+\n-{36}\n?-\n){10}"));
    }
}
