package com.sun.mep.bench;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class midletMain extends MIDlet implements CommandListener, Runnable
{
    private final int maxExecutionTime = 4*60*60*1000;
    private final int NrRuns=5;
    private Command startCommand=null; 
    private Command clearCommand=null; 
    private Command exitCommand=null; 
    private Display display;
    private  StringItem[] scoreFields=null;
    private  StringItem copyright=null;
    private Form frm=null;
    private main mn=null;

    public midletMain()  {
	try  { mn = new main(); }
        catch (IOException e)  {
	    System.out.println("IO Exception: " + e.toString());
	    throw new RuntimeException(e.toString());
        }
    }

    public void startApp() throws MIDletStateChangeException   {
	display = Display.getDisplay(this);
	startCommand = new Command("Start", Command.OK, 1);
	clearCommand = new Command("Clear scores", Command.OK, 1);
	exitCommand = new Command("Exit", Command.EXIT, 2);
//......................
// Create copyright info
//......................
	copyright = new StringItem(
	    "EEMBC MochaBench, Copyright (c) 2003, EDN Embedded \nMicroprocessor Benchmark Consortium (EEMBC), Inc.", null);
//......................
// Create score fields
//......................
	scoreFields = new StringItem[NrRuns];

	for (int i=0; i<NrRuns; i++)
	    scoreFields[i] = new StringItem("Run #" + (i+1) + " Score: ", null);
//..................
// Create a Form to
// put the name in.
//..................
	frm = new Form(mn.getBenchName() + " benchmark");
	frm.append(copyright);
	for (int i=0; i<NrRuns; i++)
	    frm.append(scoreFields[i]);
	frm.addCommand(exitCommand);
	frm.addCommand(startCommand);
	frm.setCommandListener(this);
	display.setCurrent(frm);
    }
    public void pauseApp()   {
    }

    public void destroyApp(boolean b)   {
    }

    /**
     * Runs on its own thread, started by the Start command, so the UI stays responsive. Each pass
     * runs the whole list once per benchmark, and each field shows that pass's total, since
     * runBenchmarks resets it. A second thread, started after Clear, waits here until the first
     * has finished.
     */
    public synchronized void run() {
        int i=0;

	try {
            String [] tmp = 
              {
                "-r",            // number of runs for each benchmark
                "1",             // single run
              };

	    for (i = 0; i < NrRuns; i++)  { 
		mn.runBenchmarks(tmp);
		scoreFields[i].setText("" + mn.getTotalScore());
             } // for
	} // try
        catch (Exception e)  {    
		// i is declared outside the loop so the error appears in the field of the pass that
		// failed.
		scoreFields[i].setText(e.toString()); 
	}
    }

    public void commandAction(Command c, Displayable s)     {
	if (c == startCommand)   {
	    // Start is swapped for Clear, so a second benchmark thread starts only after Clear.
	    frm.removeCommand(startCommand);
	    frm.addCommand(clearCommand);
	    new Thread(this).start();
	} else if (c == clearCommand)   {
	    for (int i=0; i<NrRuns; i++)
	        scoreFields[i].setText(null);
	    frm.removeCommand(clearCommand);
	    frm.addCommand(startCommand);
	} else if (c == exitCommand)   {
	    destroyApp(false);
	    notifyDestroyed();
	}
    }
}
