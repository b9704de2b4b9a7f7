/*
 * Drives a suite listed in a resource file of six-line entries: name, class, loop count,
 * reference, inputs and one ignored line. Each selected class is created by reflection and run a
 * set number of times, with one dotted score line per run and a grand total at the end. Flags pick
 * one entry by zero-based index, override every loop count, set the run count, list names without
 * running, or send the benchmark's reference output to standard error instead of discarding it.
 * The constructor reads only the list's first line, which serves as the suite name.
 */
package com.sun.mep.bench;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class main
{
    private int grandTotal = 0;
    private final String benchmarkList="/benchlist.txt";
    private final int nameLen=25, scoreLen = 12;
    private String bench0desc;
    final public String copyright=
	"EEMBC MochaBench, Copyright (c) 2003, EDN Embedded \nMicroprocessor Benchmark Consortium (EEMBC), Inc.";

    /**
     * Discards all bytes; it becomes the benchmark's ref stream when -v is absent.
     */
    private static class NullOutputStream extends OutputStream  {
	public void write(int b) throws IOException {}
	public void write(byte b[]) throws IOException {}
	public void write(byte b[], int off, int len) throws IOException {}
	public void flush() throws IOException {}
	public void close() throws IOException {}
    }

    public static void main(String[] args) throws IOException {
        main inst = new main();
	inst.runBenchmarks(args);
    }

    public main() throws IOException {
	InputStream rd=this.getClass().getResourceAsStream(benchmarkList);
	bench0desc=readLine(rd);
	rd.close();
    }

    private void usage() {

        System.out.println("usage: main [-t <test_number>] [-l <num_loops>] [-r <num_runs>] [-v]" );
	System.exit(-1);
    }

    String getBenchName() {
	return bench0desc;
    }

    int getTotalScore() {
        return grandTotal;
    }

    /**
     * Bytes are decoded with the platform default charset and carriage returns are dropped, so
     * CRLF and LF lists read alike.
     */
    private String readLine(InputStream is)  {
        int c;
        String tmp;
        ByteArrayOutputStream wrt = new ByteArrayOutputStream();

        while (true)  {
            try  {
                    if ((c = is.read()) < 0)
                        break;
            }  catch (IOException e)  {
                System.out.println("readLine() failed");
                return null;
            }

            if (c == '\r') continue;
            if (c == '\n') break;
            wrt.write(c);
        }
        tmp = new String(wrt.toByteArray());

        // An empty line and end of stream both give null, so a blank line ends the list just as
        // the stream's end does.
        if (tmp.length()==0) return null;

        return tmp;
    }

    void runBenchmarks(String[] args) {
	int cmd=-1;
        int runs=5;  // number of runs
	String loops=null;
	boolean printNamesOnly = false, verbose = false;

	grandTotal = 0;

	// A flag that needs a value but comes last, or any unknown argument, reaches usage, which
	// exits.
	for (int i=0; i<args.length; i++)   {
	    if (args[i].equals("-t") && i+1<args.length)   {
		try  {
		    cmd=Integer.parseInt(args[++i]);
		} catch(NumberFormatException e)  {
		    usage();
		}
	    } else if (args[i].equals("-l") && i+1<args.length)   {
		loops=args[++i];
	    } else if (args[i].equals("-r") && i+1<args.length)   {
		try  {
		    runs=Integer.parseInt(args[++i]);
		}  catch(NumberFormatException e)  {
		    usage();
		}
	    } else if (args[i].equals("-n"))   {
		printNamesOnly=true;
	    } else if (args[i].equals("-v"))   {
		verbose=true;
	    } else {
	        usage();
	    }
	}

//======================================================================================
// Read the list of benchmarks from the text file
//=====================================================================================
	InputStream rd=this.getClass().getResourceAsStream(benchmarkList);
	// Starting at -1 makes the first entry index 0, the value -t 0 selects.
	int ln=-1; // benchmark counter

        printDashLine();
        printCopyright(); // Copyright notice 

	if (loops!=null)
	    System.out.println("Loops="+loops);

	while (true)   {
	    String tName, tClass, tTime, tDesc, tRef;

	    tName=readLine(rd);
	    tClass=readLine(rd);
	    tTime=readLine(rd);

	    // The override is passed on as text and parsed by benchmark.run.
	    if (loops!=null)   tTime=loops;

	    tRef=readLine(rd);
	    tDesc=readLine(rd);
	    readLine(rd); // unused line of the entry

	    // All six lines are read before this check, so each pass stays on an entry boundary.
	    if (tName==null) break;

	    ++ln;

	    if (cmd==-1 || cmd==ln)   {
                benchmark b=null;

		try   {
		     // A class that fails to load or cast is skipped, but ln has already counted it, so
		     // later indexes do not shift.
		     b=(benchmark)Class.forName(tClass).newInstance();
		}  catch (Exception e)   {
		    System.out.println("Invalid benchmark name:"+e.toString());
		    continue;
		}

		for (int itr=1; itr<=runs; itr++)   {
                    String[] args2 = new String[3];

		    args2[0] = tRef; // reference file name
		    args2[1] = tDesc; // set of inputs
		    args2[2] = tTime; // number of loops through data

                    if (printNamesOnly)  {
			printLine(tName,0);
		    }  else  {
			OutputStream o;

			if (verbose)  {
			    o = System.err;
			} else {
			    o = new NullOutputStream();
			}
                        // The benchmark's log goes to standard output, and the returned Status is
                        // not used.
                        b.run(args2, new PrintStream(o), new PrintStream(System.out));
			printLine(tName,b.getScore());
		    }
		    // In names-only mode the benchmark never runs, so its score stays 0 and adds nothing.
		    grandTotal+=b.getScore();
		}
	    }
	}

        printLine("GRAND TOTAL", grandTotal);

        printDashLine();

	try   {
	    rd.close();
	}  catch (Exception e)   {
	     System.out.println("Exception closing benchlist: "+e.toString());
	}
    }

    private void printLine(String part1, long score)   {
	// Dots pad each line to 37 characters; "GRAND TOTAL" (11) with score 1234 (4) gets 14 + 8 = 22
	// dots, and a longer name gets none.
	int j=(nameLen-part1.length()) + (scoreLen - String.valueOf(score).length());

        System.out.print(part1);

	while (j-->0)
            System.out.print(".");
		
	System.out.println(score);
    }

    private void printDashLine()   {
        // The loop prints 36 dashes and the final call one more, 37 in all, matching printLine's
        // width.
        int j=37;

        while (j-->1)
            System.out.print("-");
            
        System.out.println("-");
    }

    private void printCopyright()   {
        System.out.println(copyright);
    }

}
