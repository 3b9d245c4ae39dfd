/*
 * Swing tool window that creates, deletes and types the grammar's attributes and adds them to or
 * removes them from symbols. activate() rebuilds the combo boxes over the shared SymbolModel and
 * AttributeModel, clears their selections and opens the dialog through the tool box. Each button
 * press reaches actionPerformed, which dispatches on the action command. A click in the derivation
 * tree reaches processUI, which only moves those selections. Delete and Remove first ask isUsed,
 * which scans every production's assignments, so an attribute still in use is never taken away.
 * pluggedIn must run before any other call, since every message goes through ttb.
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
import syrenia.model.AttributeAssingnment;
import syrenia.model.AttributeGrammar;
import syrenia.model.Production;
import syrenia.model.Symbol;
import syrenia.util.SyreniaConfig;

/**
 * Tool window to create, delete and type the attributes of the grammar and to add them to or
 * remove them from its symbols. A click on a node selects its symbol and the clicked attribute.
 */
public class AttributeTool implements SyreniaTool, ActionListener {

  /**
   * Loaded through the class of the configuration object, so the path is resolved from the
   * classpath root.
   */
  private static final Icon icon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/attribute16.gif"));

  private static final String shortdescr = "Attribute Tool";
  private static final String descr = "This Tool creates Attributes and adds them to Symbols";

  /**
   * Indexed by the attribute types STANDARD, AUTOINHERIT and AUTOSYNTHESIZE.
   */
  private static final String[] typenames = {"standard", "auto-inherit", "auto-synthesize"};

  /**
   * Button labels of the tool window; actionPerformed compares the event's action command with
   * these exact texts, so renaming one here disables its branch.
   */
  private static final String[] commands = {"New", "Delete", "Add to symbol", "Remove from symbol", "Set type"};

  /**
   * Null until pluggedIn; every status and error message and the dialog itself go through it.
   */
  private SyreniaToolBox ttb;
  /**
   * Shared with symbolBox, whose selection actionPerformed reads back through this model rather
   * than through the box.
   */
  private final SymbolModel symbolModel;
  private final AttributeModel attributeModel;

  /**
   * Rebuilt by each activate(); only the latest dialog and boxes are held.
   */
  private JDialog window;
  private JComboBox symbolBox;
  private JComboBox attributeBox;
  private JComboBox typeBox;
  /**
   * Created once with the tool and re-added to each new panel, so typed text survives a
   * reactivation.
   */
  private JTextField nameField = new JTextField(12);

  public AttributeTool(SymbolModel symbolModel, AttributeModel attributeModel) {
    this.symbolModel = symbolModel;
    this.attributeModel = attributeModel;
  }

  public void processUI(GrammarNode activeitem, MouseEvent e, Attribute a) {
    // the combo boxes ignore items that are not in their list, such as literals
    symbolBox.setSelectedItem(activeitem.getListElement().getRefSymbol());
    // The type box lists only the three types in typenames, so a traversal's type has no entry
    // there and its row changes nothing.
    if (a != null && a.getType() != Attribute.TRAVERSAL) {
      attributeBox.setSelectedItem(a);
      // The index is the type constant itself, which holds only while typenames keeps the order
      // STANDARD, AUTOINHERIT, AUTOSYNTHESIZE.
      typeBox.setSelectedIndex(a.getType());
    }
  }

