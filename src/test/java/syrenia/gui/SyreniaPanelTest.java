/*
 * Drives the real window in this JVM. start() launches Main with -vv once and keeps its frame and
 * panel; before each test, derivation() imports examples/expr.y through the File menu and builds a
 * derivation of expr -> expr '+' expr, so every test begins on a freshly imported grammar. The
 * helpers run code on the event thread (onEdt), post clicks that open modal dialogs (later), and
 * poll until a component shows (waitFor, find). Tree nodes are reached by painting the tree and
 * reading the UI's private root wrapper, and mouse presses are aimed from each wrapper's layout
 * position. Frame, panel and tool box are static and shared, so tests depend on the import in
 * derivation() to reset the grammar.
 */
package syrenia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import syrenia.Main;
import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.model.AttributeGrammar;
import syrenia.model.Production;
import syrenia.model.Symbol;
import syrenia.model.Traversal;
import syrenia.util.Logger;
import syrenia.util.SyreniaConfig;

/**
 * Drives the window as a user does: menus, file choosers, tool windows and mouse clicks on the
 * derivation tree. Each test starts from examples/expr.y with a derivation of expr -> expr '+' expr.
 */
public class SyreniaPanelTest {

  private static JFrame frame;
  private static SyreniaPanel panel;
  /**
   * The tool box singleton, the same one Main's window uses.
   */
  private static final SyreniaToolBox box = SyreniaToolBox.getUnique();
  /**
   * The grammar made current by this test's import, compared by identity in several tests.
   */
  private AttributeGrammar ag;

  @BeforeClass
  public static void start() throws Exception {
    // Main returns with the window showing, so the frame can be looked up right after.
    Main.main(new String[] {"-vv"}); // with the Swap Tool and the Debug menu
    // Frames are read on the event thread; the last showing one is kept.
    onEdt(() -> {
      for (Frame f : Frame.getFrames()) {
        if (f.isShowing()) frame = (JFrame) f;
      }
    });
    panel = (SyreniaPanel) frame.getContentPane();
  }

  @Before
  public void derivation() throws Exception {
    // choose() returns once the chooser has been approved and closed.
    choose("Import Yacc Grammar", new File("examples/expr.y"));
    ag = SyreniaConfig.getActualAG();
    // Posted with later(), because the menu item opens a modal dialog that would block an
    // invokeAndWait until it closed.
    later(() -> item("<New Derivation>").doClick());
    // With an empty text any showing JList matches, here the production list of the new dialog.
    JList prods = find(JList.class, "");
    JButton create = find(JButton.class, "Create Derivation");
    onEdt(() -> {
      // Selects by text, since the position of the production in the list is not fixed.
      for (int i = 0; i < prods.getModel().getSize(); i++) {
        if (prods.getModel().getElementAt(i).toString().equals("expr -> expr '+' expr")) prods.setSelectedIndex(i);
      }
      create.doClick();
    });
  }

  // ---------------------------------------------------------------- helpers

  interface Task { void run() throws Exception; }

