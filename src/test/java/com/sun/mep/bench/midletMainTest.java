package com.sun.mep.bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        for (int i = 0; i < 200 && !(current instanceof Form); i++) {
            Thread.sleep(100);
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null)
                current = Display.getDisplay(midlet).getCurrent();
        }
        Form form = (Form) current;
        assertEquals("kXML benchmark", form.getTitle());
        assertEquals(6, form.size());

        // the MIDlet is the Runnable that Start hands to its thread
        ((Runnable) midlet).run();
        for (int i = 1; i <= 5; i++) {
            String score = ((StringItem) form.get(i)).getText();
            assertTrue(score, score.matches("\\d+"));
        }
    }
}
