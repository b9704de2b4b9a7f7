/*
 * Replays a kDOM node tree as a stream of parse events, walking it depth-first through a chain of
 * Position records linked by previous. Each Position holds a node, the next child index to emit
 * and a built StartTag, where index -1 means the start tag is still due. peek computes one event
 * and caches it in next, so repeated peeks give the same event until read returns and clears it.
 */
package org.kxml.kdom;

public class TreeParser extends org.kxml.parser.AbstractXmlParser {

    class Position {

        Node node;
        int index = -1;
        Position previous;
        org.kxml.parser.StartTag start;
        
        /**
         * A plain root starts at index 0 with no start tag, so only its children and then end of
         * document come out.
         */
        Position(Node node) {
            this.node = node;
            index = 0;
        }

        /**
         * Index stays -1 so the start tag comes first; each StartTag gets the enclosing start tag
         * as its parent.
         */
        Position(Element node, Position previous) {
            this.node = node;
            this.previous = previous;

            start = new org.kxml.parser.StartTag(previous == null ? null : previous.start,
                                                 node.getNamespace(),
                                                 node.getName(),
                                                 node.getAttributes(),
                                                 node.getChildCount() == 0,
                                                 false);
                
            start.setPrefixMap(node.getPrefixMap());
        }
    }

    Position current;
    org.kxml.parser.ParseEvent next;

    public TreeParser(Node node) {
        current = new Position(node);
    }

    /** Constructs a tree parser, if "omit" is true, no start and
        end tag are generated for the given element. */

    public TreeParser(Element node, boolean omit) {
        current = new Position(node, null);

        // With no start tag the element's children are followed by end of document instead of an
        // end tag.
        if (omit) {
            current.index = 0;
            current.start = null;
        }
    }

    public org.kxml.parser.ParseEvent read() {

        if (next == null)
            peek();

        org.kxml.parser.ParseEvent result = next;
        next = null;

        return result;
    }

    public org.kxml.parser.ParseEvent peek() {

        if (next == null) {

            // The index advances even for end events; e.g. an element with two children gives
            // start at -1, children at 0 and 1, end tag at 2 and end of document at 3.
            int index = current.index++;
            Node ptr = current.node;

            if (index < 0) 
                next = current.start;
            else if (index >= ptr.getChildCount()) { 
                // Past the child count by more than one means the outermost end tag has already
                // been given.
                if (current.start == null || index > ptr.getChildCount())
                    next = new org.kxml.parser.ParseEvent(8, null); // end of document
                else {
                    next = new org.kxml.parser.Tag(16, // end tag
                                                   current.start,
                                                   current.start.getNamespace(),
                                                   current.start.getName());

                    // The root keeps current unchanged, so its next peek lands past the count and
                    // yields end of document.
                    if (current.previous != null)
                        current = current.previous;
                }
            }

            else {
                int type = ptr.getType(index);

                // An element child is entered at once, and the recursive peek returns its start
                // tag as this event.
                if (type == 4) { // element child
                    current =new Position(ptr.getElement(index), current);
                    next = peek();
                }
                
                else 
                    next = new org.kxml.parser.ParseEvent(type, (String) ptr.getChild(index));
            }
        }

        return next;
    }
}
