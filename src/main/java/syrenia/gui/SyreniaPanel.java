/*
 * Builds a Swing desktop for working with attribute grammars: menu actions load a grammar from a
 * serialized file or by parsing a Yacc file, save or export it, and open derivation windows for a
 * chosen production. The panel holds the shared state (current grammar, current derivation and
 * current tree). setCurrentAg, setCurrentDerivat and setCurrentTree store that state and enable or
 * disable the actions and tool bar that depend on it. Each action and inner frame keeps a
 * reference to the panel and reaches its fields directly. Derivation frames point the shared tool
 * box at their own tree when created and again whenever activated.
 */
package syrenia.gui;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import syrenia.model.AttributeGrammar;
import syrenia.model.Derivat;
import syrenia.model.Production;
import syrenia.scapa.Scanner;
import syrenia.scapa.parser;
import syrenia.util.Logger;
import syrenia.util.SyreniaConfig;
import syrenia.util.SyreniaFileFilter;

public class SyreniaPanel extends JPanel {

  /**
   * The image is looked up as a classpath resource through the configuration object's class, and
   * is reused as the only content of the About dialog.
   */
  private ImageIcon aboutIcon =
    new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/about.gif"));
  private JLabel aboutLabel = new JLabel(aboutIcon);
  /**
   * Both frames are created once and hide rather than close, so the same instances are reused.
   * setCurrentAg skips these two when it disposes derivation windows.
   */
  private SelectProdFrame selectProdFrame=new SelectProdFrame(this);
  private MessageFrame messageFrame=new MessageFrame(this);
  private JDesktopPane desktop=new JDesktopPane();
  private JMenuBar menubar;
  private JMenu derivationmenu;
  /**
   * Counts open derivation frames: the DerivationFrame constructor increments it and dispose
   * decrements it. It also drives the cascade position of new frames, and reaching zero clears the
   * current tree and derivation.
   */
  private int framecounter=0;

  private AttributeGrammar currentAg;
  private Derivat currentDerivat;
  /**
   * Package-private so inner classes such as SaveJPG and DerivationFrame can read it. Its null or
   * non-null state decides whether the derivation export actions are enabled.
   */
  JTree currentTree;

  /**
   * Each action is built once with a reference to this panel and wrapped in a menu item by the
   * constructor. Because each menu item is bound to its Action, calling setEnabled on the action
   * greys the menu item in or out.
   */
  private LoadSer loadser=new LoadSer(this);
  private SaveSer saveser=new SaveSer(this);
  private LoadYacc loadyacc=new LoadYacc(this);
  private SaveOx saveox=new SaveOx(this);
  private SaveDot savedot=new SaveDot(this);
  private SaveJPG savejpg=new SaveJPG(this);
  private DumpGrammar dumpgrammar=new DumpGrammar(this);
  private DumpDerivat dumpderivat=new DumpDerivat(this);
  private newDerivation newderivation=new newDerivation(this);
  private AboutSyrenia about=new AboutSyrenia(this);
  private HelpSyrenia help=new HelpSyrenia(this);

  private static class LoadSer extends AbstractAction {
    private final SyreniaPanel panel;

    public LoadSer(SyreniaPanel t) {
      this.panel=t;
      // Enabled from the start because loading needs no grammar to be present.
      setEnabled(true);
      putValue(Action.NAME,"Load AG");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {

      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.TRR_FILTER));

