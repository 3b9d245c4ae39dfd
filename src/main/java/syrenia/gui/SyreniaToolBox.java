/*
 * Holds the single shared set of grammar-editing tools, builds a toolbar and a Tools menu for
 * them, and routes left clicks on grammar nodes to the active tool. Choosing a button or menu item
 * finds the tool by the index in its action command, deactivates the current tool and activates
 * the new one. It also owns the status label, whose text a background thread clears after a delay,
 * and the tree model that tools refresh after they change the grammar. Add tools before the
 * toolbar or menu is first requested, since both are built once and cached.
 */
package syrenia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import syrenia.model.Attribute;
import syrenia.util.Logger;

public class SyreniaToolBox {

  private class buttoncallback implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // The action command is the tool's index in allmytools, set when the buttons and menu items
      // are built; Integer.parseInt fails on any other command.
      SyreniaTool tool = (SyreniaTool) allmytools.get(Integer.parseInt(e.getActionCommand()));

      if (activetool != null)
        activetool.deactivate();

      activetool = tool;
      activetool.activate();
    }
  }

  private buttoncallback bcbk = new buttoncallback();

  private static SyreniaToolBox unique = null;

  /**
   * Creates the only instance on the first call and returns that same instance afterwards.
   */
  public static SyreniaToolBox getUnique () {
    if (unique == null) unique= new SyreniaToolBox();
    return unique;
  }

  /**
   * Field initializers run before this body, so clearText already exists here; the thread suspends
   * itself at once until a message resumes it.
   */
  private SyreniaToolBox () { clearText.start(); }


  JPanel toolbar = null;
  JMenu toolmenu = null;
  JLabel statuslabel = null;
  Vector allmytools = new Vector();
  SyreniaTool activetool;


  Component parentc;

  public void setParentComponent(Component f) { parentc = f; }

  public void processUI(GrammarNode activeitem,MouseEvent e,Attribute a) {
    // only left-click events are forwarded to the active tool
    if (activetool != null && (e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
      activetool.processUI(activeitem,e,a);
  }


  /**
   * The tool is plugged in at once, but a tool added after getToolBarPanel or getToolMenu has
   * built its widgets gets no button or menu item.
   */
  public void addTool(SyreniaTool theTool) {
    allmytools.add(theTool);
    theTool.pluggedIn(this);
    if (activetool != null)
      activetool.deactivate();

  }

  /**
   * When no component is set, this reports the problem and still returns null to the caller.
   */
  public Component getParentComponent() {
    if (parentc == null) {
      printError("Using this Tool without an Derivation does not make sense",5000);
      Logger.getErrorStream().println("WARNING TOOLBOX is NOT  registered to a Frame");
    }

    return parentc;
  }

  /**
   * Shows a tool's window over the program's window: its content above a button for each
   * command, which reaches the listener with the command as its action command.
   */
  public JDialog showToolWindow(String title, JComponent content, String[] commands, ActionListener l) {
    // Buttons go in at most two columns with as many rows as needed; for example, three commands
    // give two columns and two rows, with one cell left empty.
    JPanel buttons = new JPanel(new GridLayout(0, Math.min(2, commands.length), 4, 4));
    for (int i = 0; i < commands.length; i++) {
      JButton b = new JButton(commands[i]);
      b.addActionListener(l);
      buttons.add(b);
    }
    JPanel all = new JPanel(new BorderLayout(4, 4));
    all.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    all.add(content, BorderLayout.CENTER);
    all.add(buttons, BorderLayout.SOUTH);
    final Component tree = getParentComponent();
    Window owner = SwingUtilities.getWindowAncestor(tree);
    final JDialog window = new JDialog(owner, title);
    window.setContentPane(all);
    window.pack();
    // Puts the dialog's right edge 20 pixels inside the owner's right edge and its top 80 pixels
    // below the owner's top.
    window.setLocation(owner.getX() + owner.getWidth() - window.getWidth() - 20, owner.getY() + 80);
    window.setVisible(true);
    // the window closes with the derivation it was opened over, as a new grammar closes them all
    tree.addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        if (!tree.isShowing()) {
          window.dispose();
          tree.removeHierarchyListener(this);
        }
      }
    });
    return window;
  }

  public JPanel getToolBarPanel() {
    if (toolbar == null) {
      toolbar = new JPanel();

      toolbar.setBorder(BorderFactory.createEmptyBorder(3,0,3,3));
      BoxLayout layout = new BoxLayout(toolbar,BoxLayout.Y_AXIS);
      toolbar.setLayout(layout);

      JButton temp;


      SyreniaTool tool;

      for (int i = 0 ;i<allmytools.size();i++) {
        tool = (SyreniaTool)allmytools.get(i);

        // toolbars only need to display an icon
        temp = new JButton(tool.getToolIcon());


        temp.setToolTipText(tool.getShortDescription());

        // if icons are different sizes they still line up nice on the toolbar
        temp.setPreferredSize(new Dimension(25,25));

        // the action command is the index of the tool
        temp.setActionCommand(String.valueOf(i));

	temp.addActionListener(bcbk);
        toolbar.add(temp);
      }

      // The toolbar starts hidden and disabled; it is not enabled or shown anywhere in this class.
      toolbar.setEnabled(false);
      toolbar.setVisible(false);
    }
    return toolbar;
  }


  public JMenu getToolMenu() {
    if (toolmenu == null) {

      toolmenu = new JMenu("Tools");

      JMenuItem temp;


      SyreniaTool tool;

      for (int i = 0 ;i<allmytools.size();i++) {

        tool = (SyreniaTool)allmytools.get(i);
        // MenuItems have both label && icon
        temp = new JMenuItem(tool.getShortDescription());

        temp.setIcon(tool.getToolIcon());

        temp.setToolTipText(tool.getDescription());

        // Tool i gets accelerator F(5+i); for example, the third tool, at index 2, gets F7.
        temp.setAccelerator(KeyStroke.getKeyStroke("F"+(5+i)));

        // the action command is the index of the tool
        temp.setActionCommand(String.valueOf(i));

      	temp.addActionListener(bcbk);
        toolmenu.add(temp);
        // The menu starts disabled; nothing in this class enables it.
        toolmenu.setEnabled(false);
      }
    }
    return toolmenu;
  }


  public JLabel getStatusLabel() {
    if (statuslabel == null) {
      statuslabel = new JLabel(" ");
      statuslabel.setBorder(BorderFactory.createLineBorder(Color.black));
      statuslabel.setForeground(Color.black);
    }
    return statuslabel;
  }


  // a little class that clears the status bar in intervals
  private static class ClearTextThread extends Thread {
    /**
     * Delay of the next countdown in milliseconds, replaced by setAlarm before every resume.
     */
    private long msec;
    private final SyreniaToolBox toolBox;

    public ClearTextThread (SyreniaToolBox boxIN,long MS) {super("ClearTextThread");toolBox= boxIN;msec=MS;}

    /**
     * The thread suspends itself on start and after each clear. A message resumes it and
     * interrupts its sleep, so the loop restarts with the new delay. The label is cleared only
     * after a sleep that runs its full length.
     */
    public void run() {
      super.suspend();
      while (true) {
         // just make sure that an interrupted() dosen't have sideeffects !
         interrupted();
         try {
           sleep(msec);
         }catch (InterruptedException e) {
           interrupted();
           continue;
         }
         // Reached only after a full uninterrupted sleep. The label is cleared on the event thread.
         SwingUtilities.invokeLater(new Runnable() {
           public void run() { toolBox.getStatusLabel().setText(" "); }
         });
	 super.suspend();
      }
    }
    public void setAlarm(long MS) {msec = MS;}
  }

  /**
   * Created with a zero delay; printStatus and printError set the real delay before each resume.
   */
  private ClearTextThread clearText = new ClearTextThread(this,0);

  /**
   * Sets the delay before resuming and interrupting the thread, so a countdown already running
   * restarts with this message's delay.
   */
  public void printStatus(String message,long msec) {
    clearText.setAlarm(msec);
    clearText.resume();
    clearText.interrupt();
    getStatusLabel().setForeground(Color.black);
    getStatusLabel().setText(message);
  }


  /**
   * Same as printStatus but in red; only a later printStatus sets the colour back to black.
   */
  public void printError(String message,long msec) {
    clearText.setAlarm(msec);
    clearText.resume();
    clearText.interrupt();
    getStatusLabel().setForeground(Color.red);
    getStatusLabel().setText(message);
  }


  /**
   * Requires that a tool has already been chosen, since it calls activate on the current tool
   * directly.
   */
  public void setBackActiveTool() { activetool.activate(); }

  /** Call this to forward the nessesary TreeModelEvents etc.*/
  public void updateTreeModel() {
  	((GrammarNode)dtm.getRoot()).ACDCacheInit();
  	((GrammarNode)dtm.getRoot()).NodeInit();
  	// Reloading fires a change for the whole tree, so the view rebuilds from the root after the
  	// two init calls above.
  	dtm.reload();
  }

  DefaultTreeModel dtm;
  GrammarNode gn;


  /**
   * Must be called before any tool calls updateTreeModel, since dtm is null until then.
   */
  public void setTreeModel(DefaultTreeModel dtmIN,GrammarNode gnIN) {
  	dtm = dtmIN;
  	gn = gnIN;
  	updateTreeModel();
  }
  
}
