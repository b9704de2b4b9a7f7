package com.hp.kXML;

import com.sun.mep.bench.benchmark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

public class kxmlBenchmark extends benchmark {
	private Hashtable documentsHT;
	private ByteArrayInputStream cmdStream;
	private String cmdFileName;
	private String results = null;
	private KxmlBenchUtil kxmlBenchUtil;
	private boolean lastLoopFlag;    // true if this is the last bench() loop
	final boolean cmdLineScores = false;

	/*
	 * Constructor
	 */
	public kxmlBenchmark() {
	}

	public void setup(String cmdData, String docName) {
		initResources(docName);
		// Remember the name of the command data, looked up in the benchmark resources.
		cmdFileName = cmdData;
		// benchmarkDataHT, log and ref come from the base class; initResources must run first so
		// they are ready.
		kxmlBenchUtil = new KxmlBenchUtil(benchmarkDataHT, log, ref);
		results = "";
	}

	public void bench(boolean lastLoop) {
		lastLoopFlag = lastLoop;

		// clear the hash table and get ready for a new pass
		documentsHT = new Hashtable();
		// An unknown cmdFileName gives null here and the reset throws.
		cmdStream = (ByteArrayInputStream) (benchmarkDataHT.get(cmdFileName));
		cmdStream.reset();    		// insurance, to get us to the stream start
		Command cmd;
		// Execution stops at the first empty line as well as at end of stream, so any commands
		// after a blank line never run.
		while ((cmd = getCmd()) != null) {
			cmd.execute(); // note embedded methods for document manipulation
		}
	}

	public void cleanupAndVerify() {
		// Reports only the documents from the last bench() pass, since documentsHT is replaced on
		// each pass.
		ref.println("Hashtable has " + documentsHT.size() + " elements.");
		Enumeration e = documentsHT.elements();
		while (e.hasMoreElements()) {
			Document d = (Document) e.nextElement();
			ref.println("document with " + d.getRootElement().
					getChildCount() + " children");
		}
		ref.println("\nResults String: " + results);
	}

	public String getName() {
		return "kXML";
	}

	/**
	 * A line reader for the cmd file. Lines end with LF; CRs are skipped.
	 * About 70 characters was chosen to "pre-size" the input buffer.
	 * Returns null at end of stream (file), or on an empty line.
	 */
	private Command getCmd() {
		StringBuffer sbuf = new StringBuffer(70);    // good size for a test script command line
		int currByte;
		while (((currByte = cmdStream.read()) >= 0)) {
			// CR bytes are dropped so both LF and CRLF line endings give the same command text.
			if (currByte == 13) // Absorb those CR's...
				continue;
			if (currByte == 10) // got a LF?
				break; // yes, we're done with this line
			// Each byte becomes one char, so only single-byte characters are read correctly.
			sbuf.append((char) currByte); // convert to char and append
		}
		if (sbuf.length() == 0) { // if empty line or end of file
			return null;
		}
		return new Command(sbuf.toString());
	}

	/*
	 * Insert an element at the indicated location in a document.
	 */
	void insertElement(String docName, Element e, int index[]) {
		((Document) documentsHT.get(docName)).getRootElement().addChild(index[0], 4, e);    // 4 = element node
	}

	/*
	 * Erase an element at the indicated location in a document.
	 */
	void deleteElement(String docName, int index[]) {
		((Document) documentsHT.get(docName)).getRootElement().removeChild(index[0]);
	}

	// Open a test command inner class. On creation parse the command
	private class Command {
		private int cmdCode;
		private static final int CREATE = 1;
		private static final int ERASE = 2;
		private static final int INSERT = 3;
		private static final int DELETE = 4;
		private static final int NAME_SEARCH = 7;
		private static final int TEXT_SEARCH = 8;
		private static final int BUILD_TREE = 9;
		private static final int OUTPUT_TREE = 10;
		private static final int SAX_STATS = 11;
		private static final int COMMENT = 20;    // comment lines start with ";"

		private int[] indexList = null;
		String[] args = new String[4];

		Command(String cmd) {
			// The first character picks the command, and its arguments start at index 2, after one
			// separator character.
			switch (cmd.charAt(0)) {
				case ';':
					cmdCode = COMMENT;
					break;

				case 'C':
					cmdCode = CREATE;
					break;

				case 'I':
					cmdCode = INSERT;
					break;

				case 'D':
					cmdCode = DELETE;
					break;

				case 'N':
					cmdCode = NAME_SEARCH;
					break;

				case 'T':
					cmdCode = TEXT_SEARCH;
					break;

				case 'B':
					cmdCode = BUILD_TREE;
					break;

				case 'O':
					cmdCode = OUTPUT_TREE;
					break;

				case 'E':
					cmdCode = ERASE;
					break;

				case 'X':
					cmdCode = SAX_STATS;
					break;

				// An unknown letter leaves cmdCode at 0, which execute() ignores, but the
				// arguments are still parsed.
				default:
					log.println("unrecognized command");
			}

			// A command line shorter than two characters makes substring(2) throw.
			if (cmdCode != COMMENT)
				ParseCmd.parse(cmd.substring(2), args);
		}

