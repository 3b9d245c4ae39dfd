/*
 * Draws a JTree's whole model at once through a tree of NodeWrapper objects that mirrors the
 * TreeNode hierarchy, instead of laying the tree out in rows. installUI captures the tree, its
 * model, root and renderer, builds the root wrapper and registers mouse, expansion and model
 * listeners, and only then sets initialized. The expansion and model listeners update the wrapper
 * tree, set isdirty and repaint. While isdirty is set, paint recomputes the needed size and the
 * wrappers' line data before drawing through one CellRendererPane. Row and path queries return
 * fixed values: no rows, and the root path for any row or location.
 */
package syrenia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import syrenia.util.Logger;

public class MyTreeUI extends TreeUI {

   private JTree tree = null; // set in installUI() method
   /**
    * Captured once in installUI; the model listener is attached to this object, so uninstallUI
    * detaches it from the same one.
    */
   private TreeModel treemodel  = null;
   /**
    * Renderer used both for sizing and painting, chosen by updateRenderer.
    */
   private TreeCellRenderer currenttcr = null;
   /**
    * Added to the tree in installUI and removed in uninstallUI; paintTree receives it to draw the
    * cells.
    */
   protected CellRendererPane rendererPane;
   protected TreeSelectionModel currenttsm = null;
   protected TreeExpansionHandler teh = null;
   private NodeWrapper wroot; //This is the NodeWrapper for the tree's root TreeNode
   protected TreeNode root = null;
   protected boolean initialized = false; //Set in installUI() method
   /**
    * Size reported to layout: its width comes from wroot.calcPrefSize and its height is replaced
    * by wroot.calcTree. It stays null until installUI sets it to 0x0.
    */
   private Dimension needsize;
   //This boolean is set to true to force a recalc of the sizing and partially
   //calculate it with calcPrefSize()
   private boolean isdirty = true;

   /**
    * Kept in fields so uninstallUI can remove exactly the listeners that were added.
    */
   TreeModelHandler treemodelhandler = null;
   MouseHandler mousehandler = null;

   public static ComponentUI createUI(JComponent c) { return new MyTreeUI(); }
   /**
    * Returns an empty Dimension until installUI has finished, so layout never reads the null
    * needsize.
    */
   public Dimension getPreferredSize(JComponent c) { return (initialized) ? needsize : new Dimension();}
   public Dimension getMaximumSize(JComponent c) {
     Logger.getOutStream().println("MyTreeUI: getMaximumsize called");
     return (initialized) ? needsize : new Dimension(); }
   public Dimension getMinimumSize(JComponent c) {
     Logger.getOutStream().println("MyTreeUI: getMinimunSize called");
     return (initialized) ? needsize : new Dimension(); }
   public void cancelEditing(JTree tree) {}
   /**
    * Every location maps to the root path, because no per-row layout is kept to look a location up
    * in.
    */
   public TreePath getClosestPathForLocation(JTree tree, int x, int y) { return new TreePath(wroot.getInner()); }
   public TreePath getEditingPath(JTree tree) { return null; }
   /**
    * Any path reports the bounds of the whole drawing, measured from the origin.
    */
   public Rectangle getPathBounds(JTree tree, TreePath path) { return new Rectangle(needsize.width, needsize.height); }
   public TreePath getPathForRow(JTree tree, int row) { return new TreePath(wroot.getInner()); }
   /**
    * Reports no rows, and getRowForPath answers 0 for every path.
    */
   public int getRowCount(JTree tree) { return 0; }
   public int getRowForPath(JTree tree,TreePath path) { return 0; }
   public boolean isEditing(JTree tree) { return false; } // the tree is never edited in place
   public void startEditingAtPath(JTree tree, TreePath path) {}
   public boolean stopEditing(JTree tree) { return true; }
   private void recalc() {
     if(initialized) {
       needsize = wroot.calcPrefSize(currenttcr, tree);

       needsize.height = wroot.calcTree();
       isdirty = false;
     }
   }
   public void paint(Graphics g, JComponent c) {
    // Painting any component other than the installed tree raises InternalError.
    if(tree != c) {
      Logger.getErrorStream().println("MyTreeUI: paint Jcomponent does not match tree");
      throw new InternalError("incorrect component");
    } else if(initialized) {
      // The size and the wrapper line data are recomputed, in this order, only while isdirty is
      // set.
      if(isdirty) {
        needsize = wroot.calcPrefSize(currenttcr, tree);
        needsize.height = wroot.calcTree();
        wroot.resetline();
        wroot.calcLineCache();
      }

      //paint the whole tree, some of it will be clipped off.
      wroot.paintTree(g, tree, rendererPane, currenttcr, currenttsm);
      // isdirty is cleared only after treeDidChange, which also revalidates the tree so an
      // enclosing scroll pane picks up the new needsize.
      if(isdirty) {
        tree.treeDidChange(); //This calls repaint() - so you must avoid going into infinite loop.
        isdirty = false;
      }
    }
   }

