package org.kxml.kdom;

import java.io.IOException;
import java.util.Vector;

import org.kxml.parser.AbstractXmlParser;
import org.kxml.parser.ParseEvent;

/**
 * A node of the tree: its children and their types, which are the parse event types, and 4 for
 * an element. An element child is its Element, any other child its String.
 */
public class Node {

    /**
     * children and types are parallel: the same index gives a child and its type. addChild and
     * removeChild change both together.
     */
    Vector children = new Vector();
    Vector types = new Vector();

    /** Creates a new element, not yet added to any node. */
    public Element createElement(String namespace, String name) {
        Element element = new Element();
        element.namespace = namespace;
        element.name = name;
        return element;
    }

    public void addChild(int index, int type, Object child) {
        children.insertElementAt(child, index);
        types.insertElementAt(new Integer(type), index);
    }

    public void removeChild(int index) {
        children.removeElementAt(index);
        types.removeElementAt(index);
    }

    public Object getChild(int index) {
        return children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public Element getElement(int index) {
        // A String child at this index throws ClassCastException.
        return (Element) getChild(index);
    }

    public int getType(int index) {
        return ((Integer) types.elementAt(index)).intValue();
    }

    /**
     * Adds every event as a child, up to an end tag or the end of the document, and returns the
     * type of that last event.
     */
    int parseChildren(AbstractXmlParser parser) throws IOException {
        while (true) {
            ParseEvent event = parser.peek();
            int type = event.getType();

            if (type == 64) { // start tag: the child element reads it itself
                Element child = new Element();
                child.parse(parser);
                addChild(getChildCount(), 4, child);
            } else {
                // Consumes the event. An end tag or end of document is then returned without being
                // added, and the caller decides whether it was the right one.
                parser.read();
                if (type == 16 || type == 8)
                    return type;
                // Whitespace, comments, doctype and processing instructions are kept as children,
                // so toString can write the input back.
                addChild(getChildCount(), type, event.getText());
            }
        }
    }

    /** Writes the children as XML. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getChildCount(); i++) {
            Object child = getChild(i);
            // The types are the ParseEvent codes, plus 4 for an element.
            switch (getType(i)) {
                case 1:
                    sb.append("<!--" + child + "-->");
                    break;
                case 2:
                    // The doctype text starts with whatever followed DOCTYPE, usually a space, so
                    // none is added here.
                    sb.append("<!DOCTYPE" + child + ">");
                    break;
                case 32:
                    sb.append("<?" + child + "?>");
                    break;
                case 128:
                    // Only text (128) is escaped. Other text children are written exactly as read.
                    sb.append(escape((String) child));
                    break;
                default: // element, whitespace
                    sb.append(child);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes < > & and "; an apostrophe is left as is. For example, a<"b" gives
     * a&lt;&quot;b&quot;.
     */
    static String escape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
