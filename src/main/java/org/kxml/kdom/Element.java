package org.kxml.kdom;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml.parser.AbstractXmlParser;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.StartTag;

/** An element: its name, its attributes as String[] {name, value} pairs, and its children. */
public class Element extends Node {

    String namespace = "";
    String name;
    Vector attributes = new Vector();
    Hashtable prefixMap;

    public Element() {
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public Vector getAttributes() {
        return attributes;
    }

    public Hashtable getPrefixMap() {
        return prefixMap;
    }

    /**
     * Reads up to the next start tag, takes this element's name and attributes from it, then
     * reads the children up to its end tag.
     */
    public void parse(AbstractXmlParser parser) throws IOException {
        ParseEvent event;
        // Events before the start tag, such as text or comments, are read and dropped.
        while ((event = parser.read()).getType() != 64) {
            // An end tag or the end of the document before any start tag throws.
            if (event.getType() == 8 || event.getType() == 16)
                throw new IOException("start tag expected");
        }
        StartTag start = (StartTag) event;
        namespace = start.getNamespace();
        name = start.getName();
        // This is the start tag's own Vector, not a copy.
        attributes = start.getAttributes();
        prefixMap = start.getPrefixMap();

        // The children end at this element's end tag (16). Getting 8 means the document ended
        // inside it.
        if (parseChildren(parser) != 16)
            throw new IOException("unexpected end of document in <" + name + ">");
    }

    /** Writes the element as XML. */
    public String toString() {
        StringBuffer sb = new StringBuffer("<" + name);
        for (int i = 0; i < attributes.size(); i++) {
            String[] attribute = (String[]) attributes.elementAt(i);
            // Values are always written in double quotes, with '"' escaped. A value read from
            // single quotes comes back double-quoted.
            sb.append(" " + attribute[0] + "=\"" + escape(attribute[1]) + "\"");
        }
        // An element with no children is written as <name/>, so <a></a> reads back as <a/>.
        if (getChildCount() == 0)
            return sb.append("/>").toString();
        return sb.append(">" + super.toString() + "</" + name + ">").toString();
    }
}