  /**
   * Reads the current grammar and both selections up front. New needs neither selection, Delete
   * and Set type need an attribute, and the symbol commands need both.
   */
  public void actionPerformed(ActionEvent e) {
    AttributeGrammar ag = SyreniaConfig.getActualAG();
    Symbol s = (Symbol) symbolModel.getSelectedItem();
    Attribute a = (Attribute) attributeModel.getSelectedItem();
    String cmd = e.getActionCommand();

    if (cmd.equals("New")) {
      String name = nameField.getText().trim();
      if (name.length() == 0) {
        ttb.printError(" Enter a name for the new attribute", 5000);
        return;
      }
      // obtainAttribute yields null when the name already belongs to a traversal, as the message
      // below states.
      a = ag.getAttributeMap().obtainAttribute(name);
      if (a == null) {
        ttb.printError(" " + name + " is already the name of a traversal", 5000);
        return;
      }
      // The model is reloaded and fired before selecting, because the combo box ignores an item
      // not yet in its list.
      attributeModel.reload();
      attributeModel.fire();
      attributeBox.setSelectedItem(a);
      ttb.printStatus(" Attribute " + name + " created", 5000);
      // Returns before updateTreeModel, since no symbol has the new attribute yet.
      return;
    }
    if (a == null) {
      ttb.printError(" Select an attribute first", 5000);
      return;
    }
    if (cmd.equals("Delete")) {
      // First pass only checks every symbol, so a refusal leaves all holders untouched. Removing
      // while checking could strip the attribute from one symbol before a later symbol's use is
      // found.
      for (Iterator i = ag.getSymbolMap().getSymbolIterator(); i.hasNext();) {
        if (isUsed(ag, (Symbol) i.next(), a)) return;
      }
      for (Iterator i = ag.getSymbolMap().getSymbolIterator(); i.hasNext();) {
        Symbol holder = (Symbol) i.next();
        if (holder.hasAttribute(a)) holder.removeAttribute(a);
      }
      // Removed from the map only after every holding symbol has dropped it.
      ag.getAttributeMap().removeAttribute(a);
      attributeModel.reload();
      attributeModel.fire();
      // The deleted attribute is no longer in the reloaded list, so the selection is cleared.
      attributeBox.setSelectedItem(null);
      ttb.printStatus(" Attribute " + a + " deleted", 5000);
    } else if (cmd.equals("Set type")) {
      a.setType(typeBox.getSelectedIndex());
      // Re-checks the function descriptions after a type change; the panel test shows an
      // auto-synthesized source becoming acceptable this way.
      ag.checkFunctionConsistency();
      ttb.printStatus(" Attribute " + a + " is now " + typeBox.getSelectedItem(), 5000);
    } else if (s == null) {
      ttb.printError(" Select a symbol first", 5000);
      return;
    } else if (cmd.equals("Add to symbol")) {
      // A true result from addAttribute is reported here as a duplicate and ends without a tree
      // update.
      if (s.addAttribute(a)) {
        ttb.printError(" Symbol " + s.getName() + " already has attribute " + a, 5000);
        return;
      }
      ttb.printStatus(" Attribute " + a + " added to " + s.getName(), 5000);
    } else if (cmd.equals("Remove from symbol")) {
      // The membership check comes before isUsed so a missing attribute gets its own message.
      if (!s.hasAttribute(a)) {
        ttb.printError(" Symbol " + s.getName() + " has no attribute " + a, 5000);
        return;
      }
      if (isUsed(ag, s, a)) return;
      s.removeAttribute(a);
      ttb.printStatus(" Attribute " + a + " removed from " + s.getName(), 5000);
    }
    // Reached after Delete, Set type and each successful Add or Remove, so the tree redraws the
    // changed attribute rows.
    ttb.updateTreeModel();
  }

  /**
   * True, with a message, when an assignment still uses the attribute of that symbol.
   */
  private boolean isUsed(AttributeGrammar ag, Symbol s, Attribute a) {
    // Stops at the first assignment whose uses(s, a) returns a non-empty array and reports that
    // production; later uses are not listed.
    for (Iterator p = ag.getProductionMap().getAllProductions(); p.hasNext();) {
      Production prod = (Production) p.next();
      for (Iterator i = prod.getAllAssignments(); i.hasNext();) {
        if (((AttributeAssingnment) i.next()).uses(s, a).length > 0) {
          ttb.printError(" " + s.getName() + "." + a + " is used by an assignment in " + prod, 5000);
          return true;
        }
      }
    }
    return false;
  }

  public void activate() {
    // Disposes the previous dialog, so a repeated activation keeps one window open.
    deactivate();
    // Reloading picks up the grammar that is current now, which may have been replaced by an
    // import or load.
    symbolModel.reload();
    attributeModel.reload();
    // nothing of an earlier grammar stays selected
    symbolModel.setSelectedItem(null);
    attributeModel.setSelectedItem(null);
    symbolBox = new JComboBox(symbolModel);
    attributeBox = new JComboBox(attributeModel);
    typeBox = new JComboBox(typenames);
    // Zero rows and two columns: each label and its field fill one row, and rows are added as
    // needed.
    JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
    p.add(new JLabel("Symbol"));
    p.add(symbolBox);
    p.add(new JLabel("Attribute"));
    p.add(attributeBox);
    p.add(new JLabel("Name"));
    p.add(nameField);
    p.add(new JLabel("Type"));
    p.add(typeBox);
    // Kept so deactivate and pluggedOut can dispose this dialog.
    window = ttb.showToolWindow(shortdescr, p, commands, this);
    ttb.printStatus(" Attribute Tool activated", 5000);
  }

  public void deactivate() {
    // The field is not cleared, so a later call disposes the same dialog again.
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
