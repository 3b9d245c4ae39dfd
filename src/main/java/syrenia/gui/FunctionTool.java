/*
 * Edits the function description of one attribute assignment. processUI finds the assignment for
 * the clicked attribute, builds a header naming its destination and source keys, and opens a
 * dialog whose text area holds the description in the @Symbol.attr@ form. Apply reaches
 * actionPerformed, which converts the text back, stores it and reports keys it does not use.
 * assignment and funcdesc are shared between the two methods, so Apply only makes sense after
 * processUI has opened a window. activate opens nothing itself: the dialog comes from a click.
 */
package syrenia.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.model.Production;
import syrenia.model.exceptions.ModelException;
import syrenia.util.SyreniaConfig;

/**
 * Tool to edit the function description of an attribute assignment. A click on an attribute
 * opens the description of the assignment to that attribute, with its keys written @Symbol.attr@.
 */
public class FunctionTool implements SyreniaTool, ActionListener {

  private static final Icon icon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/function16.gif"));

  private static final String shortdescr = "Function Tool";
  private static final String descr = "This Tool edits the Function Description of an Attributeassignment";

  private SyreniaToolBox ttb;

  private JDialog window;
  private JTextArea funcdesc;
  /**
   * Set by each processUI call and edited by actionPerformed.
   */
  private AttributeAssingnment assignment;

  public void processUI(GrammarNode activeitem, MouseEvent e, Attribute a) {
    // A null attribute means the click hit the symbol, not one of its attribute rows.
    if (a == null) {
      ttb.printError(" Click on an attribute to edit the function of its assignment", 5000);
      return;
    }
    // the node is a right-hand-side element of the production holding it, and the left-hand
    // side of its sub derivation
    assignment = activeitem.getDerivat().getUsedProduction().hasAssignment(activeitem.getListElement(), a);
    // Then falls back to the node as left-hand side of its own sub derivation, where assignments
    // to that side's attributes live.
    if (assignment == null && activeitem.getItsSubDerivation() != null) {
      Production p = activeitem.getItsSubDerivation().getUsedProduction();
      assignment = p.hasAssignment(p.getLHS(), a);
    }
    if (assignment == null) {
      ttb.printError(" No assignment to " + a + " at this node", 5000);
      return;
    }
    // The header lists the destination, then each source, such as "@expr.0.val@ = @expr.1.val@
    // @expr.2.val@" for the panel test's assignment with two sources.
    StringBuffer keys = new StringBuffer("@").append(assignment.attribKeyString(assignment.getDestination())).append("@ =");
    for (Iterator i = assignment.getSources(); i.hasNext();) {
      keys.append(" @").append(assignment.attribKeyString((AttributeAssingnment.AttribKey) i.next())).append("@");
    }
    // convert2User gives the user form the text area shows, for example "@expr.0.val@ =
    // @expr.1.val@"; six rows by forty columns.
    funcdesc = new JTextArea(assignment.convert2User(assignment.getFuncDesc()), 6, 40);
    JPanel p = new JPanel(new BorderLayout(4, 4));
    p.add(new JLabel(keys.toString()), BorderLayout.NORTH);
    p.add(new JScrollPane(funcdesc), BorderLayout.CENTER);
    // The previous dialog is disposed only after the new panel is ready, so just one description
    // window stays open.
    deactivate();
    window = ttb.showToolWindow(shortdescr, p, new String[] {"Apply"}, this);
  }

  /**
   * Apply: stores the description; it makes the assignment valid only when it names every key.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      // setFuncDesc returns the keys the text leaves unused. An unknown key such as @x.y@ raises a
      // ModelException instead, whose message is shown below.
      Iterator missing = assignment.setFuncDesc(assignment.convert2Internal(funcdesc.getText()));
      // For the text "@expr.0.val@ = @expr.1.val@ +" this iterator holds expr.2.val, and the
      // message lists it.
      if (missing.hasNext()) {
        StringBuffer names = new StringBuffer();
        while (missing.hasNext()) {
          names.append(" @").append(assignment.attribKeyString((AttributeAssingnment.AttribKey) missing.next())).append("@");
        }
        ttb.printError(" The function does not use" + names + ", the assignment stays invalid", 5000);
      } else {
        ttb.printStatus(" Function of " + assignment.attribKeyString(assignment.getDestination()) + " is valid", 5000);
      }
    } catch (ModelException me) {
      ttb.printError(" " + me.getMessage(), 5000);
      // Returns without a tree update, since nothing was stored.
      return;
    }
    // Redraws the tree so the assignment's new state shows on its rows.
    ttb.updateTreeModel();
  }

  /**
   * Only reports activation: the dialog opens on the first attribute click.
   */
  public void activate() {
    ttb.printStatus(" Function Tool activated", 5000);
  }

  public void deactivate() {
    if (window != null) window.dispose();
  }

  public void pluggedIn(SyreniaToolBox theI) { ttb = theI; }

  public void pluggedOut() { deactivate(); }

  public Icon getToolIcon() { return icon; }

  public String getShortDescription() { return shortdescr; }

  public String getDescription() { return descr; }

}
