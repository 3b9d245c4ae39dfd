/*
 * Routes diagnostic output through static streams chosen by a debug level, where a null sink drops
 * all output. It lets callers briefly capture error output into a memory buffer, and it builds an
 * in-memory session log of comment and command lines that can be written to a file. All state is
 * static and shared by every caller. startSession must run before any session line is added or
 * saveSession is called. Each recordErrorBegin pairs with one later recordErrorEnd.
 */
package syrenia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.model.Production;
import syrenia.model.Symbol;
import syrenia.model.Traversal;
import syrenia.model.exceptions.ModelException;

public class Logger
{
   // Private variables and nested class
   private static PrintStream execStream;
   private static ByteArrayOutputStream baoExecStream;

   private static ByteArrayOutputStream errorRecorderS;
   private static PrintStream errorRecorderP;

   /**
    * Until setDebugLevel is called, both streams discard everything, which matches level 0.
    */
   private static PrintStream errorStream = new PrintStream(new NullOutputStream());
   private static PrintStream outStream = new PrintStream(new NullOutputStream());

   /**
    * OutputStream's array writes fall back to write(int) by default, so ignoring single bytes here
    * discards every write.
    */
   private static class NullOutputStream extends OutputStream
   {
     public void write(int b) { /*do nothing */ }
   }

   // Debug level and session log command codes
   private static int debugLevel = 0;
   private static final int LOADYACC    = 0;
   private static final int SAVEOX      = 1;
   private static final int SAVEJPG     = 2;
   private static final int NEWATTRIB   = 3;
   private static final int DELATTRIB   = 4;
   private static final int NEWTAVERSAL = 5;
   private static final int DELTRAVERSAL= 6;
   private static final int ADDATTRIB   = 7;
   private static final int REMATTRIB   = 8;
   private static final int ADDTRAVERSAL= 9;
   private static final int REMTRAVERSAL= 10;
   private static final int OBTAINASS   = 11;
   private static final int ADDSOURCE   = 12;
   private static final int REMSOURCE   = 13;

   /**
    * Indexed by the command codes above, so its order must match them: position 3 holds
    * "NEWATTRIB" for NEWATTRIB = 3.
    */
   private static final String[] cmndNames = {"LOADYACC","SAVEOX","SAVEJPG",
     "NEWATTRIB","DELATTRIB","NEWTAVERSAL","DELTRAVERSAL",
     "ADDATTRIB","REMATTRIB","ADDTRAVERSAL","REMTRAVERSAL",
     "OBTAINASS","ADDSOURCE","REMSOURCE"};
   
   public static void setDebugLevel(int level)
   {
      // Level 1 enables errors only, and level 2 enables errors and normal output. Any other
      // value, including negatives, silences both streams and stores 0.
      switch(level)
      {
         case 1: { //only the error stream, no other messages
                    debugLevel = 1;
                    errorStream = System.err;
                    outStream = new PrintStream(new NullOutputStream());
                    break; }
         case 2: { // show also message at stdout (and console window)
                    debugLevel = 2;
                    errorStream = System.err;
                    outStream = System.out;
                    break; }
         default:{  //-- option no message at all
                    debugLevel = 0;
                    errorStream = new PrintStream(new NullOutputStream());
                    outStream = new PrintStream(new NullOutputStream());
                    break; }
      } //--switch
   }

   public static int getDebugLevel()
   {  return debugLevel;   }

   public static PrintStream getOutStream()
   {   return outStream;   }               
   
   /**
    * While a recording is active between recordErrorBegin and recordErrorEnd, error text goes into
    * the buffer and not to errorStream.
    */
   public static PrintStream getErrorStream()
   { return errorRecorderP != null?errorRecorderP:errorStream; }

   public static void recordErrorBegin()
   {
       // Calling this again replaces the buffer, so text from an unfinished earlier recording is
       // lost.
       errorRecorderS = new ByteArrayOutputStream(300);
       errorRecorderP = new PrintStream(errorRecorderS);
   }