   /**
    * The order matters: the wrapper needs the root taken from the model, and the renderer and the
    * listeners need tree. initialized is set last, so size queries and paint do nothing until
    * everything exists.
    */
   public void installUI(JComponent c) {
     if (c == null) {
       throw new NullPointerException(
           "null component passed to BasicTreeUI.installUI()");
     }
       super.installUI(c);
       Logger.getOutStream().println("MyTreeUI: installUI() was called by the JTree");
       needsize = new Dimension(0,0);
       tree = (JTree)c;
       rendererPane = new CellRendererPane();
       tree.add( rendererPane );
       treemodel = tree.getModel();
       root = (TreeNode)treemodel.getRoot();
       wroot = NodeWrapper.mkRootNodeWrapper(root);
       updateRenderer();
       installListeners();
       currenttsm = tree.getSelectionModel();
       // Starts with the root node selected.
       tree.setSelectionPath(new TreePath(root));
       initialized = true;
   }

   /**
    * Removes the listeners and the pane that installUI added, using the stored tree rather than c.
    */
   public void uninstallUI(JComponent c) {
     tree.removeMouseListener(mousehandler);
     tree.removeTreeExpansionListener(teh);
     if (treemodel != null) treemodel.removeTreeModelListener(treemodelhandler);
     tree.remove(rendererPane);
     super.uninstallUI(c);
   }
   /**
    * Marks the layout dirty, because node sizes come from the renderer. A tree without a renderer
    * gets a DefaultTreeCellRenderer installed, so the tree and this UI share one.
    */
   protected void updateRenderer() {
     isdirty = true;
     if(tree != null) {
       TreeCellRenderer tmp = tree.getCellRenderer();
       if(tmp == null) {
         currenttcr = new DefaultTreeCellRenderer();
         tree.setCellRenderer(currenttcr);
       } else {
         currenttcr = tmp;
       }
     } else {
       currenttcr = null;
     }
   }
   /**
    * The model listener is added only when the tree has a model.
    */
   protected void installListeners() {
     if( (mousehandler = new MouseHandler(this)) != null)
       tree.addMouseListener(mousehandler);
     if( (teh = new TreeExpansionHandler()) != null)
       tree.addTreeExpansionListener(teh);
     if( (treemodelhandler = new TreeModelHandler()) != null && treemodel != null)
         treemodel.addTreeModelListener(treemodelhandler);
   }

   /**
    * Builds the path from the model root down to tn by walking getParent. For C under B under root
    * A, the list grows [C], then [B, C], then [A, B, C].
    */
   private static TreePath getPathtoRoot(TreeNode tn) {
     LinkedList<TreeNode> ll = new LinkedList<TreeNode>();
     ll.add(tn);
     return getPathtoRootX(tn,ll);
   }

   /**
    * Recurses once per ancestor, so the recursion depth equals the node's depth.
    */
   private static TreePath getPathtoRootX(TreeNode tn, LinkedList<TreeNode> ll) {
     TreeNode parent = tn.getParent();
     if(parent == null) return new TreePath(ll.toArray());
     ll.addFirst(parent);
     return getPathtoRootX(parent, ll);
   }

   public class TreeSelectionHandler implements TreeSelectionListener {
     public void valueChanged(TreeSelectionEvent evt) {
       isdirty = true;
       tree.repaint();
     }
   }

