/*
 * Stand-in for the Test interface of the test-harness library, which no registry serves: only
 * the member that com.sun.mep.bench.benchmark implements.
 */
package com.sun.tck.cldc.lib;

import java.io.PrintStream;

public interface Test
{
    Status run(String args[], PrintStream ref, PrintStream log);
}
