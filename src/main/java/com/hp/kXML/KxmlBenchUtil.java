package com.hp.kXML;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.kdom.Node;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class KxmlBenchUtil {
	private int numStartTags = 0;
	private int numEndTags = 0;
	private int numTextTags = 0;
	private int numWhiteSpace = 0;
	private int numComments = 0;
	private int numDocTypes = 0;
	private int numEndDocs = 0;
	private int numProcessingInstructions = 0;
	private int numAttributes = 0;

	/*
	 * Grab references to the benchmark data and output streams.
	 */
	private Hashtable  benchData;
	private PrintStream  log;
	private PrintStream  ref;

	/*
	 * Constructor
	 */
	public KxmlBenchUtil(Hashtable benchDataHT, PrintStream logStream, PrintStream refStream) {
		initStats();
		benchData = benchDataHT;
		log = logStream;
		ref = refStream;
	}

	/*
	 * Functions to support statistics collection-
	 */
	private void initStats() {
		numStartTags = 0;
		numEndTags = 0;
		numTextTags = 0;
		numWhiteSpace = 0;
		numComments = 0;
		numDocTypes = 0;
		numEndDocs = 0;
		numProcessingInstructions = 0;
		numAttributes = 0;
	}

	private String getStats() {
		return "Stats: "
				+ "startTags=" + numStartTags
				+ " EndTags=" + numEndTags
				+ " TextTags=" + numTextTags
				+ " WhiteSpace=" + numWhiteSpace
				+ " Comments=" + numComments
				+ " DocTypes=" + numDocTypes
				+ " EndDocs=" + numEndDocs
				+ " ProcInstructions=" + numProcessingInstructions
				+ " Attributes=" + numAttributes
				+ "\n";
	}

	/*
	 * SAX traverser
	 */
	public void saxTraverseGatherStats(XmlParser parser) {
		boolean more = true;
		ParseEvent ev = null;
		while (more) {
			try {
				ev = parser.read();
			}
			catch (IOException ioe)
			{
				log.println("KxmlBench: parse error");
				System.exit(-1);
			}
			// ev stays null if read fails, but the exit above means the switch is only reached
			// with an event from a successful read.
			switch (ev.getType())
			{
				case 256:	// whitespace
					numWhiteSpace++;
					break;

				case 128:	// text
					numTextTags++;
					break;

				// An end tag closes the level this call was started for, so the recursion unwinds
				// one level per matching end tag.
				case 16:	// end tag
					numEndTags++;
					more = false;
					break;

				case 64:	// start tag
					numStartTags++;
					int cntAtts = ev.getAttributeCount();
					if (cntAtts > 0)
						numAttributes += cntAtts;
					// Iterate over any children found within this tag
					saxTraverseGatherStats(parser);
					break;

				// End of document stops the loop at this level only; outer levels still waiting
				// for an end tag read again.
				case 8:		// end of document
					numEndDocs++;
					more = false;
					break;

				case 1:		// comment
					numComments++;
					break;

				case 2:		// doctype
					numDocTypes++;
					break;

				case 32:	// processing instruction
					numProcessingInstructions++;
					break;

				// Event types not listed here are read and ignored without being counted.
				default:
					;
			} // switch
		} // while
	}

	protected Element getDocumentRoot(XmlParser parser) {
		Document doc = new Document();
		try {
			doc.parse(parser);
		}
		catch (IOException ioe)
		{
			log.println("KxmlBench: probable bad input file");
			System.exit(-1);
		}
		return doc.getRootElement();
	}

	/*
	 * Create a kXML tree according to a depth and branching level specifications.
	 * The first level is a tag called "root".
	 * This is a vanilla/ugly implementation-- no tuning, no optimization.
	 */
	public Document buildTree(int depth, int branching) {
		Document doc = new Document();
		Element elem = doc.createElement("", "root");
		// The root is added at index 0 of an empty document, so it is the only child.
		doc.addChild(0, 4, elem);    // 4 = element node
		buildSubTree(elem, depth, branching);    // and of course now we recurse
		return doc;
	}

	/*
	 * This routine is recursively called to construct a part of the tree.
	 */
	public void buildSubTree(Node node, int depth, int branching) {
		// A depth of 0 adds nothing, so buildTree(0, n) yields a document holding just "root".
		if (depth == 0)
			return;

		// Every level adds branching children to each node, so depth 3 and branching 2 give 2 + 4
		// + 8 = 14 elements under root, with 8 leaves.
		for (int i = 0; i < branching; i++) {
			Element elem = node.createElement("", "a" + Integer.toString(depth));
			// To keep track of branching factors, each node is named after the depth
			// we were called at.
			node.addChild(i, 4, elem);
			// Add some info to leaf nodes, and otherwise don't add anything...
			if (depth == 1) {
				// Only depth 1 elements, the deepest level, get text, so each leaf has exactly one
				// text child.
				elem.addChild(0, 128, "Leaf node text"); // Add some data (128 = text node)
			}
			// Recursion occurs here.
			buildSubTree(elem, depth-1, branching);
		}
	}

	public String printTree(Document doc) {
		return doc.toString();
	}

	public XmlParser createXmlParser(Reader reader) {
		XmlParser parser = null;
		try {
			parser = new XmlParser(reader, 1024);
		}
		catch (IOException ioe) {
			log.println("KxmlBench createXmlParser: can't create parser");
			log.println(ioe);
			ioe.printStackTrace();
			System.exit(-1);
		}
		return parser;
	}

	/*
	 * I/O supported localized to "createReader" and "closeReader".
	 * Should the resource get moved to a file and handled by Java, then only these two 
	 * functions need be changed.
	 * Input is the path the the bench data file.
	 */
	public Reader createReader(String resourceName) {
		// A more REAL implementation would get input from "resourceName", not from a hash table
		// get the ByteArrayInputStream
		ByteArrayInputStream data = (ByteArrayInputStream) (benchData.get(resourceName));
		// The same stream object is handed out on every call, so it is rewound each time to be
		// read from the start again. An unknown resourceName makes data null and this call throws.
		data.reset();	// put us back at the start of the "file"
		return new InputStreamReader(data);
	}

	public void closeReader(Reader reader) {
		try {
			reader.close();
		}
		catch (IOException e) {
			log.println("KxmlBench: Couldn't close reader" + e.toString());
			System.exit(-1);
		}
	}

	/*
	 * Grab-bag of functions, anticipating future common needs...
	 *	getParserFromResource
	 * subSearch
	 */
	public XmlParser getParserFromResource(String resourceName) {

		XmlParser parser = null;

		try {
			// On an IOException this returns null instead of exiting, so callers must cope with a
			// null parser.
			parser = new XmlParser(createReader(resourceName), 1024);
		}
		catch (IOException ioe) {
			log.println("getParserFromResource: " + ioe.toString());
		}
		return parser;
	}

	/*
	 * Recursive DOM search engine.
	 * Called by the public "domSearchName".
	 */
	protected Element domSubSearchName(Node n, String key) {
		int chn = n.getChildCount();
		for (int i = 0; i < chn; i++) {
			if (n.getType(i) == 4) {    // element node
				Element e = n.getElement(i);
				// The first match in document order wins, checked before its own children.
				if (key.compareTo(e.getName()) == 0)
					return e;

				// Only elements with children are descended into; leaves were already tested by
				// name above.
				if (e.getChildCount() > 0) {
					Element e2 = domSubSearchName(e, key);
					if (e2 != null)
						return e2;
				}
			}
		}
		return null;
	}

	/*
	 * Get a DOM version of the bench data, and search it for a specific tag.
	 * Input is the resource path, and the element (tag) searched for.
	 */
	public Element domSearchName(String resourceName, String elementName) {
		Reader reader = createReader(resourceName);

		// Get a DOM version of the bench data
		Element docRoot = getDocumentRoot(createXmlParser(reader));

		// Get the DOM object or null from the root
		Element result = domSubSearchName(docRoot, elementName);

		closeReader(reader);

		return result;
	}

	/*
	 * Recursive DOM search engine.
	 * DOM is searched for Text starting with the desired string.
	 * Called by the public "domSearchText".
	 */
	public String domSubSearchText(Node n, String key) {
		int chn = n.getChildCount();
		for (int i = 0; i < chn; i++) {
			// Text elements
			if (n.getType(i) == 128) {
				String stext = (String) n.getChild(i);
				if (stext.startsWith(key)) // Found?
					return stext;
			}
			// More Element(s) to descend
			else if (n.getType(i) == 4) {
				Element e = n.getElement(i);
				if (e.getChildCount() > 0) {
					String t2 = domSubSearchText(e, key);
					if (t2 != null)
						return t2;
				}
			}
		}
		return null;
	}

	/*
	 * Get a DOM version of the bench data, and search it for a specific text.
	 * Input is the resource path, and the text searched for.
	 */
	public String domSearchText(String resourceName, String key) {
		Reader reader = createReader(resourceName);
		// Set up for the DOM search
		Element docRoot = getDocumentRoot(createXmlParser(reader));
		// Get the DOM object, or null
		String result = domSubSearchText(docRoot, key);

		closeReader(reader);
		return result;
	}

	/*
	 * Parse through the document event by event and collect stats
	 */
	public String saxParseStats(String resourceName) {
		Reader reader = createReader(resourceName);

		// and parse
		XmlParser parser = createXmlParser(reader);

		// Counters persist between calls, so each run is reset here before traversal.
		initStats();            // start with fresh stats

		// go to work
		saxTraverseGatherStats(parser);

		// Finally, get results
		String result = getStats();

		closeReader(reader);
		return result;
	}

}
