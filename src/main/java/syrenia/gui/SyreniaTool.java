/*
 * Contract for a toolbox tool: pluggedIn hands it the toolbox when it is added, activate and
 * deactivate bracket its use, and processUI receives clicks on grammar nodes while it is active.
 */
package syrenia.gui;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

import syrenia.model.Attribute;

public interface SyreniaTool {

  /**
   * Receives only left-click events, filtered by SyreniaToolBox.
   */
  public void processUI(GrammarNode activeitem,MouseEvent e,Attribute a);

  public Icon getToolIcon();

  public String getShortDescription();
  public String getDescription();

  public void activate();

  public void deactivate();

  public void pluggedIn(SyreniaToolBox ttb);

  public void pluggedOut();
}
