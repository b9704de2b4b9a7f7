/*
 * Stand-in for the Status class of the test-harness library, which no registry serves: only
 * passed(String), which com.sun.mep.bench.benchmark returns.
 */
package com.sun.tck.cldc.lib;

public class Status
{
    private final String reason;

    private Status(String reason)
    {
	this.reason = reason;
    }

    public static Status passed(String reason)
    {
	return new Status(reason);
    }
}
