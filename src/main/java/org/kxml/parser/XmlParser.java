/*
 * Turns characters from a Reader into parse events one at a time, holding one character of
 * lookahead in ch and one event of lookahead in next. peek() fills next by calling parseEvent(),
 * and read() hands that event over and clears it, so any number of peeks before a read see the
 * same event. parseEvent() chooses the event by the character after '<' and consumes input through
 * advance(), expect(), readName(), readText() and readUntil(). Open elements form a stack through
 * current and each StartTag's parent: a start tag pushes onto it and endTag() pops it.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pull parser for XML read from a Reader. An empty-element tag gives a start tag and then its
 * end tag. A mismatched end tag, or input that ends inside markup or inside an open element,
 * throws IOException. Namespaces are not processed: the namespace is always "".
 */
public class XmlParser extends AbstractXmlParser {

    /**
     * The five predefined XML entities, shared by all parser instances; readText() looks up the
     * name found between '&' and ';' here.
     */
    static final Hashtable entities = new Hashtable();

    static {
        entities.put("lt", "<");
        entities.put("gt", ">");
        entities.put("amp", "&");
        entities.put("apos", "'");
        entities.put("quot", "\"");
    }

    Reader reader;
    /**
     * buf[pos..count) holds characters already read from the reader but not yet consumed; pos ==
     * count means the buffer must be refilled.
     */
    char[] buf;
    int pos, count;
    int ch;               // the next character, -1 at end of input
    StartTag current;     // innermost open element
    /**
     * The event that peek() has produced and read() has not yet taken, or null.
     */
    ParseEvent next;

    public XmlParser(Reader reader, int bufferSize) throws IOException {
        this.reader = reader;
        buf = new char[bufferSize];
        // Loads the first character, because every parsing step expects ch to already hold the
        // next unconsumed character.
        advance();
    }

    public ParseEvent read() throws IOException {

        if (next == null)
            peek();

        ParseEvent result = next;
        next = null;

        return result;
    }

    public ParseEvent peek() throws IOException {

        if (next == null)
            next = parseEvent();

        return next;
    }

    private void advance() throws IOException {
        // Refills only when the buffer is used up; a read of zero or fewer characters is taken as
        // end of input, so ch becomes -1 and count is reset to 0.
        if (pos == count) {
            pos = 0;
            count = reader.read(buf, 0, buf.length);
            if (count <= 0) {
                count = 0;
                ch = -1;
                return;
            }
        }
        ch = buf[pos++];
    }

    /**
     * The end tag of an empty-element tag comes before any input is looked at, because the '/>'
     * was already consumed with the start tag: for <e/>, one call gives the start tag and the next
     * call gives its end tag.
     */
    private ParseEvent parseEvent() throws IOException {

        // the end tag of <name/>
        if (current != null && current.degenerated)
            return endTag(current.getName());

        // With no element open, each call at end of input returns a fresh end-of-document event,
        // so reading past the end keeps giving type 8; with an element still open it throws.
        if (ch == -1) {
            if (current != null)
                throw new IOException("unexpected end of document in <" + current.getName() + ">");
            return new ParseEvent(8, null); // end of document
        }

        // Everything up to the next '<' is character data; text whose trimmed form is empty is
        // whitespace (256), otherwise text (128), e.g. " \n" gives 256 and " x " gives 128.
        if (ch != '<') {
            String text = readText('<');
            return new ParseEvent(text.trim().length() == 0 ? 256 : 128, text);
        }

        advance();
        if (ch == '/') {
            advance();
            String name = readName();
            skipSpace();
            expect('>');
            // The end tag must close the innermost open element: for <a><b></a>, current is b when
            // </a> arrives, so it throws; a stray </a> at top level also throws, since current is
            // null.
            if (current == null || !name.equals(current.getName()))
                throw new IOException("unexpected end tag </" + name + ">");
            return endTag(name);
        }

        if (ch == '?') {
            advance();
            // The text is everything up to the first "?>", e.g. <?xml version="1.0"?> gives xml
            // version="1.0".
            return new ParseEvent(32, readUntil("?>")); // processing instruction
        }

        if (ch == '!') {
            advance();
            if (ch == '-') {
                advance();
                // Only "<!" followed by two dashes starts a comment, and its text runs to the
                // first "-->".
                expect('-');
                return new ParseEvent(1, readUntil("-->")); // comment
            }
            // Any other "<!" must spell DOCTYPE exactly; the kept text starts right after it, so
            // it begins with the separating space.
            for (int i = 0; i < 7; i++)
                expect("DOCTYPE".charAt(i));

            // the text runs to the '>' outside any [internal subset]
            StringBuffer sb = new StringBuffer();
            int depth = 0;
            // depth counts open brackets, so in " d [<!ELEMENT d ANY>]" the '>' after ANY is kept
            // because depth is 1, and the loop stops at the '>' after ']'.
            while (ch != '>' || depth > 0) {
                if (ch == -1)
                    throw new IOException("unexpected end of document in DOCTYPE");
                if (ch == '[')
                    depth++;
                else if (ch == ']')
                    depth--;
                sb.append((char) ch);
                advance();
            }
            // Consumes the closing '>', which is not part of the text.
            advance();
            return new ParseEvent(2, sb.toString());
        }

        String name = readName();
        Vector attributes = new Vector();
        boolean degenerated = false;

        // Each pass either reads one attribute or ends the tag at "/>" or ">".
        while (true) {
            skipSpace();
            if (ch == '/') {
                advance();
                expect('>');
                degenerated = true;
                break;
            }
            if (ch == '>') {
                advance();
                break;
            }
            String attrName = readName();
            skipSpace();
            expect('=');
            skipSpace();
            // The value runs to the same quote character that opened it, so a value in single
            // quotes may contain a double quote and the other way round.
            int quote = ch;
            if (quote != '"' && quote != '\'')
                throw new IOException("quote expected for attribute " + attrName);
            advance();
            String value = readText(quote);
            // If input ended inside the value, ch is -1 here and expect() throws.
            expect((char) quote);
            attributes.addElement(new String[] {attrName, value});
        }

        // Pushes the new element: its parent is the previous innermost element, which endTag()
        // restores.
        current = new StartTag(current, "", name, attributes, degenerated, false);
        return current;
    }

