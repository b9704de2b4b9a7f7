package org.kxml.parser;

/**
 * One event of a parse. Types: 1 comment, 2 doctype, 8 end of document, 16 end tag,
 * 32 processing instruction, 64 start tag, 128 text, 256 whitespace.
 */
public class ParseEvent {

    int type;
    /**
     * Null for tags and for the end of the document.
     */
    String text;

    public ParseEvent(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** Only a start tag has attributes. */
    public int getAttributeCount() {
        // StartTag overrides this with its own count.
        return 0;
    }
}
