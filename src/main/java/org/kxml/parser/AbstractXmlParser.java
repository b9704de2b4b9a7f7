package org.kxml.parser;

import java.io.IOException;

/** A source of parse events: read() takes the next event, peek() looks at it and leaves it. */
public abstract class AbstractXmlParser {

    public abstract ParseEvent read() throws IOException;

    /**
     * parseChildren relies on peek leaving a start tag in place so that Element.parse can read it.
     */
    public abstract ParseEvent peek() throws IOException;
}