    private Tag endTag(String name) {
        // Callers reach this only with an element open, and the end tag's parent is that element,
        // the start tag it closes.
        Tag tag = new Tag(16, current, "", name);
        current = current.parent;
        return tag;
    }

    private void skipSpace() throws IOException {
        // Every character up to ' ', including tab, CR and LF, counts as space.
        while (ch != -1 && ch <= ' ')
            advance();
    }

    /**
     * Consumes c or throws, naming end of document when input has run out.
     */
    private void expect(char c) throws IOException {
        if (ch != c)
            throw new IOException(ch == -1 ? "unexpected end of document"
                                  : "'" + c + "' expected, found '" + (char) ch + "'");
        advance();
    }

    private String readName() throws IOException {
        StringBuffer sb = new StringBuffer();
        // A name stops at space, '/', '>' or '=', so <e/> and a="1" split in the right place; an
        // empty name throws.
        while (ch > ' ' && ch != '/' && ch != '>' && ch != '=') {
            sb.append((char) ch);
            advance();
        }
        if (sb.length() == 0)
            throw new IOException(ch == -1 ? "unexpected end of document" : "name expected");
        return sb.toString();
    }

    /** Reads up to the delimiter or the end of input, decoding entity and character references. */
    private String readText(int delimiter) throws IOException {
        StringBuffer sb = new StringBuffer();
        while (ch != delimiter && ch != -1) {
            if (ch != '&') {
                sb.append((char) ch);
                advance();
                continue;
            }
            advance();
            // The reference runs to ';', e.g. &#x42; gives "#x42", read as hex 0x42 'B', and &#65;
            // gives decimal 65 'A'; input with no ';' throws inside readUntil().
            String ref = readUntil(";");
            try {
                if (ref.startsWith("#x"))
                    sb.append((char) Integer.parseInt(ref.substring(2), 16));
                else if (ref.startsWith("#"))
                    sb.append((char) Integer.parseInt(ref.substring(1)));
                else if (entities.containsKey(ref))
                    sb.append((String) entities.get(ref));
                else
                    throw new IOException("unknown entity &" + ref + ";");
            } catch (NumberFormatException e) {
                // A malformed number, e.g. &#xZ;, is reported as an IOException.
                throw new IOException("bad character reference &" + ref + ";");
            }
        }
        return sb.toString();
    }

    /** Reads up to and past the end string, and returns what stood before it. */
    private String readUntil(String end) throws IOException {
        StringBuffer sb = new StringBuffer();
        // Checking the last character first means the string is built only when that character
        // matches, e.g. with end "-->" on "c-->" the check fires at the final '>' and returns "c".
        char last = end.charAt(end.length() - 1);
        while (true) {
            if (ch == -1)
                throw new IOException("unexpected end of document, '" + end + "' expected");
            sb.append((char) ch);
            advance();
            if (sb.charAt(sb.length() - 1) == last && sb.toString().endsWith(end))
                return sb.toString().substring(0, sb.length() - end.length());
        }
    }
}
