/*
 * Reads documents through an 8-character buffer, so tokens cross refills, and checks each event
 * type, the decoded text and that bad input throws.
 */
package org.kxml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {

    private static XmlParser parser(String xml) throws IOException {
        return new XmlParser(new StringReader(xml), 8); // a small buffer, refilled often
    }

    @Test
    public void givesEachKindOfEventWithEntitiesDecoded() throws IOException {
        XmlParser p = parser("<?xml version=\"1.0\"?><!DOCTYPE d [<!ELEMENT d ANY>]><!--c-->"
                             + "<d a=\"&lt;1&gt;\" b='&#65;'>x &amp; &#x42;&apos;&quot;<e/> </d>");
        // PI, doctype, comment, start d, text, start and end of e, whitespace, end d, then end of
        // document twice, since reading past the end keeps returning it.
        int[] types = {32, 2, 1, 64, 128, 64, 16, 256, 16, 8, 8};
        String[] texts = {"xml version=\"1.0\"", " d [<!ELEMENT d ANY>]", "c", null,
                          "x & B'\"", null, null, " ", null, null, null};
        for (int i = 0; i < types.length; i++) {
            // peek() must report the same event that read() then returns.
            assertEquals(types[i], p.peek().getType());
            ParseEvent ev = p.read();
            assertEquals("event " + i, types[i], ev.getType());
            if (types[i] != 64 && types[i] != 16)
                assertEquals(texts[i], ev.getText());
        }

        StartTag d = (StartTag) parser("<d a=\"&lt;1&gt;\" b='&#65;'/>").read();
        assertEquals(2, d.getAttributeCount());
        assertEquals("<1>", ((String[]) d.getAttributes().elementAt(0))[1]);
        assertEquals("A", ((String[]) d.getAttributes().elementAt(1))[1]);
    }

    @Test
    public void badInputThrows() throws IOException {
        // Mismatched end tag, unclosed element, unterminated attribute value, unterminated
        // comment, end tag with nothing open and unknown entity: each must throw before an
        // end-of-document event.
        String[] bad = {"<a><b></a>", "<a>text", "<a href=\"x", "<!-- open", "</a>", "<a>&nope;</a>"};
        for (int i = 0; i < bad.length; i++) {
            XmlParser p = parser(bad[i]);
            try {
                while (p.read().getType() != 8)
                    ;
                fail(bad[i]);
            } catch (IOException expected) {
            }
        }
    }
}
