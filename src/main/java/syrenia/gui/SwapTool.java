/*
 * Lets the user swap two symbols on the right-hand side of a production by clicking them one after
 * another in the derivation tree. The state moves from SLEEP to SRCSEL on activate, to DESTSEL on
 * the first click, and back to SRCSEL once the swap is done. deactivate and pluggedOut return it
 * to SLEEP. pluggedIn must run first, because it stores the toolbox and builds the two cursors
 * that activate and processUI use.
 */
package syrenia.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import syrenia.model.Attribute;
import syrenia.util.SyreniaConfig;

public class SwapTool implements SyreniaTool {
  private static final int SLEEP = 0;

  private static final int SRCSEL = 2;
  private static final int DESTSEL = 3;
  
  private static final Icon icon = new ImageIcon (SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/swap.gif"));

  private static final String shortdescr = "Swap Tool";
  private static final String descr = "This Tool can swap 2 Symbols in a Production";

  private Cursor cursorsrc;
  private Cursor cursordest;
  private Cursor cursorold;

  private SyreniaToolBox ttb;

  private int state;
  private Component parentc;

  private GrammarNode srcnode;
  private GrammarNode destnode;

  public void processUI (GrammarNode activeitem, MouseEvent e,Attribute a) {
    switch (state) {
      case SLEEP:                        //nothing to do
	return;
      case SRCSEL:
        // The first click only records the source node and switches to the destination cursor;
        // nothing in the grammar changes yet.
        srcnode = activeitem;
        state = DESTSEL;
	ttb.getParentComponent().setCursor(cursordest);
        break;
      case DESTSEL:
      {
        destnode = activeitem;
	// Both positions are looked up in the production used by the source node's derivation, so the
	// destination symbol is located in that same right-hand side.
	int srcpos  = srcnode.getDerivat().getUsedProduction().getRHS().giveSymbolPosition(srcnode.getListElement());
	int destpos  = srcnode.getDerivat().getUsedProduction().getRHS().giveSymbolPosition(destnode.getListElement());
      	srcnode.getDerivat().getUsedProduction().getRHS().flipSymbols(srcpos,destpos);
	ttb.printStatus(" Swap "+srcnode.getListElement()+" <--> "+destnode.getListElement()+" done",5000);
	// The tree is rebuilt after the swap so the view shows the new symbol order; the tool then
	// waits for the next source click.
	ttb.updateTreeModel();
	ttb.getParentComponent().setCursor(cursorsrc);
        state = SRCSEL;
	break;
      }
      default:
	System.exit(3);
      
    }
  }

  public void activate() {
    state = SRCSEL;
    ttb.printStatus(" Swap Tool activated",5000);
    ttb.getParentComponent().setCursor(cursorsrc);
  }

  public void deactivate() {
    ttb.getParentComponent().setCursor(cursorold);
    state = SLEEP;
  }

  public void pluggedIn(SyreniaToolBox theI) {
    ttb = theI;
    cursorsrc  = Toolkit.getDefaultToolkit().createCustomCursor(
         Toolkit.getDefaultToolkit().getImage(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/cursor_swap_src.gif")),
         new Point(0,0),
         "srccursor");
    
    cursordest  = Toolkit.getDefaultToolkit().createCustomCursor(
         Toolkit.getDefaultToolkit().getImage(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/cursor_swap_dest.gif")),
         new Point(0,0),
         "destcursor");

    // The tool stays idle until the toolbox activates it.
    state = SLEEP;
  }

  public void pluggedOut() { state = SLEEP; }

  public Icon getToolIcon() { return icon; }

  public String getShortDescription() { return shortdescr; }

  public String getDescription() { return descr; }

}