   /**
    * Keeps the wrappers' expanded state in step with JTree expansion events by mapping each
    * event's TreePath to the matching wrapper path.
    */
   public class TreeExpansionHandler implements TreeExpansionListener {
     /** Tree expanded. */
     public void treeExpanded(TreeExpansionEvent event) {
       isdirty = true;
       Logger.getOutStream().println("TreeExpansionHandler.treeExpanded");
       NodeWrapper nw = (NodeWrapper)NodeWrapper.getWrapperTreePath(event.getPath(), wroot).getLastPathComponent();
       nw.expand();

       tree.repaint();
     }

     /** Tree collapsed. */
     public void treeCollapsed(TreeExpansionEvent event) {
       isdirty = true;
       Logger.getOutStream().println("TreeExpansionHandler.collapsed");
       NodeWrapper nw = (NodeWrapper)NodeWrapper.getWrapperTreePath(event.getPath(), wroot).getLastPathComponent();
       // Moves the selection to the collapsed node itself before its wrapper collapses, so no
       // descendant that is now hidden stays selected.
       tree.setSelectionPath(MyTreeUI.getPathtoRoot(nw.getInner()));
       nw.collapse();
       tree.repaint();
     }
   }


   /**
    * Selects the node under a press and passes the press on to grammar nodes, reaching the UI's
    * state only through owner.
    */
   public static class MouseHandler extends MouseAdapter {
     private final MyTreeUI owner;
     public MouseHandler(MyTreeUI p) { owner = p; }
      public void mousePressed(MouseEvent evt) {
        // Presses are ignored unless the tree is both editable and enabled; the repaint below also
        // happens only in this branch.
        if (owner.tree.isEditable() && owner.tree.isEnabled()) {
          NodeWrapper nw = owner.wroot.getNodeAt(evt.getX(), evt.getY());
          if(nw != null) {
            TreeNode tn = nw.getInner();
            TreePath tp = MyTreeUI.getPathtoRoot(tn);
            owner.tree.setSelectionPath(tp);
            // A second click or a shift-press toggles the wrapper and marks the layout dirty,
            // since the node's size may change.
            if(evt.getClickCount() > 1 || evt.isShiftDown()) {
              Logger.getOutStream().println("DoubleClick");
              nw.toggleEvent();
              owner.isdirty = true;
            }
              if(tn instanceof GrammarNode) {
                 GrammarNode gn = (GrammarNode)tn;
                 // Coordinates are made relative to the node's top-left corner: a press at (120,
                 // 45) on a node at (100, 30) arrives as (20, 15). The model must be a
                 // DefaultTreeModel, or the cast throws ClassCastException.
                 gn.processMouseEvent(evt.getX()-nw.getX(), evt.getY()-nw.getY(), evt, (DefaultTreeModel)owner.treemodel);
              }

          }
        owner.tree.repaint();
        }
      }
   }

   /**
    * Forwards mouse events from source to destination, converting their coordinates, until a
    * release, a move, or crossing the source's edge without the left button held.
    */
   public class MouseInputHandler implements MouseInputListener {
      /**
       * The component that originated the event.
       */
      protected Component source;

      /**
       * The component that should receive redispatched events.
       */
      protected Component destination;

      /**
       * Creates a MouseInputHandler instance with the specified
       * <code>source</code> and <code>destination</code>.
       * Upon creation, registers itself with the specified source to listen
       * for mouse events. A redispatched event will immediately be sent through
       * this instance.
       */
      public MouseInputHandler(Component source, Component destination,
                               MouseEvent firstEvent) {
	this.source = source;
	this.destination = destination;
	source.addMouseListener(this);
	source.addMouseMotionListener(this);
	// The triggering event is forwarded at once, so destination also sees the press that started
	// the sequence.
	destination.dispatchEvent(SwingUtilities.convertMouseEvent
				 (source, firstEvent, destination));
      }

      /**
       * Redispatches the mouse click.
       */
      public void mouseClicked(MouseEvent evt) {
	if (destination != null) {
	    destination.dispatchEvent(SwingUtilities.
		       convertMouseEvent(source, evt, destination));
	}
      }

      /**
       * Does nothing.
       */
      public void mousePressed(MouseEvent evt) {
      }

