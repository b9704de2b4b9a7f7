/*
 * Times a benchmark body run in a loop and keeps the elapsed milliseconds as its score. run stores
 * the two output streams, calls setup, runs bench once per iteration, then calls cleanupAndVerify.
 * initResources lets a subclass load space-separated resource names into a table of in-memory
 * streams; it writes to log, which run assigns before calling setup.
 */
package com.sun.mep.bench;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.cldc.lib.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;

public abstract class benchmark implements Test
{
    long score = 0;
    protected PrintStream ref, log;
    long start, end;  // for timing

    public Hashtable  benchmarkDataHT;

    public Status run(String args[], PrintStream ref, PrintStream log)
    {
	this.ref = ref;
	this.log = log;
	int numOfIterations = 1;
	// args needs at least three entries; args[1] goes to the first parameter and args[0] to the
	// second.
	setup(args[1], args[0]);

	// A non-numeric count is logged and the loop keeps its default of one iteration.
	try { numOfIterations = Integer.parseInt(args[2]); }
	catch (NumberFormatException e) {
	    log.println("Error parsing argument: " + e.toString());
	}
	start = System.currentTimeMillis();
	for (int i=0; i < numOfIterations; i++)  {
	    // Passes true only on the final pass, e.g. three iterations give false, false, true.
	    bench(i == numOfIterations - 1);
	}
	end = System.currentTimeMillis();
	cleanupAndVerify();

	ref.flush();
	log.flush();

        // Only the bench loop is timed, not setup or cleanupAndVerify.
        score = end - start;
	return Status.passed("Time taken: " + (end - start) + " ms");
    }

    public abstract void setup(String scoresFileName, String inputsFileName);

    public abstract void bench(boolean last);

    public abstract String getName();

    public abstract void cleanupAndVerify();

    /**
     * Each space ends a token, so "a  b" yields "a", "", "b", and an empty string yields an empty
     * array.
     */
    public String[] parseArgs(String source)  {
	int nrParams, idx;
	String[] tmp;

	if (source.length()>0)  {
	    for (nrParams=0,idx=0; idx<source.length(); idx++) 
		if (source.charAt(idx) == ' ') nrParams++;
	    nrParams++;
	}  else nrParams = 0;

	tmp = new String[nrParams];

	for (int i=0; i<nrParams; i++)  {
	    idx = source.indexOf(' ');
	    // The last token takes the rest of the string, since no space follows it.
	    if (i==(nrParams-1)) idx = source.length();
	    tmp[i] = source.substring(0,idx);
	    if (i<(nrParams-1)) source = source.substring(idx+1);
	}

	return tmp;
    }

    public void initResources(String initValue) {

	String[] initValues = null;
	initValues = parseArgs(initValue);
	benchmarkDataHT = new Hashtable(initValues.length);

	for (int i=0; i < initValues.length; i++) {

	    InputStream is = null;
	    ByteArrayInputStream raw = null;
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();

	    try {
		is = getClass().getResourceAsStream(initValues[i]);

		// A missing resource stops the load, so later names get no entry.
		if (is == null) {
		    log.println("Couldn't find resource " + initValues[i]);
		    return;
		}

		int c;

		while ((c = is.read()) >= 0)
		    bs.write(c);

		is.close();

		raw = new ByteArrayInputStream(bs.toByteArray());
		// Marks the start so a reset rewinds the copy for reuse.
		raw.mark(bs.size()+1);
	    }

	    catch(Exception e) {
		e.printStackTrace();
		log.println("benchmark setup failed: " + e);
	    }

	    // If reading threw, raw is still null, and Hashtable throws NullPointerException for a
	    // null value.
	    benchmarkDataHT.put(initValues[i],raw);
	}
    }

    public long getScore()  {
            return score;
    }
}
