/*
 * Swing tool window that creates and deletes the grammar's traversals and adds them to or removes
 * them from productions. activate() rebuilds the combo boxes over the shared ProductionModel and
 * TraversalModel, clears their selections and opens the dialog through the tool box. A tree click
 * reaches processUI, which selects the production expanding the node and, on a traversal row, that
 * traversal. Button presses reach actionPerformed, which dispatches on the action command.
 * Traversals are kept in the grammar's attribute map, and isTargeted blocks any removal while an
 * assignment still writes to one.
 */
package syrenia.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import syrenia.model.Attribute;
import syrenia.model.AttributeGrammar;
import syrenia.model.Derivat;
import syrenia.model.Production;
import syrenia.model.Traversal;
import syrenia.util.SyreniaConfig;

/**
 * Tool window to create and delete the traversals of the grammar and to add them to or remove
 * them from its productions. A click on a node selects the production that expands it.
 */
public class TraversalTool implements SyreniaTool, ActionListener {

  /**
   * Resolved from the classpath root through the configuration object's class.
   */
  private static final Icon icon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/traversal16.gif"));

  private static final String shortdescr = "Traversal Tool";
  private static final String descr = "This Tool creates Traversals and adds them to Productions";

  /**
   * Button labels; actionPerformed matches the action command against these exact texts.
   */
  private static final String[] commands = {"New", "Delete", "Add to production", "Remove from production"};

  /**
   * Null until pluggedIn; all messages and the dialog go through it.
   */
  private SyreniaToolBox ttb;
  private final ProductionModel productionModel;
  private final TraversalModel traversalModel;

  private JDialog window;
  private JComboBox productionBox;
  private JComboBox traversalBox;
  /**
   * Created once with the tool, so a typed name survives reactivation.
   */
  private JTextField nameField = new JTextField(12);

  public TraversalTool(ProductionModel productionModel, TraversalModel traversalModel) {
    this.productionModel = productionModel;
    this.traversalModel = traversalModel;
  }

  public void processUI(GrammarNode activeitem, MouseEvent e, Attribute a) {
    // the traversal rows of a node come from the production of its sub derivation
    Derivat sd = activeitem.getItsSubDerivation();
    // A leaf or unexpanded node has no sub derivation and hence no production to select.
    if (sd == null) {
      ttb.printError(" This node is not expanded by a production", 5000);
      return;
    }
    productionBox.setSelectedItem(sd.getUsedProduction());
    // Symbol clicks and ordinary attribute rows leave the traversal selection as it was.
    if (a instanceof Traversal)
      traversalBox.setSelectedItem(a);
  }

  /**
   * New needs no selection, Delete needs a traversal, and Add and Remove need a traversal and a
   * production.
   */
  public void actionPerformed(ActionEvent e) {
    AttributeGrammar ag = SyreniaConfig.getActualAG();
    Production p = (Production) productionModel.getSelectedItem();
    Traversal t = (Traversal) traversalModel.getSelectedItem();
    String cmd = e.getActionCommand();

    if (cmd.equals("New")) {
      String name = nameField.getText().trim();
      if (name.length() == 0) {
        ttb.printError(" Enter a name for the new traversal", 5000);
        return;
      }
      // obtainTraversal yields null when the name already belongs to an attribute, as the panel
      // test's "val" shows.
      t = ag.getAttributeMap().obtainTraversal(name);
      if (t == null) {
        ttb.printError(" " + name + " is already the name of an attribute", 5000);
        return;
      }
      // Reload and fire come before selecting, because the combo box ignores an item not in its
      // list.
      traversalModel.reload();
      traversalModel.fire();
      traversalBox.setSelectedItem(t);
      ttb.printStatus(" Traversal " + name + " created", 5000);
      // Returns before updateTreeModel, since no production has the traversal yet.
      return;
    }
    if (t == null) {
      ttb.printError(" Select a traversal first", 5000);
      return;
    }
    if (cmd.equals("Delete")) {
      // First pass only checks, so a refusal leaves every production as it was.
      for (Iterator i = ag.getProductionMap().getAllProductions(); i.hasNext();) {
        if (isTargeted((Production) i.next(), t)) return;
      }
      // Second pass calls removeTraversal on each production, whether or not it holds the
      // traversal.
      for (Iterator i = ag.getProductionMap().getAllProductions(); i.hasNext();) {
        ((Production) i.next()).removeTraversal(t);
      }
      // Traversals live in the attribute map, so it is removed there like an attribute.
      ag.getAttributeMap().removeAttribute(t);
      traversalModel.reload();
      traversalModel.fire();
      // The deleted traversal is gone from the reloaded list, so the selection is cleared.
      traversalBox.setSelectedItem(null);
      ttb.printStatus(" Traversal " + t + " deleted", 5000);
    } else if (p == null) {
      ttb.printError(" Select a production first", 5000);
      return;
    } else if (cmd.equals("Add to production")) {
      // A false result means the production already holds it.
      if (!p.addTraversal(t)) {
        ttb.printError(" " + p + " already has traversal " + t, 5000);
        return;
      }
      ttb.printStatus(" Traversal " + t + " added to " + p, 5000);
    } else if (cmd.equals("Remove from production")) {
      // The membership check precedes isTargeted, so a missing traversal gets its own message.
      if (!p.containsTrav(t)) {
        ttb.printError(" " + p + " has no traversal " + t, 5000);
        return;
      }
      if (isTargeted(p, t)) return;
      p.removeTraversal(t);
      ttb.printStatus(" Traversal " + t + " removed from " + p, 5000);
    }
    // Reached after Delete and each successful Add or Remove, so the tree redraws the traversal
    // rows.
    ttb.updateTreeModel();
  }

  /**
   * True, with a message, when an assignment of the production targets the traversal, which is
   * always held by the production's left-hand side.
   */
  private boolean isTargeted(Production p, Traversal t) {
    // hasAssignment returns null when no assignment of p writes to t at the left-hand side.
    if (p.hasAssignment(p.getLHS(), t) == null) return false;
    ttb.printError(" Traversal " + t + " is the target of an assignment in " + p, 5000);
    return true;
  }

  public void activate() {
    // Disposes the previous dialog, so a repeated activation keeps one window open.
    deactivate();
    // Reloading reflects the grammar that is current now.
    productionModel.reload();
    traversalModel.reload();
    // nothing of an earlier grammar stays selected
    productionModel.setSelectedItem(null);
    traversalModel.setSelectedItem(null);
    productionBox = new JComboBox(productionModel);
    traversalBox = new JComboBox(traversalModel);
    // Zero rows and two columns: label and field per row; unlike the Attribute Tool there is no
    // type row.
    JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
    p.add(new JLabel("Production"));
    p.add(productionBox);
    p.add(new JLabel("Traversal"));
    p.add(traversalBox);
    p.add(new JLabel("Name"));
    p.add(nameField);
    // Kept so deactivate and pluggedOut can dispose this dialog.
    window = ttb.showToolWindow(shortdescr, p, commands, this);
    ttb.printStatus(" Traversal Tool activated", 5000);
  }

  public void deactivate() {
    if (window != null) window.dispose();
  }

  /**
   * Must run before activate, processUI or actionPerformed, which all use ttb.
   */
  public void pluggedIn(SyreniaToolBox theI) { ttb = theI; }

  public void pluggedOut() { deactivate(); }

  public Icon getToolIcon() { return icon; }

  public String getShortDescription() { return shortdescr; }

  public String getDescription() { return descr; }

}
