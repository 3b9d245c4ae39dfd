/*
 * Holds fixed layout and text constants, reads the working directory once at class load, and keeps
 * one shared current attribute grammar that any code can set and read; getConfig returns the same
 * instance each time.
 */
package syrenia.util;

import syrenia.model.AttributeGrammar;

public class SyreniaConfig 
{
  public static final String TOREROHOME =  System.getProperty("user.dir");
  public static final int xoff = 10;
  public static final int yoff = 10;
  public static final int xmul = 10;
  public static final int ymul = 10;
  public static final int xcorner = 5;
  public static final int ycorner = 5;
  public static final String indentstring = "   ";
  public static final String crlf = "\n";

  
  private static SyreniaConfig dummy = new SyreniaConfig();
  /**
   * Stays null until setActualAG is called.
   */
  private static AttributeGrammar ag;
  
  public static SyreniaConfig getConfig()
  {
    return dummy;
  }
  
  public static AttributeGrammar getActualAG()
  {
    return ag;
  }
  
  public static void setActualAG(AttributeGrammar ag)
  {
    SyreniaConfig.ag = ag;
  }
}
