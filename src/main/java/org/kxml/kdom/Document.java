package org.kxml.kdom;

import java.io.IOException;

import org.kxml.parser.AbstractXmlParser;

/** A whole document: the prolog, its root element and whatever follows, as children. */
public class Document extends Node {

    /** Reads every event up to the end of the document. */
    public void parse(AbstractXmlParser parser) throws IOException {
        // parseChildren stops at an end tag (16) or at the end of the document (8). Only 8 may
        // close a document.
        if (parseChildren(parser) != 8)
            throw new IOException("unexpected end tag");
    }

    /** The first element child, or null when there is none. */
    public Element getRootElement() {
        // Prolog children such as comments, doctype and whitespace come before the root and are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            if (getType(i) == 4)
                return getElement(i);
        }
        return null;
    }
}
