package org.kxml.parser;

/** A start or end tag. The parent of a start tag is the enclosing start tag; of an end tag, its own start tag. */
public class Tag extends ParseEvent {

    StartTag parent;
    String namespace;
    String name;

    public Tag(int type, StartTag parent, String namespace, String name) {
        // Tags carry no text, so getText() gives null.
        super(type, null);
        this.parent = parent;
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