		// Interpret a "create" document command from a "C" command
		private void cmdCreateDoc() {
			// Create the empty document
			Document doc = new Document();

			// Wrap the byte array input stream-- will close it as a good citizen
			Reader reader = kxmlBenchUtil.createReader(args[1]);

			// Fill the document
			try {
				doc.parse(new XmlParser(reader, 1024));
				reader.close();    // good citizen
			}
			catch (Exception e) {
				log.println("execute CREATE: " + e.toString());
			}
			// Stow for further manipulation
			documentsHT.put(args[0], doc);
		}

		// Parses a string into tokens delimited by commas,
		// converts the tokens to integers, and stores them
		// all in indexList.
		private void getIndexList(String listString) {
			Vector indexVector = new Vector();
			String nextInt;
			int i;

			// find the integers
			while (listString.length() > 0) {
				// A comma at index 0 is not treated as a separator, so the whole rest is parsed as
				// one number and throws NumberFormatException.
				i = listString.indexOf(',');
				if (i > 0) {
					nextInt = listString.substring(0, i);
					listString = listString.substring(i + 1);
				}
				else {
					nextInt = listString;
					listString = "";
				}
				// "2,5,1" becomes {2, 5, 1}, though the insert and delete helpers use only the
				// first entry.
				indexVector.addElement(new Integer(Integer.parseInt(nextInt)));
			}

			// convert to array
			indexList = new int[indexVector.size()];
			for (i = 0; i < indexVector.size(); i++)
				indexList[i] = ((Integer) indexVector.elementAt(i)).intValue();
		}

		// Parse a resource into an element and insert it into a document.
		private void cmdInsertDoc() {
			XmlParser parser;
			Element elem = new Element();

			// get stream and construct parser for it
			parser = kxmlBenchUtil.getParserFromResource(args[1]);

			// parse
			try {
				elem = elem.createElement("", "dummyName");
				elem.parse(parser);
			}
			catch (IOException e) {
				log.println("execute INSERT: " + elem.toString());
			}

			// The parsed element is added under the root at indexList[0], even if parsing failed.
			insertElement(args[0], elem, indexList);
		}

		// Input a document creation or a document manipulation command
		// and dispatch it to the appropriate kXML API.
		// We use a fan-out of simple switch statements via the cmdCode field.
		// Not elegant, but simple.
		void execute() {
			Element elem;

			switch (cmdCode) {
				case COMMENT:    // skip
					break;

				case CREATE:
					cmdCreateDoc();
					break;

				case ERASE:
					documentsHT.remove(args[0]);
					break;

				case INSERT:
					// INSERT reads the index list from the third argument; DELETE reads it from
					// the second.
					getIndexList(args[2]);
					cmdInsertDoc();
					break;

				case DELETE:
					getIndexList(args[1]);
					deleteElement(args[0], indexList);
					break;

				case NAME_SEARCH:
					elem = kxmlBenchUtil.domSearchName(args[1], args[0]);  // takes path name, element name
					// Results are collected only on the last loop, so earlier passes do the same
					// work without building the output string.
					if (lastLoopFlag)
						results += (elem == null) ? "(null)\n" : elem.toString();
					break;

				case TEXT_SEARCH:
					String s = kxmlBenchUtil.domSearchText(args[1], args[0]);  // takes path name, search string
					if (lastLoopFlag)
						results += ("Text search for \"" + args[0] + "\" found \"" + ((s == null) ? "(null)" : s) + "\"\n");
					break;

				case BUILD_TREE:
					int depth = Integer.parseInt(args[1]);
					int branching = Integer.parseInt(args[2]);
					Document doc = kxmlBenchUtil.buildTree(depth, branching);
					documentsHT.put(args[0], doc);    // same as for create document
					break;

				case OUTPUT_TREE:
					// An unknown document name gives null here, and printTree then throws.
					doc = (Document) documentsHT.get(args[0]);	// A document just like all the others...
					String st = kxmlBenchUtil.printTree(doc);
					if (lastLoopFlag)
						results += st;
					break;

				case SAX_STATS:
					String result = kxmlBenchUtil.saxParseStats(args[0]);    // takes the resource path
					if (lastLoopFlag)
						results += result;
					break;
			} // switch(cmdCode)
		} // execute()
	} // Command()
}
