/*
 * Checks that a document parsed from text and written back is identical, and that TreeParser
 * replays a tree as events.
 */
package org.kxml.kdom;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.kxml.parser.XmlParser;

public class TreeParserTest {

    /**
     * The input keeps whitespace, a comment, a processing instruction, entities and an empty
     * element, all of which must survive a round trip.
     */
    static final String XML = "<?xml version=\"1.0\"?>\n<!-- c -->\n"
        + "<r id=\"1\">\n <a x=\"&quot;\">t &amp; u</a>\n <b/>\n</r>\n";

    @Test
    public void documentReadBackGivesTheSameXml() throws IOException {
        Document doc = new Document();
        doc.parse(new XmlParser(new StringReader(XML), 1024));
        // Whitespace is stored as children and escape() writes &quot; and &amp; back, so the
        // output matches the input exactly.
        assertEquals(XML, doc.toString());

        Document copy = new Document();
        copy.parse(new TreeParser(doc));
        assertEquals(XML, copy.toString());
        assertEquals("r", copy.getRootElement().getName());
    }

    @Test
    public void elementWithoutItsTagsGivesChildrenThenEndOfDocument() throws IOException {
        Document doc = new Document();
        doc.parse(new XmlParser(new StringReader("<r>x<a/></r>"), 1024));
        // With true, the element's own tags are not produced: its text, then <a/> as start and end
        // tag, then end of document, which is given again when read once more.
        TreeParser p = new TreeParser(doc.getRootElement(), true);
        int[] types = {128, 64, 16, 8, 8};
        for (int i = 0; i < types.length; i++)
            assertEquals(types[i], p.read().getType());
    }
}