  /**
   * Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait hands the failure
   * back to the test thread.
   */
  private static void onEdt(Task t) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        t.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** For actions that open a modal dialog. */
  private static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Up to 200 polls of 50 ms, roughly ten seconds. The empty onEdt call lets queued events run, so
   * the condition sees their effect.
   */
  private static void waitFor(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      onEdt(() -> { });
    }
    // Rechecks after the loop, so a timeout fails with "timed out".
    assertTrue("timed out", condition.getAsBoolean());
  }

  /** The first showing component of that type whose text starts with text, in any window. */
  private static <T extends Component> T find(Class<T> type, String text) throws Exception {
    // Filled by each poll until something is found; the first match found wins.
    List<Component> found = new ArrayList<Component>();
    waitFor(() -> {
      for (Window w : Window.getWindows()) find(w, type, text, found);
      return !found.isEmpty();
    });
    return type.cast(found.get(0));
  }

  /**
   * Hidden components and their children are skipped. Buttons match when their text starts with
   * text, so "Add" would match "Add to symbol"; dialogs need an exact title; every other type
   * matches whatever text is given.
   */
  private static void find(Component c, Class<?> type, String text, List<Component> found) {
    if (!c.isShowing()) return;
    if (type.isInstance(c) && (!(c instanceof AbstractButton) || ((AbstractButton) c).getText().startsWith(text))
        && (!(c instanceof JDialog) || ((JDialog) c).getTitle().equals(text))) found.add(c);
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) find(child, type, text, found);
    }
  }

  /**
   * Searches only the top-level items of each menu; returns null when none has that exact text.
   */
  private static JMenuItem item(String text) {
    JMenuBar bar = frame.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++) {
        if (m.getItem(j).getText().equals(text)) return m.getItem(j);
      }
    }
    return null;
  }

  /** Chooses the menu item, then that file in its file chooser. */
  private static void choose(String menuItem, File f) throws Exception {
    // Posted with later(), since the file chooser is modal.
    later(() -> item(menuItem).doClick());
    JFileChooser fc = find(JFileChooser.class, "");
    onEdt(() -> {
      fc.setSelectedFile(f.getAbsoluteFile());
      fc.approveSelection();
    });
    onEdt(() -> { }); // the action goes on once the chooser has closed
  }

  private static String status() {
    return box.getStatusLabel().getText();
  }

  private static JTree tree() {
    // Null while no derivation is open, as after loading another grammar.
    return panel.currentTree;
  }

  /** The wrapper of the node at that child path, laid out as on screen. */
  private static NodeWrapper node(int... path) throws Exception {
    // Painting into an offscreen image makes the tree UI lay out its wrappers before their
    // positions are read.
    onEdt(() -> tree().paint(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB).createGraphics()));
    // The wrapper tree is held in a private field of MyTreeUI, so it is read by reflection.
    Field root = MyTreeUI.class.getDeclaredField("wroot");
    root.setAccessible(true);
    NodeWrapper nw = (NodeWrapper) root.get(tree().getUI());
    // Each index picks a child; no indexes give the root, and node(0, 1) the second child of the
    // first child.
    for (int i : path) nw = nw.getChild(i);
    return nw;
  }

  private static GrammarNode grammarNode(int... path) throws Exception {
    return (GrammarNode) node(path).getInner();
  }

  /** Presses the mouse on the symbol (attrib null) or on an attribute row of a node. */
  private static void mouse(String attrib, int modifiers, int count, int... path) throws Exception {
    NodeWrapper nw = node(path);
    GrammarNode gn = (GrammarNode) nw.getInner();
    int x = nw.getX() - gn.getACDSize() * 10 + 2;
    // For an attribute, adds that row's vertical offset from getAttribPosY; for the symbol, a
    // point 2 pixels below the node's top.
    int y = nw.getY() + (attrib == null ? 2 : gn.getAttribPosY(row(gn, attrib)));
    // The press is dispatched straight to the tree; count 2 makes it a double click.
    onEdt(() -> tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), modifiers, x, y, count, false)));
  }

  private static void click(String attrib, int... path) throws Exception {
    mouse(attrib, InputEvent.BUTTON1_MASK, 1, path);
  }

  /** The attribute or traversal of that name among the node's rows, or null. */
  private static Attribute row(GrammarNode gn, String name) {
    // Returns the first row with that name, whatever its type.
    for (Object o : gn.getAttributeCellDataArray()) {
      if (((AttributeCellData) o).attrib.getName().equals(name)) return ((AttributeCellData) o).attrib;
    }
    return null;
  }

  /** Presses the key in the derivation window, as the keyboard does: Swing's key bindings decide who gets it. */
  private static void key(int code) throws Exception {
    // Key bindings go to the focus owner, and focus arrives asynchronously, hence the wait.
    onEdt(() -> tree().requestFocus());
    waitFor(() -> tree().isFocusOwner());
    onEdt(() -> tree().dispatchEvent(new KeyEvent(tree(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
        code, KeyEvent.CHAR_UNDEFINED)));
  }

  private static void press(String button) throws Exception {
    JButton b = find(JButton.class, button);
    onEdt(() -> b.doClick());
  }

  /** Gives expr the attribute val, as the Attribute Tool does. */
  private void exprVal() throws Exception {
    // obtainNonterm and obtainAttribute return the existing expr and create val on first use.
    Symbol expr = ag.getSymbolMap().obtainNonterm("expr");
    expr.addAttribute(ag.getAttributeMap().obtainAttribute("val"));
    // Rebuilds the tree model so the new rows show before the test clicks them.
    onEdt(() -> box.updateTreeModel());
  }

  /** The production expr -> expr '+' expr of the derivation's root */
  private static Production plus() throws Exception {
    // The root node's production, which derivation() chose.
    return grammarNode().getDerivat().getUsedProduction();
  }

  // ---------------------------------------------------------------- jobs

  @Test
  public void importMakesTheGrammarCurrentAndKeepsItOnError() throws Exception {
    // Save and Export are enabled once a grammar has been imported.
    assertTrue(item("Save AG").isEnabled() && item("Export AG to Ox").isEnabled());
    File bad = File.createTempFile("bad", ".y");
    Files.write(bad.toPath(), "%token A\n%%\nA B ;\n".getBytes());
    choose("Import Yacc Grammar", bad);
    // A failed import shows its error in the status and in a text area, while the earlier grammar
    // stays current.
    assertEquals("Can't recover from previous error(s)", status());
    assertTrue(find(JTextArea.class, "").getText().contains("Can't recover from previous error(s)"));
    assertSame(ag, SyreniaConfig.getActualAG());
  }

  @Test
  public void newDerivationOpensAWindowAndAMenuEntry() throws Exception {
    // The root is expr with three children: expr, '+' and expr.
    assertEquals("expr", grammarNode().getListElement().getRefSymbol().getName());
    assertEquals(3, grammarNode().getChildCount());
    assertTrue(box.getToolBarPanel().isVisible());
    assertTrue(item("expr -> expr '+' expr") != null);
    assertFalse(tree().isEditing());
    // Painting with nothing selected must not fail.
    onEdt(() -> tree().clearSelection());
    node(); // paints with nothing selected
  }

  @Test
  public void rightClickExpandsANodeAndDoubleClickCollapses() throws Exception {
    // A right press on the first child opens the production menu, and choosing expr -> NUM expands
    // that child.
    mouse(null, InputEvent.BUTTON3_MASK, 1, 0);
    JMenuItem num = find(JProdItem.class, "expr -> NUM");
    onEdt(() -> num.doClick());
    assertEquals("NUM", grammarNode(0, 0).getListElement().getRefSymbol().getName());

    // A double click on the root collapses it; a shift click expands it again.
    mouse(null, InputEvent.BUTTON1_MASK, 2);
    assertFalse(node().isexpanded());
    mouse(null, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 1);
    assertTrue(node().isexpanded());
  }

  @Test
  public void connectToolAddsAssignmentsAndRefusesUnrelatedNodes() throws Exception {
    exprVal();
    onEdt(() -> item("Connect Tool").doClick());
    // First click picks the source, val of the first child; the second picks the target, val of
    // the root.
    click("val", 0);
    click("val");
    AttributeAssingnment a = plus().hasAssignment(plus().getLHS(), row(grammarNode(), "val"));
    assertEquals(1, a.getSourceCount());
    assertEquals(" Assignment val to val added", status());
    assertEquals(AttributeAssingnment.VALID_ASSIGNMENT, ((AttributeCellData) grammarNode().getAttributeCellDataArray()[0]).stateinfo);
    // a node the tree model builds is not counted among the drawn sources
    GrammarNode root = grammarNode();
    onEdt(() -> tree().getModel().getChild(root, 0));
    assertEquals(1, root.chldcnt);

    // The first child is expanded with the parenthesised production, so its middle child belongs
    // to another production than the root's third child.
    mouse(null, InputEvent.BUTTON3_MASK, 1, 0);
    onEdt(() -> find(JProdItem.class, "expr -> '(' expr ')'").doClick());
    click("val", 0, 1);
    click("val", 2);
    assertEquals(" Connecting attribs of different prods does not make sense", status());
  }

  @Test
  public void functionToolEditsTheDescription() throws Exception {
    exprVal();
    Production p = plus();
    Attribute val = ag.getAttributeMap().obtainAttribute("val");
    // A second call for the same destination adds expr.2.val as a source; the shown description
    // names only expr.1.val, as the later message confirms.
    p.obtainAssignment(p.getLHS(), val, p.getRHS().symbolAt(0), val);
    AttributeAssingnment a = p.obtainAssignment(p.getLHS(), val, p.getRHS().symbolAt(2), val);
    onEdt(() -> item("Function Tool").doClick());
    click("val");
    JTextArea text = find(JTextArea.class, "");
    // Keys number occurrences of a symbol: the left-hand expr is 0, RHS symbolAt(0) is expr.1 and
    // symbolAt(2) is expr.2.
    assertEquals("@expr.0.val@ = @expr.1.val@", text.getText());

    // An unknown key is rejected and nothing is stored.
    onEdt(() -> text.setText("@expr.0.val@ = @expr.1.val@ + @x.y@"));
    press("Apply");
    assertEquals(" The Key: x.y does not exist", status());
    onEdt(() -> text.setText("@expr.0.val@ = @expr.1.val@ +"));
    press("Apply");
    assertEquals(" The function does not use @expr.2.val@, the assignment stays invalid", status());
    // Naming all three keys makes the assignment valid, and the Ox export carries the text.
    onEdt(() -> text.setText("@expr.0.val@ = @expr.1.val@ + @expr.2.val@"));
    press("Apply");
    assertEquals(AttributeAssingnment.VALID_ASSIGNMENT, a.getState());
    assertTrue(ag.toOx().contains("@i @expr.0.val@ = @expr.1.val@ + @expr.2.val@;"));
  }

  @Test
  public void attributeToolCreatesAddsTypesAndRemovesAttributes() throws Exception {
    onEdt(() -> item("Attribute Tool").doClick());
    JTextField name = find(JTextField.class, "");
    // An empty name field is refused.
    press("New");
    assertEquals(" Enter a name for the new attribute", status());
    // Made directly, so the following New collides with an existing traversal.
    ag.getAttributeMap().obtainTraversal("eval");
    onEdt(() -> name.setText("eval"));
    press("New");
    assertEquals(" eval is already the name of a traversal", status());

    onEdt(() -> name.setText("val"));
    press("New");
    // A click on the root symbol selects expr in the tool's symbol box.
    click(null);
    press("Add to symbol");
    // Child 2 is checked, because every expr node shows the attribute once the symbol has it.
    assertEquals("val", row(grammarNode(2), "val").getName());
    List<Component> boxes = new ArrayList<Component>();
    find(find(JDialog.class, "Attribute Tool"), JComboBox.class, "", boxes);
    // The third combo box in the dialog is the type box, following the order the panel adds them.
    JComboBox type = (JComboBox) boxes.get(2);
    // a description need not name auto-synthesized sources: the type change re-checks them
    Production p = plus();
    Attribute val = row(grammarNode(), "val");
    Traversal eval = ag.getAttributeMap().obtainTraversal("eval");
    p.addTraversal(eval);
    AttributeAssingnment toEval = p.obtainAssignment(p.getLHS(), eval, p.getRHS().symbolAt(0), val);
    onEdt(() -> type.setSelectedIndex(Attribute.AUTOSYNTHESIZE));
    press("Set type");
    assertTrue(ag.toOx().contains("@autosyn  val"));
    assertEquals(AttributeAssingnment.VALID_ASSIGNMENT, toEval.getState());
    // Removed so the next steps see only the val assignment.
    p.removeAssignment(toEval);

    p.obtainAssignment(p.getLHS(), val, p.getRHS().symbolAt(0), val);
    // Refused while an assignment uses expr.val; after that assignment is removed the attribute
    // goes.
    press("Remove from symbol");
    assertTrue(status().endsWith("is used by an assignment in expr -> expr '+' expr"));
    p.removeAssignment(p.hasAssignment(p.getLHS(), val));
    press("Remove from symbol");
    assertNull(row(grammarNode(2), "val"));
  }

  @Test
  public void traversalToolAddsTraversalsToProductions() throws Exception {
    exprVal();
    onEdt(() -> item("Traversal Tool").doClick());
    JTextField name = find(JTextField.class, "");
    onEdt(() -> name.setText("val"));
    // "val" collides, since exprVal already made it an attribute.
    press("New");
    assertEquals(" val is already the name of an attribute", status());
    onEdt(() -> name.setText("eval"));
    press("New");
    // Clicking the root selects its production in the tool.
    click(null);
    press("Add to production");
    Attribute eval = row(grammarNode(), "eval");
    assertEquals(Attribute.TRAVERSAL, eval.getType());

    // the Connect Tool assigns to the traversal, which then can't be removed
    onEdt(() -> item("Connect Tool").doClick());
    click("val", 0);
    click("eval");
    assertTrue(ag.toOx().contains("@traversal eval"));
    onEdt(() -> item("Traversal Tool").doClick());
    // Reactivating the Traversal Tool and clicking the eval row reselects eval and the production
    // before the refused removal.
    click("eval");
    press("Remove from production");
    assertEquals(" Traversal eval is the target of an assignment in expr -> expr '+' expr", status());
  }

  @Test
  public void swapToolSwapsTwoSymbols() throws Exception {
    onEdt(() -> item("Swap Tool").doClick());
    // Swaps the symbols of the root's second and third children in the production.
    click(null, 1);
    click(null, 2);
    assertEquals("expr -> expr expr '+'", plus().toString());
  }

  @Test
  public void escapeReactivatesTheToolAndF12RefreshesTheTree() throws Exception {
    // Added directly without a tree update, so only F12 makes the row appear.
    ag.getSymbolMap().obtainNonterm("expr").addAttribute(ag.getAttributeMap().obtainAttribute("val"));
    key(KeyEvent.VK_F12);
    assertEquals("val", row(grammarNode(), "val").getName());

    onEdt(() -> item("Attribute Tool").doClick());
    JDialog window = find(JDialog.class, "Attribute Tool");
    // With the tool window disposed, Escape must open a new one.
    onEdt(() -> window.dispose());
    key(KeyEvent.VK_ESCAPE);
    assertNotSame(window, find(JDialog.class, "Attribute Tool"));
  }

  @Test
  public void exportToOxWritesTheGrammar() throws Exception {
    File ox = File.createTempFile("expr", ".ox");
    choose("Export AG to Ox", ox);
    String text = new String(Files.readAllBytes(ox.toPath()));
    // The file is the grammar's Ox text plus a newline; precedences come from expr.y.
    assertEquals(ag.toOx() + "\n", text);
    assertTrue(text.contains("%left '+' '-'\n%left '*' '/'\n%right POW\n%nonassoc UMINUS\n"));
  }

  @Test
  public void saveAndLoadRoundTripTheGrammar() throws Exception {
    exprVal();
    File trr = File.createTempFile("expr", ".trr");
    choose("Save AG", trr);
    onEdt(() -> item("Attribute Tool").doClick());
    // Opened before loading so the test can check it is closed by the load.
    JDialog window = find(JDialog.class, "Attribute Tool");
    choose("Load AG", trr);
    AttributeGrammar loaded = SyreniaConfig.getActualAG();
    assertNotSame(ag, loaded);
    assertTrue(loaded.toOx().contains("@attributes { T_VAL val; } expr"));
    // the derivations of the old grammar are closed, and the tool window with them
    assertNull(tree());
    assertFalse(window.isShowing());
  }

  @Test
  public void exportDerivatToDotDrawsTheTree() throws Exception {
    File dot = File.createTempFile("expr", ".dot");
    choose("Export Derivat to Dot", dot);
    String text = new String(Files.readAllBytes(dot.toPath()));
    assertTrue(text, text.startsWith("digraph G {"));
    assertTrue(text, text.contains("[label=\"'+'\"]"));
  }

  @Test
  public void exportDerivatToJpgPaintsTheTree() throws Exception {
    File jpg = File.createTempFile("expr", ".jpg");
    choose("Export Derivat to JPG", jpg);
    BufferedImage image = ImageIO.read(jpg);
    // The image is as wide as the tree's preferred size.
    assertEquals(tree().getPreferredSize().width, image.getWidth());
  }

  @Test
  public void debugMenuDumpsGrammarAndDerivedWord() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // System.out is captured and restored before the assertions, so the dumps can be inspected.
    System.setOut(new PrintStream(out, true));
    Logger.setDebugLevel(2);
    onEdt(() -> {
      item("Dump Grammar").doClick();
      item("Dump Derivat").doClick();
    });
    System.setOut(old);
    assertTrue(out.toString(), out.toString().contains("STARTSYMBOL:\nN<input>\nSYMBOLS:\n"));
    assertTrue(out.toString(), out.toString().contains("\n '+' \n"));
  }

  @Test
  public void helpAndAboutShowTheirDialogs() throws Exception {
    // Both items open modal dialogs, hence later(); each is disposed so later tests are not
    // blocked.
    later(() -> item("Help").doClick());
    JDialog help = find(JDialog.class, "Syrenia Help");
    onEdt(() -> help.dispose());
    later(() -> item("About Syrenia").doClick());
    JDialog about = find(JDialog.class, "About Syrenia");
    onEdt(() -> about.dispose());
  }
}
