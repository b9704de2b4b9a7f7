/*
 * Checks that ParseCmd.parse splits on blanks and tabs, skips leading, trailing and repeated ones,
 * returns the token count and leaves unused slots null.
 */
package com.hp.kXML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseCmdTest {

    @Test
    public void splitsOnBlanksAndTabsKeepingAOneCharacterLastToken() {
        String[] vect = new String[4];
        assertEquals(3, ParseCmd.parse(" doc\t/a.xml  2 ", vect));
        assertArrayEquals(new String[] {"doc", "/a.xml", "2", null}, vect);
        assertEquals(1, ParseCmd.parse("x", vect));
        assertEquals("x", vect[0]);
    }
}
