package org.kxml.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A start tag. Its attributes are String[] {name, value} pairs. Namespaces are not processed:
 * the prefix map is only carried along.
 */
public class StartTag extends Tag {

    Vector attributes;
    Hashtable prefixMap;
    /**
     * Every start tag produced by XmlParser carries a non-null attributes Vector.
     */
    boolean degenerated; // written as <name/>: its end tag follows at once

    public StartTag(StartTag parent, String namespace, String name, Vector attributes,
                    boolean degenerated, boolean processNamespaces) {
        // 64 is the start-tag type.
        super(64, parent, namespace, name);
        this.attributes = attributes;
        this.degenerated = degenerated;
    }

    public int getAttributeCount() {
        // Throws NullPointerException if the tag was built with a null attributes Vector.
        return attributes.size();
    }

    public Vector getAttributes() {
        return attributes;
    }

    /**
     * Stays null until setPrefixMap is called. Element.parse copies it as it is.
     */
    public Hashtable getPrefixMap() {
        return prefixMap;
    }

    public void setPrefixMap(Hashtable prefixMap) {
        this.prefixMap = prefixMap;
    }
}