      /**
       * Redispatches the mouse release, and detaches the handler from the
       * <code>source</code> component.
       */
      public void mouseReleased(MouseEvent evt) {
	if (destination != null) {
	    destination.dispatchEvent(SwingUtilities.
		       convertMouseEvent(source, evt, destination));
	}
	removeFromSource();
      }

      /**
       * Detaches the handler from the <code>source</code> component
       * if the left mouse button is not pressed.
       */
      public void mouseEntered(MouseEvent evt) {
	if (!SwingUtilities.isLeftMouseButton(evt)) {
	    removeFromSource();
	}
      }

      /**
       * Detaches the handler from the <code>source</code> component
       * if the left mouse button is not pressed.
       */
      public void mouseExited(MouseEvent evt) {
	if (!SwingUtilities.isLeftMouseButton(evt)) {
	    removeFromSource();
	}
      }


      /**
       * Redispatches the mouse drag.
       */
      public void mouseDragged(MouseEvent evt) {
	if (destination != null) {
	    destination.dispatchEvent(SwingUtilities.
		       convertMouseEvent(source, evt, destination));
	}
      }

      /**
       * Detaches the handler from the <code>source</code> component.
       */
      public void mouseMoved(MouseEvent evt) {
	removeFromSource();
      }

      /**
       * Detaches the handler from the <code>source</code> component.
       */
      protected void removeFromSource() {
	if (source != null) {
	    source.removeMouseListener(this);
	    source.removeMouseMotionListener(this);
	}
	// Nulling destination turns later forwarding calls into no-ops, and a second call is harmless
	// because source is checked first.
	destination = null;
        source = null;
      }
   }

   /**
    * Passes each model change to the matching static NodeWrapper update against wroot, marks the
    * layout dirty and repaints.
    */
   public class TreeModelHandler implements TreeModelListener {
     /**
      * Unlike the other three methods, this one does not check tree or e for null.
      */
     public void treeNodesChanged(TreeModelEvent e) {
       isdirty = true;
       NodeWrapper.treeNodesChanged(e, wroot);
       tree.repaint();
     }

     public void treeNodesInserted(TreeModelEvent e) {
	if (tree != null && e != null) {
	  isdirty = true;
	  TreePath path = e.getTreePath();
	  TreeNode tn = (TreeNode)path.getLastPathComponent();
          // The event path names the parent of the inserted children, so the selection moves to
          // that parent; treeDidChange below also revalidates so the new size reaches any scroll
          // pane.
          tree.setSelectionPath(MyTreeUI.getPathtoRoot(tn));
	  NodeWrapper.treeNodesInserted(e, wroot);
	  tree.repaint();
	  tree.treeDidChange();
	}
     }

     public void treeNodesRemoved(TreeModelEvent e) {
       if (tree != null && e != null) {
         isdirty = true;
         TreePath path = e.getTreePath();
         TreeNode tn = (TreeNode)path.getLastPathComponent();
         // Selects the parent of the removed nodes, which is still in the tree.
         tree.setSelectionPath(MyTreeUI.getPathtoRoot(tn));
         NodeWrapper.treeNodesRemoved(e, wroot);
         tree.repaint();
       }
     }

     public void treeStructureChanged(TreeModelEvent e) {
       if (tree != null && e != null) {
         isdirty = true;
         // Sets the selection directly on the selection model, to the path of the changed subtree.
         currenttsm.setSelectionPath(e.getTreePath());
         NodeWrapper.treeStructureChanged(e, wroot);
         tree.repaint();
       }
     }
  }

  public class SelectionModelPropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent event) {}
  }

   public static class ComponentHandler extends ComponentAdapter implements
                                               ActionListener {
     private final MyTreeUI owner;
     public ComponentHandler(MyTreeUI o) { owner = o; }
     public void actionPerformed(ActionEvent evt) {}
     public void componentMoved(ComponentEvent evt) {}
  }

  private static class ScrollAction extends AbstractAction {
     private final MyTreeUI owner;
     public ScrollAction(MyTreeUI o, JComponent glass, int code, int increment) {
       owner = o;
     }

     public void actionPerformed(ActionEvent evt) {}
  }

}