      int returnVal=fc.showOpenDialog(panel);

      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          // The grammar is installed only after readObject and the cast both succeed. Any failure,
          // such as an I/O error, an unknown class or a wrong object type, reaches the catch and
          // leaves the previous grammar in place.
          try (FileInputStream fin=new FileInputStream(f)) {
            ObjectInputStream oin=new ObjectInputStream(fin);
            // If the loaded object differs from the current grammar, setCurrentAg disposes all
            // open derivation windows before storing it.
            panel.setCurrentAg((AttributeGrammar)oin.readObject());
            SyreniaToolBox.getUnique().printStatus("Syrenia file \""+f+"\" loaded successfully",5000);
          } catch(Exception ioe) {
            SyreniaToolBox.getUnique().printError(ioe.getMessage(),5000);
          }
        }
      } else {
        // Cancelling the dialog is reported through the error channel, not the status channel.
        SyreniaToolBox.getUnique().printError("Load AG aborted",5000);
      }
    }

  }

  private static class SaveSer extends AbstractAction {
    private final SyreniaPanel panel;

    public SaveSer(SyreniaPanel t) {
      this.panel=t;
      // Starts disabled; setCurrentAg enables it once a non-null grammar is set.
      setEnabled(false);
      putValue(Action.NAME,"Save AG");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {

      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      // Removing the accept-all filter leaves the grammar filter as the only choice in the dialog.
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.TRR_FILTER));

      int returnVal=fc.showSaveDialog(panel);
      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          try (FileOutputStream fout=new FileOutputStream(f)) {
            ObjectOutputStream oout=new ObjectOutputStream(fout);
            // Serializes the whole object graph reachable from the grammar. A non-serializable
            // member would raise an exception that the catch below logs and reports.
            oout.writeObject(panel.currentAg);
            oout.close();
            SyreniaToolBox.getUnique().printStatus("Syrenia file \""+f+"\" saved successfully",5000);
          } catch(Exception ex) {
            // Failures go to three places: the logger's output stream, the standard stack trace,
            // and the tool box error line.
            Logger.getOutStream().println(ex+ex.getMessage());
            ex.printStackTrace();
            SyreniaToolBox.getUnique().printError(ex.getMessage(),5000);
          }
        }
      } else {
        SyreniaToolBox.getUnique().printError("Save AG aborted",5000);
      }
    }
  }

  private static class LoadYacc extends AbstractAction {
    private final SyreniaPanel panel;

    public LoadYacc(SyreniaPanel t) {
      this.panel=t;
      setEnabled(true);
      putValue(Action.NAME,"Import Yacc Grammar");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {
      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.YACC_FILTER));

      int returnVal=fc.showOpenDialog(panel);

      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          // recordErrorEnd runs after the try block, so it is reached whether parsing succeeded or
          // threw. Any non-empty text it returns is shown in the message frame.
          Logger.recordErrorBegin();
          try (FileReader in=new FileReader(f)) {
            // A fresh grammar is filled by the parser through setGrammar. It is installed only if
            // parse returns normally, so a failed import keeps the previous grammar.
            AttributeGrammar ag=new AttributeGrammar();
            parser p = new parser(new Scanner(in));
            p.setGrammar(ag);
            // The elapsed time is the difference of two wall-clock readings. For example, a start
            // of 1000 and an end of 1250 are reported as "in 250 msec".
            long startTime=System.currentTimeMillis();
            p.parse();
            long endTime=System.currentTimeMillis();
            SyreniaToolBox.getUnique().printStatus("Parsing & Building "+
                                                  f+" in "+(endTime-startTime)+" msec",5000);
            panel.setCurrentAg(ag);
          } catch(Exception ex) {
            Logger.getErrorStream().println(ex.getMessage());
            SyreniaToolBox.getUnique().printError(ex.getMessage(),5000);
          }
          String log=Logger.recordErrorEnd();
          if (log.length()>0) {
            panel.messageFrame.showMessage("Parser Log", log);
          }
        }
      } else {
        SyreniaToolBox.getUnique().printError("Import Yacc Grammar aborted",5000);
      }
    }

  }

  private static class SaveOx extends AbstractAction {
    private final SyreniaPanel panel;

    public SaveOx(SyreniaPanel t) {
      this.panel=t;
      // Disabled until setCurrentAg sees a non-null grammar.
      setEnabled(false);
      putValue(Action.NAME,"Export AG to Ox");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {

      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.OX_FILTER));

      int returnVal=fc.showSaveDialog(panel);
      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          try (FileOutputStream fout=new FileOutputStream(f)) {
            PrintWriter out=new PrintWriter(fout);
            // The whole Ox text comes from the grammar's toOx and is written as one line followed
            // by a line break.
            out.println(panel.currentAg.toOx());
            // Flushing pushes the buffered text to the file before success is reported.
            out.flush();
            SyreniaToolBox.getUnique().printStatus("Ox file \""+f+"\" saved successfully",5000);
            out.close();
          } catch(Exception ex) {
            Logger.getErrorStream().println(ex.getMessage());
            ex.printStackTrace(Logger.getErrorStream());
            SyreniaToolBox.getUnique().printError(ex.getMessage(),5000);
          }
        }
      } else {
        SyreniaToolBox.getUnique().printError("Export AG to Ox aborted",5000);
      }
    }
  }

  private static class SaveJPG extends AbstractAction {
    private final SyreniaPanel panel;

    public SaveJPG(SyreniaPanel t) {
      this.panel=t;
      // Enabled and disabled by setCurrentTree, so it is usable only while a derivation tree is
      // current.
      setEnabled(false);
      putValue(Action.NAME,"Export Derivat to JPG");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {

      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.JPG_FILTER));

      int returnVal=fc.showSaveDialog(panel);
      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          try {
            JComponent t= panel.currentTree;
            // The image takes the tree's preferred size, not its visible part inside the scroll
            // pane. A tree preferring 800x2000 gives an 800x2000 image even if only part is on
            // screen. A zero width or height makes the BufferedImage constructor throw, and the
            // catch below reports it.
            Dimension size = t.getPreferredSize();
            // TYPE_INT_RGB has no alpha channel, so the image is fully opaque.
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = image.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Shape antialiasing is turned on while text antialiasing is explicitly turned off.
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // The component paints itself straight into the image's graphics instead of onto the
            // screen.
            t.paint(g2); // Paint image
            try (FileOutputStream fos = new FileOutputStream(f)) {
              JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
              JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
              // Quality 1.0 is the highest JPEG setting, and the second argument forces
              // baseline-compatible quantization tables.
              param.setQuality(1.0f, true);
              encoder.encode(image,param);
              /* finalise the results */
              fos.close();
            }
            SyreniaToolBox.getUnique().printStatus("JPEG Image \""+f+"\" saved successfully",5000);
          } catch(Exception ex) {
            SyreniaToolBox.getUnique().printError(ex.getMessage(),5000);
          }
        }
      } else {
        SyreniaToolBox.getUnique().printError("Export Derivat to JPG aborted",5000);
      }
    }
  }

  private static class DumpGrammar extends AbstractAction {
    private final SyreniaPanel panel;

    public DumpGrammar(SyreniaPanel t) {
      this.panel=t;
      // Reachable only from the Debug menu, which the constructor adds only at debug level 2 or
      // higher.
      setEnabled(false);
      putValue(Action.NAME,"Dump Grammar");
    }
    public void actionPerformed(ActionEvent e) {
      // Prints the grammar's toString to the logger's output stream; nothing is written to a file.
      Logger.getOutStream().println(panel.currentAg.toString());
    }
  }

  private static class DumpDerivat extends AbstractAction {
    private final SyreniaPanel panel;

    public DumpDerivat(SyreniaPanel t) {
      this.panel=t;
      // Enabled by setCurrentTree rather than setCurrentDerivat, so it follows whether a tree is
      // current.
      setEnabled(false);
      putValue(Action.NAME,"Dump Derivat");
    }

    public void actionPerformed(ActionEvent e) {
      // Prints the derivation's structure and then its derived word on separate lines.
      Logger.getOutStream().println(panel.currentDerivat.toString());
      Logger.getOutStream().println(panel.currentDerivat.getDerivedWord());
    }
  }

  private static class SaveDot extends AbstractAction {
    private final SyreniaPanel panel;

    public SaveDot(SyreniaPanel t) {
      this.panel=t;
      setEnabled(false);
      putValue(Action.NAME,"Export Derivat to Dot");
    }

    public void actionPerformed(ActionEvent e) {
      File f=null;

      JFileChooser fc=new JFileChooser(SyreniaConfig.TOREROHOME);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(new SyreniaFileFilter(SyreniaFileFilter.DOT_FILTER));

      int returnVal=fc.showSaveDialog(panel);
      if (returnVal==JFileChooser.APPROVE_OPTION) {
        f=fc.getSelectedFile();
        if (f!=null) {
          try (FileOutputStream fout=new FileOutputStream(f)) {
            PrintWriter out=new PrintWriter(fout);
            // The argument true is passed through to the derivation's Dot conversion. The
            // resulting text is written as one println.
            out.println(panel.currentDerivat.toDot(true));
            out.flush();
            fout.close();
            SyreniaToolBox.getUnique().printStatus("Dot File \""+f+"\" saved successfully",5000);
          } catch(Exception ex) {
            SyreniaToolBox.getUnique().printError(ex.getMessage(),5000);
          }
        }
      } else {
        SyreniaToolBox.getUnique().printError("Export Derivat to Dot aborted",5000);
      }
    }
  }

  private static class newDerivation extends AbstractAction {
    private final SyreniaPanel panel;

    public newDerivation(SyreniaPanel t) {
      this.panel=t;
      // Enabled only while a grammar is loaded, because it reads the grammar's production map.
      setEnabled(false);
      putValue(Action.NAME,"<New Derivation>");

      // Setup the accelerator for the menu key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {
      // Refills the selection list with every production of the current grammar each time, so the
      // list matches the latest loaded grammar.
      panel.selectProdFrame.setProductions(panel.currentAg.getProductionMap().getAllProductions());
      panel.selectProdFrame.setVisible(true);
    }

  }

  private static class HelpSyrenia extends AbstractAction {
    private final SyreniaPanel panel;

    /**
     * The text is shown as-is in an information dialog by actionPerformed.
     */
    String msg="Version b0.9\n\n" +
      "Help is available online:\n" +
      "Visit the Syrenia Homepage at\n"+
      "http://www.grammar-tool.example/\n" +
      "Or send a mail to:\n" +
      "support@grammar-tool.example";

    public HelpSyrenia(SyreniaPanel t) {
      this.panel=t;
      setEnabled(true);
      putValue(Action.NAME,"Help");
    }

    public void actionPerformed(ActionEvent e) {
      JOptionPane.showMessageDialog(
                                    panel,
                                    msg,
                                    "Syrenia Help",
                                    JOptionPane.INFORMATION_MESSAGE,
                                    null);
    }
  }

  private static class AboutSyrenia extends AbstractAction {
    private final SyreniaPanel panel;

	public AboutSyrenia(SyreniaPanel t) {
      this.panel=t;
      setEnabled(true);
      putValue(Action.NAME,"About Syrenia");
    }

    /**
     * The dialog has no message text; the about image passed as its icon is the only content.
     */
    public void actionPerformed(ActionEvent e) {
      JOptionPane.showMessageDialog(
                                    panel,
                                    null,
                                    "About Syrenia",
                                    JOptionPane.INFORMATION_MESSAGE,
                                    panel.aboutIcon);
    }
  }

  /**
   * Internal frame listing productions. A double click on an entry or the button creates a
   * derivation window for the selected production.
   */
  static class SelectProdFrame extends JInternalFrame implements ActionListener {
    private JScrollPane scrollPane;
    private JList prods;
    private final SyreniaPanel panel;

    public SelectProdFrame(SyreniaPanel t) {
      super("Select Production",true,true,true,true);
      this.panel=t;
      // Hiding on close keeps this single instance alive for the next use of the New Derivation
      // action.
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());
      prods=new JList();
      prods.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount()==2) {
            createDerivatWindow();
          }
        }
      });

      scrollPane=new JScrollPane(prods);

      getContentPane().add(scrollPane,BorderLayout.CENTER);
      JButton b=new JButton("Create Derivation");
      b.addActionListener(this);
      getContentPane().add(b,BorderLayout.SOUTH);
      setSize(400,400);
      setLocation(100,50);
      setVisible(false);
    }

    public void actionPerformed(ActionEvent e) {
      createDerivatWindow();
    }

    public void createDerivatWindow() {
      // With nothing selected, both the button and a double click on empty space do nothing.
      if (prods.getSelectedValue()==null)
        return;
      setVisible(false);
      // The DerivationFrame constructor already makes its derivation and tree current on the panel
      // and adds a Derivations menu entry.
      DerivationFrame df=new DerivationFrame(panel,((JProdItem)prods.getSelectedValue()).getProd());
      // The tool box is pointed at the new tree directly, because the frame's activation listener
      // runs only on later activations.
      SyreniaToolBox.getUnique().setParentComponent(df.tree);
      SyreniaToolBox.getUnique().setTreeModel((DefaultTreeModel)df.tree.getModel(),df.gr);
      // The production's toString2 text is passed as the layout constraint when the frame is added
      // to the desktop.
      panel.desktop.add(((JProdItem)prods.getSelectedValue()).getProd().toString2(),df);
      // A veto of maximizing is only logged; the frame is still fronted and shown.
      try { df.setMaximum(true); }
      catch (PropertyVetoException pve) {
        Logger.getOutStream().println("Da hat jemand was gegen das Maximieren");
      }
      df.moveToFront();
      df.setVisible(true);
    }

    /**
     * Consumes the iterator. Each production is wrapped in a JProdItem, and the items are sorted
     * by their natural order, which requires JProdItem to be Comparable.
     */
    public void setProductions(Iterator prods) {
      Vector items=new Vector();
      while (prods.hasNext()) {
        Production pp=(Production)prods.next();
        items.add(new JProdItem(pp));
      }
      Collections.sort(items);
      this.prods.setListData(items);
    }
  }

  /**
   * Internal frame showing one derivation as an editable tree rooted in a GrammarRoot. It keeps
   * the panel's current derivation, current tree and Derivations menu in step with its own
   * lifecycle.
   */
  static class DerivationFrame extends JInternalFrame {
    private JScrollPane scrollPane;
    private TreeModel treeModel;
    JTree tree;
    Derivat der;
    GrammarRoot gr;
    private int oldx;
    private int oldy;
    private JMenuItem mi;
    final SyreniaPanel panel;

    public DerivationFrame(SyreniaPanel t,Production prod) {
      super(prod.toString2(),true,true,true,true);
      this.panel=t;
      // The derivation starts as a root built from the chosen production and becomes the panel's
      // current derivation at once. This also shows the tool bar.
      der=Derivat.makeRoot(prod);
      panel.setCurrentDerivat(der);
      gr=new GrammarRoot(panel.currentAg,der);
      treeModel=new DefaultTreeModel(gr);
      tree=new JTree(treeModel);
      tree.setCellRenderer(new GrammarTreeCellRenderer());
      // A custom renderer and tree UI replace the default look of the tree.
      tree.setUI(new MyTreeUI());
      tree.setRootVisible(true);
      tree.setEditable(true);
      tree.setEnabled(true);
      scrollPane=new JScrollPane(tree);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(scrollPane,BorderLayout.CENTER);

      setSize(400,300);
      // Frames cascade in 15-pixel steps that wrap every 20 frames. A counter of 0 gives (10,10)
      // and 3 gives (55,55). At 20, 300%300 is 0, so the position is back at (10,10). Closing
      // frames lowers the counter, so new frames can land on earlier positions.
      setLocation(10+(panel.framecounter*15)%300,10+(panel.framecounter*15)%300);
      panel.framecounter++;
      mi=new JMenuItem(prod.toString2());
      // Choosing the menu entry selects and raises this frame. A veto of selection is ignored and
      // the frame is still moved to the front.
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {setSelected(true);} catch (Exception f) {}
          moveToFront();
        }
      });
      // Index -1 appends the entry after the New Derivation item and any earlier derivation
      // entries.
      panel.derivationmenu.add(mi,-1);

      addInternalFrameListener(new InternalFrameAdapter() {
        // On each activation this frame becomes the current derivation and tree, and the tool box
        // is pointed at its model and root. This keeps the tools working on the window last
        // activated.
        public void internalFrameActivated(InternalFrameEvent e) {
          panel.setCurrentDerivat(der);
          panel.setCurrentTree(tree);
          SyreniaToolBox toolbox=SyreniaToolBox.getUnique();
          toolbox.setParentComponent(tree);
          DefaultTreeModel dtm=(DefaultTreeModel)panel.currentTree.getModel();
          toolbox.setTreeModel(dtm,gr);
        }
      });
      panel.setCurrentTree(tree);
    }

    public void dispose() {
      // Undoes the constructor's bookkeeping. The last frame to close clears the current tree and
      // derivation, which hides the tool bar and disables the derivation exports.
      panel.framecounter--;
      panel.derivationmenu.remove(mi);
      if (panel.framecounter==0) {
        panel.setCurrentTree(null);
        panel.setCurrentDerivat(null);
      }
      super.dispose();
    }
  }


  /**
   * A single reusable window for longer text, such as the parser log from the Yacc import. A
   * monospaced font keeps columns aligned.
   */
  private static class MessageFrame extends JInternalFrame {
    private JTextArea msgarea;
    private final SyreniaPanel panel;

    public MessageFrame(SyreniaPanel t) {
      super("Message",true,true,true,true);
      this.panel=t;
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      msgarea=new JTextArea();
      msgarea.setFont(new Font("Monospaced", Font.PLAIN, 12));
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(new JScrollPane(msgarea),BorderLayout.CENTER);
      setSize(400,400);
      setLocation(100,50);
    }

    /**
     * Replaces any earlier text and title, then raises and shows the frame. Closing it only hides
     * it.
     */
    public void showMessage(String title, String text) {
      msgarea.setText(text);
      setTitle(title);
      moveToFront();
      setVisible(true);
    }
  }


  /**
   * The panel never adds this menu bar to itself; a containing window has to install it.
   */
  public JMenuBar getSyreniaMenuBar() {
    return menubar;
  }

  private void setCurrentAg(AttributeGrammar ag) {
    // Windows are disposed only when the grammar object actually changes, so setting the same
    // instance again keeps open derivations. Each dispose runs DerivationFrame.dispose, which
    // updates the counter and menu.
    if (ag!=currentAg) {
      // Destroy all derivation windows
      JInternalFrame[] frames=desktop.getAllFrames();
      for (int i=0;i<frames.length;++i) {
        if ((frames[i]!=selectProdFrame)&&(frames[i]!=messageFrame))
          frames[i].dispose();
      }
    }
    currentAg=ag;
    // Also publishes the grammar through SyreniaConfig, so code outside this panel can reach it.
    SyreniaConfig.setActualAG(currentAg);

    // Enable menu items
    boolean agloaded=(currentAg!=null);
    saveser.setEnabled(agloaded);
    saveox.setEnabled(agloaded);
    dumpgrammar.setEnabled(agloaded);
    newderivation.setEnabled(agloaded);
  }

  final void setCurrentDerivat(Derivat derivat) {
    currentDerivat=derivat;

    // Enable the tool bar and tool menu
    boolean derloaded=(currentDerivat!=null);
    // The tool bar is both disabled and hidden when no derivation is current, and the tool menu is
    // disabled as well.
    SyreniaToolBox.getUnique().getToolBarPanel().setEnabled(derloaded);
    SyreniaToolBox.getUnique().getToolBarPanel().setVisible(derloaded);
    SyreniaToolBox.getUnique().getToolMenu().setEnabled(derloaded);
  }

  final void setCurrentTree(JTree t) {
    // A null tree disables JPG export, Dot export and the derivation dump.
    currentTree=t;

    boolean derloaded=(currentTree!=null);
    savejpg.setEnabled(derloaded);
    dumpderivat.setEnabled(derloaded);
    savedot.setEnabled(derloaded);
  }

  /**
   * Builds the menus, registers the tools with the shared tool box and lays out the tool bar,
   * desktop and status label. The menus appear in the order File, Derivations, Debug (only in
   * debug mode), tool menu, Help.
   */
  public SyreniaPanel() {
    JMenuItem exit=new JMenuItem("Exit Syrenia");
    exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Logger.getOutStream().println("Exiting Syrenia");
        System.exit(0);
      }
    });

    // Setup the accelerator for the menu key
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
    exit.setAccelerator(key);

    JMenu filemenu=new JMenu("File");
    filemenu.add(new JMenuItem(loadyacc));
    filemenu.add(new JMenuItem(saveox));
    filemenu.add(new JMenuItem(loadser));
    filemenu.add(new JMenuItem(saveser));
    filemenu.add(new JMenuItem(savedot));
    filemenu.add(new JMenuItem(savejpg));
    filemenu.add(exit);

    menubar=new JMenuBar();
    menubar.add(filemenu);

    derivationmenu=new JMenu("Derivations");
    derivationmenu.add(new JMenuItem(newderivation));
    menubar.add(derivationmenu);
    JMenu debugmenu = new JMenu("Debug");
    debugmenu.add(new JMenuItem(dumpgrammar));
    debugmenu.add(new JMenuItem(dumpderivat));
    // Debug level 2 or higher adds the Debug menu. The swap tool further down needs only level 1.
    if (Logger.getDebugLevel()>=2)
      menubar.add(debugmenu);

    this.setLayout(new BorderLayout());

    // Outline drag draws only a frame outline while moving windows instead of repainting their
    // contents.
    desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    desktop.add(selectProdFrame,"Select Production");
    desktop.add(messageFrame,"Message Window");
    SyreniaToolBox toolbox=SyreniaToolBox.getUnique();
    toolbox.addTool(new ConnectTool());
    toolbox.addTool(new FunctionTool());
    toolbox.addTool(new AttributeTool(new SymbolModel(),new AttributeModel()));
    toolbox.addTool(new TraversalTool(new ProductionModel(),new TraversalModel()));
    if (Logger.getDebugLevel()>=1)
      SyreniaToolBox.getUnique().addTool(new SwapTool());
    this.add(SyreniaToolBox.getUnique().getToolBarPanel(),BorderLayout.WEST);

    // Escape works while focus is anywhere inside the desktop and tells the tool box to set back
    // its active tool.
    ActionListener escapeAl =new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SyreniaToolBox.getUnique().setBackActiveTool();
      }
    };
    desktop.registerKeyboardAction(
                                escapeAl,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // F12 is bound on the whole panel and asks the tool box to update its tree model.
    ActionListener updateTreeAl =new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SyreniaToolBox.getUnique().updateTreeModel();
      }
    };
    this.registerKeyboardAction(
                                updateTreeAl,
                                KeyStroke.getKeyStroke(KeyEvent.VK_F12,0),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // The tool menu comes from the tool box. setCurrentDerivat enables it only while a derivation
    // is current.
    menubar.add(SyreniaToolBox.getUnique().getToolMenu());
    JMenu helpmenu=new JMenu("Help");
    helpmenu.add(new JMenuItem(help));
    helpmenu.add(new JMenuItem(about));
    menubar.add(helpmenu);
    this.add(desktop,BorderLayout.CENTER);
    // The status label comes from the tool box singleton and sits along the bottom edge of the
    // panel.
    this.add(SyreniaToolBox.getUnique().getStatusLabel(),BorderLayout.SOUTH);
  }
}
