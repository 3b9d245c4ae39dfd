package syrenia;

import javax.swing.JApplet;

import syrenia.gui.SyreniaPanel;

/**
 * Implementation of the applet profile of the Syrenia editor.
 *
 * @see syrenia.gui.SyreniaPanel
 *
 */
public class Applet extends JApplet {

  /*------------------------------------------------------------------------- *
   *                             Attribute                                    *
   * ------------------------------------------------------------------------ */
  /**
   * The actual SyreniaPanel.
   */
  private SyreniaPanel panel= null;

  /*------------------------------------------------------------------------- *
   *                Constructors, methods and implemented interfaces          *
   * ------------------------------------------------------------------------ */

  /**
   * Overrides Applet.getAppletInfo.
   *
   * @return Information about this applet as a String.
   */
  public String getAppletInfo() {
    return "SyreniaApplet\n\n"+
           "Syrenia is a visual frontend for Ox.\n"+
           "Creation date: 27.02.2002\n" +
           "(c) Jane Roe & John Doe\n";
  }

  /**
   * Protocol to initialize the applet.
   * All parts of the Syrenia editor are built for the applet profile.
   *
   */
  public void init() {
    setName("Syrenia Applet");
    setSize(800, 600);
    
    // The panel is built before the menu bar and content pane are set, since both come from it.
    this.panel= new SyreniaPanel();
		
    // The menu bar comes from the panel, so the applet and the stand-alone frame show the same
    // menus.
    setJMenuBar(panel.getSyreniaMenuBar());
    setContentPane(panel);
  }
}