   public static String recordErrorEnd()
   {
      // With no active recording, the result is an empty string rather than null.
      if (errorRecorderS == null) return "";
      String result = errorRecorderS.toString();
      // Clearing both fields makes getErrorStream fall back to errorStream again.
      errorRecorderP = null;
      errorRecorderS = null;
      return result;
   }   
   
   /** Execution Log functionality **/
   public static void startSession()
   {
	   // Each call starts a fresh buffer, so any unsaved lines from an earlier session are
	   // dropped.
	   execStream = new PrintStream(baoExecStream = 
		            	new ByteArrayOutputStream());
	     addExecComment("Syrenia Session File Format 1.0");
	     addExecComment("Session started at " + 
	              DateFormat.getDateTimeInstance(
	                DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date()));  
   }
   
   private static void addExecComment(String comment)
   {
	   // Requires startSession first, because execStream is only created there.
	   execStream.println("# " + comment);
   }

   /**
    * For example, command 3 with args {"a","b"} writes "3:a;b; # NEWATTRIB". A command outside
    * 0..13 fails on the cmndNames lookup.
    */
   private static void addExecCommand(int command, String[] args)
   {
	   execStream.print(command);
	   execStream.print(":");
	   for(int i = 0; i < args.length; i++)
	   {
		   execStream.print(args[i]);
		   execStream.print(";");
	   }
	   execStream.println(" # " + cmndNames[command]);
   }
   
   public static void saveSession(File df)
   {
	   // A failure opening or writing the file is reported on getErrorStream and not thrown to the
	   // caller.
	   try (FileWriter out = new FileWriter(df))
	   {
		   addExecComment("Start Saving Session as " + df.getName() + 
		              		" at " + DateFormat.getDateTimeInstance(
		              		  DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date()));  
		   // Flushing makes sure everything printed so far is in the byte buffer before it is
		   // copied out.
		   execStream.flush();
		   // The whole session so far, including the save comment just added, is written as text
		   // in the platform default charset.
		   out.write(baoExecStream.toString());
		   out.close();
		   // Added after the file is written, so this line stays in the buffer and only shows up
		   // in a later save.
		   addExecComment("Saving Session Done");
	   }
	   catch(IOException e)
	   {
		   getErrorStream().println("Save Session Failed: " + e);
	   }
   }
   
   
   
   public static void execLoadYacc(File df)
   {}
   public static void execLoadYacc(String df)
   {}
   public static void execSaveOx(File df)
   {}
   public static void execSaveOx(String df)
   {}
   public static void execSaveJPG(File df)
   {}
   public static void execSaveJPG(String df)
   {}
   public static void execNewAttrib(String name)
   {}
   public static void execNewTraversal(String name)
   {}
   public static void execDelAttrib(String name)
   {}
   public static void execDelTraversal(String name)
   {}
   public static void execAddAttrib(Symbol symbol, Attribute attrib)
   {}
   public static void execAddAttrib(String symbol, String attrib)
   {}
   public static void execRemAttrib(Symbol symbol, Attribute attrib)
   {}
   public static void execRemAttrib(String symbol, String attrib)
   {}
   public static void execAddTaversal(Production production, Traversal traversal)
   {}
   public static void execAddTaversal(String production, String traversal)
   {}
   public static void execRemTaversal(Production production, Traversal traversal)
   {}
   public static void execRemTaversal(String production, String traversal)
   {}
   public static void execObtainAss(Production prod, Production.ListElement le,
                                   Attribute attrib)
   throws ModelException
   {}
   public static void execObtainAss(Production prod, Production.ListElement leS, Attribute attribS, 
                                    Production.ListElement target, Attribute attribT)
   throws ModelException
   {}
   public static void execObtainAss(String prod, String le,
   String attrib)
{}
   public static void execAddSource(AttributeAssingnment ass, Production.ListElement le, Attribute a)
   throws ModelException
   {}
   public static void execAddSource(String ass, String le,  String a)
   {}
   public static void execRemSource(AttributeAssingnment ass, AttributeAssingnment.AttribKey ak)
   {}
   public static void execRemSource(AttributeAssingnment ass, Production.ListElement le, Attribute a)
   {}
   public static void execRemSource(String ass, String le,  String a)
   {}
}
