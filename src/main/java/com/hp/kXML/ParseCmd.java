package com.hp.kXML;

/*
 * Parsing code to convert a command line into tokens.
 * The text is divided with blanks/tabs.
 */
public class ParseCmd {

	/**
	 * Not checked in parse; the caller's array size is the real limit on tokens.
	 */
	static final int MaxTokens = 32;

	/**
	 * Return true if the character is a blank or tab, otherwise return false.
	 */
	private static boolean isBlank(char c) {
		if (c == ' ' || c == '\t')
			return true;
		return false;
	}

	/**
	 * Break a command string into tokens, return the tokens in an array.
	 * Allowable delimiters or separators are spaces, tabs, start of line, and end of line.
	 * Returns the number of tokens found.
	 */
	public static int parse(String cmdString, String[] vect) {

		int tokenCount = 0;

		// Get rid of any leading or trailing white space.
		cmdString = cmdString.trim();

		int len = cmdString.length();
		// True while between tokens, waiting for the next non-blank character.
		boolean blackHole = true;
		int tokenStart = 0;

		for (int i = 0; i < len; i++) {
			char c = cmdString.charAt(i);
			if (blackHole) {    // look for the start of a new token
				if (isBlank(c)) {     // spaces do nothing
				}
				else {                // our new token has arrived
					// A one-character token at the very end would otherwise be lost, since the
					// loop ends before reaching the blank branch.
					if (i == len - 1) {
						// The last character of the string is part of a token, on its own.
						vect[tokenCount++] = cmdString.substring(i, i + 1);
						return tokenCount;
					}
					blackHole = false;  // end of black hole
					tokenStart = i;
				}
			}
			else {            // processing a token
				if (isBlank(c)) {
					// Writing past vect's length throws ArrayIndexOutOfBoundsException; the
					// caller's array sets the token limit.
					vect[tokenCount++] = cmdString.substring(tokenStart, i);
					tokenStart = i;
					blackHole = true; // return to the black hole
				}
				else if (i == len-1) {   // At the end of the string, accept what we got
					vect[tokenCount++] = cmdString.substring(tokenStart, i+1);
					return tokenCount;
				}
			}
		}
		return tokenCount;
	}

}
