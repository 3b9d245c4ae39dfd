package syrenia.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.CellRendererPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import syrenia.model.Attribute;
import syrenia.model.Symbol;
import syrenia.util.Logger;
import syrenia.util.OneToManyMap;
import syrenia.util.SyreniaConfig;

/*
 * Wraps a tree node and keeps its layout and the routed attribute lines.
 */
public class NodeWrapper {

  /* structure/wrapper-tree pointer */
  private TreeNode inner;

  /* our parent */
  private NodeWrapper parent;

  /* our childrens */
  private LinkedList childrens = new LinkedList();

  /* position of the cell */
  private int x, y;

  /* our calculated preferredsize */
  private Dimension prefSize;

  /* width of our whole subtree */
  private int xmax;

  /* summed width of our children */
  private int chidrenswidth;

  /* our recursive depth */
  private int rekdep = 0;

  /**
   * Number of self sources already routed for the node being processed. calcLineCacheX resets it
   * to 0 before and after each node.
   */
  private int selfhlp;

  private static final int xmul = SyreniaConfig.xmul;
  private static final int ymul = SyreniaConfig.ymul;
  private static final int xoff = SyreniaConfig.xoff;
  private static final int yoff = SyreniaConfig.yoff;

  private int linetab = 0;

  private static final int verticalSpaceLines = 10;

  /**
   * Hands out track numbers 0, 1, 2, … in call order. resetline must run over the subtree before
   * rerouting, or the tracks keep climbing away from the node.
   */
  private int getline() {
    return linetab++;
  }

  /**
   * Resets the counters of the whole subtree, not just this node.
   */
  protected void resetline() {
    linetab = 0;
    Iterator i = childrens.iterator();
    while (i.hasNext()) {
      NodeWrapper np = (NodeWrapper) i.next();
      np.resetline();
    }
  }

  // /////////////////////////////////////////////////////////////////////////////

  private boolean selected;
  private boolean expanded;
  private boolean hasFocus;

  private NodeWrapper(TreeNode inner, NodeWrapper parent, int rekdep) {
    this.parent = parent;
    this.rekdep = rekdep;

    this.inner = inner;
    // The parent counts this node as a child source here, not each time the model builds the node.
    if (parent != null) ((GrammarNode) parent.inner).checkIfChildSource((GrammarNode) inner);
    selected = false;
    hasFocus = false;
    // A node starts expanded exactly when it has children.
    expanded = this.inner.getChildCount() != 0;
    linecache = new OneToManyMap(0);

    // Builds the whole subtree recursively. Each level is one deeper in rekdep.
    for (Enumeration e = this.inner.children(); e.hasMoreElements();) {
      childrens.add(new NodeWrapper((TreeNode) e.nextElement(), this, rekdep + 1));
    }
    // Runs after all children exist, because each child is checked against every child, including
    // itself. That is n² calls per node.
    handleSiblingSources();
  }

  private void handleSiblingSources() {
    for (Iterator i = childrens.iterator(); i.hasNext();) {
      GrammarNode gn = (GrammarNode) (((NodeWrapper) i.next()).inner);
      for (Iterator j = childrens.iterator(); j.hasNext();) {
        GrammarNode child = (GrammarNode) (((NodeWrapper) j.next()).inner);
        gn.checkIfSiblingSource(child);
      }
    }
  }

  public static NodeWrapper mkRootNodeWrapper(TreeNode inner) {
    return new NodeWrapper(inner, null, 0);
  }

  public static NodeWrapper mkSubTree(TreeNode inner, NodeWrapper nw) {
    return new NodeWrapper(inner, nw, nw.rekdep + 1);
  }

  // /////////////////////////////////////////////////////////////////////////////
  /** Treemodelevent handling */

  /* ARGS: tme: tme, nw: the root node wrapper */
  public static void treeNodesChanged(TreeModelEvent tme, NodeWrapper nw) {
  }

  /* ARGS: tme: tme, nw: the root node wrapper */
  protected static void treeNodesInserted(TreeModelEvent tme, NodeWrapper nw) {
    /* get the nodewrappper to get the childrens */
    NodeWrapper nw_i = (NodeWrapper) getWrapperTreePath(tme.getTreePath(), nw).getLastPathComponent();

    int[] ci_a = tme.getChildIndices();
    for (int i = 0; i < ci_a.length; i++) {
      // Swing reports inserted indices in ascending order, so adding in that order puts every
      // wrapper at its final position.
      nw_i.childrens.add(ci_a[i], new NodeWrapper(nw_i.getInner().getChildAt(ci_a[i]), nw_i,
          nw_i.rekdep + 1));
    }
  }

  protected static void treeNodesRemoved(TreeModelEvent tme, NodeWrapper nw) {
    /*get the nodewrapper to remove the childrens */
    NodeWrapper nw_i = (NodeWrapper) getWrapperTreePath(tme.getTreePath(), nw).getLastPathComponent();
    // Prints the whole subtree through toString.
    Logger.getOutStream().println(nw_i);

    int[] ci_a = tme.getChildIndices();
    /* remove from the back so the remaining indices stay valid */
    for (int i = ci_a.length - 1; i >= 0; i--) {
      nw_i.childrens.remove(ci_a[i]);
    }
  }

  protected static void treeStructureChanged(TreeModelEvent tme, NodeWrapper nw) {
    /* get the nodewrapper to rebuild the childrens */
    NodeWrapper nw_i = (NodeWrapper) getWrapperTreePath(tme.getTreePath(), nw).getLastPathComponent();
    GrammarNode gn = (GrammarNode) nw_i.inner;

    // The new wrappers have no prefSize until calcPrefSize runs. Until then getNodeAt returns null
    // for them, and painting needs their size.
    nw_i.childrens = new LinkedList();
    for (Enumeration e = nw_i.inner.children(); e.hasMoreElements();) {
      nw_i.childrens.add(new NodeWrapper((TreeNode) e.nextElement(), nw_i, nw_i.rekdep + 1));
    }
    nw_i.handleSiblingSources();

    // The lookup cache is cleared before sources are checked again so that lookups reflect the new
    // children.
    gn.clearDestLookupCache();
    gn.checkIfParentSource();
    for (Iterator i = nw_i.childrens.iterator(); i.hasNext();) {
      gn.checkIfChildSource((GrammarNode) (((NodeWrapper) i.next()).inner));
    }
    if (nw_i.parent != null) {
      for (Iterator i = nw_i.parent.childrens.iterator(); i.hasNext();) {
        gn.checkIfSiblingSource((GrammarNode) (((NodeWrapper) i.next()).inner));
      }
    } else {
      // The root has no siblings, so it is checked against itself, matching the root-only self
      // case in getSourceWrapper.
      gn.checkIfSiblingSource(gn);
    }
  }

  // /////////////////////////////////////////////////////////////////////////////
  /** Treemodel navigations and coversions */
  public Iterator getChildList() {
    return childrens.iterator();
  }

  public NodeWrapper getChild(int pos) {
    return (NodeWrapper) childrens.get(pos);
  }

  public int getChildPos(NodeWrapper nw) {
    return childrens.indexOf(nw);
  }

  public int getChildSize() {
    return childrens.size();
  }

  public NodeWrapper getParent() {
    return parent;
  }

  /* convert treepath to wrappertreepath -- returns treepath from the rootnode */
  public static TreePath getWrapperTreePath(TreePath tp, NodeWrapper nw) {
    // tp is expected to start at nw's inner node; the recursion ends once both paths have the same
    // length.
    return getWrapperTreePath(tp, new TreePath(nw), nw);
  }

  /* function to convert the treepath to the wrapper specific treepath */
  private static TreePath getWrapperTreePath(TreePath tp, TreePath tp_i_path, NodeWrapper nw) {
    /* end of recursion */
    if (tp.getPathCount() == tp_i_path.getPathCount()) {
      return tp_i_path;
    }

    /* get the next element of the treepath below the current wrapper */
    TreeNode tn = (TreeNode) tp.getPathComponent(tp_i_path.getPathCount());
    /* get its position in the current treewrapper */
    int i = nw.inner.getIndex(tn);
    // The node is not a child of this wrapper. The path built so far is returned, so the last
    // component is the deepest wrapper that was found.
    if (-1 == i) {
      Logger.getErrorStream().println("could not convert to WrapperTreePath -- !!!!THIS SHOULD NOT HAPPEN!!!!");
      return tp_i_path;
    }
    /* add the element to our path.. - recurse down in the wrappertree at the correct position */
    NodeWrapper nw_i = (NodeWrapper) nw.childrens.get(i);
    return getWrapperTreePath(tp, tp_i_path.pathByAddingChild(nw_i), nw_i);
  }

  /*
   * Args: gn: gn to search Return: NodeWrapper to wrappedNode, searched in the
   * childrens, $SELF$ (root only), the parent and the siblings. Returns: null -
   * if the gn to search is not found
   */
  private NodeWrapper getSourceWrapper(TreeNode gn) {
    NodeWrapper nw2 = null;

    /* iterate over all childrens and return if i has found his target */
    for (Iterator i = childrens.iterator(); i.hasNext();) {
      nw2 = (NodeWrapper) i.next();
      if (nw2.inner == gn) {
        return nw2;
      }
    }

    /* i am the root node - neither childrens, nor sibilings -- the only option is $SELF$ */
    if (this.parent == null && this.inner == gn) {
      return this;
    }

    /* we should have an parent here, no tn in childrens, no $SELF$ */
    if (this.parent == null) {
      Logger.getOutStream().println("NodeWrapper.getSourceWrapper: parent==null and this.inner != tn");
      return null;
    }

    /* is our $PARENT$ the wanted referenz? */
    if (this.parent.inner == gn) {
      return this.parent;
    }

    /* maybe our sibling are the target - they are at our parent */
    for (Iterator i = this.parent.childrens.iterator(); i.hasNext();) {
      nw2 = (NodeWrapper) i.next();
      if (nw2.inner == gn) {
        return nw2;
      }
    }

    Logger.getOutStream().println("No such WrapperNode exists");
    return null;
  }

  // ///////////////////////////////////////////////////////////////////////////////
  /** Layout */

  /* calculates my preferredSize, includes attributes */
  public Dimension calcPrefSize(TreeCellRenderer renderer, JTree tree) {
    Dimension dptemp = new Dimension(0, 0);
    calcPrefSizeRek(renderer, tree, dptemp);
    /* correction for thight scrolling */
    dptemp.width = xmax + 20;
    return dptemp;
  }

  /*
   * calculate my preferredsize
   *
   * @param renderer: for SymbolName @param childmaxsize: collects the maximum height
   */
  private void calcPrefSizeRektesting(TreeCellRenderer renderer, JTree tree, Dimension childmaxsize) {
    /* our preferred size */
    prefSize = renderer.getTreeCellRendererComponent(tree, inner, selected,
    expanded, // node expandiert
        inner.getChildCount() == 0, // leaf if there are no children
        1, hasFocus).getPreferredSize();

    /* calculate for space for attributs */
    prefSize.width += ((GrammarNode) inner).getListElement().getRefSymbol().getAttributesSize() * 2 * xmul + 10;

    /* check if the child positions could be recalculatet */
    if (childrens.size() > 0 && expanded) {

      /* for all childrens, do calculate and add their sizes */
      int addx = 0;

      for (Iterator i = childrens.iterator(); i.hasNext();) {
        NodeWrapper nw = (NodeWrapper) i.next();
        nw.calcPrefSizeRek(renderer, tree, childmaxsize);
        addx += nw.xmax;
      }

      // Kept for calcTreeX, which centres the children under a wider parent.
      chidrenswidth = addx;
      /* if the sum of all childs is large then my size return this */
      xmax = addx >= prefSize.width ? addx : prefSize.width;
    } else {
      /* if i am a leaf than my size is my prefsize without those from my childs */

      xmax = prefSize.width;
      /* for a maximum hight calculation */
      childmaxsize.height = y + prefSize.height > childmaxsize.height ? y + prefSize.height : childmaxsize.height;
    }
  }

  private void calcPrefSizeRek(TreeCellRenderer renderer, JTree tree, Dimension childmaxsize) {
    /* our preferred size */
    prefSize = renderer.getTreeCellRendererComponent(tree, inner, selected,
    expanded, // node expandiert
        inner.getChildCount() == 0, // leaf if there are no children
        1, hasFocus).getPreferredSize();

    /* calculate for space for attributs */
    prefSize.width += ((GrammarNode) inner).getListElement().getRefSymbol().getAttributesSize() * 2 * xmul + 10;

    /* check if the child positions could be recalculatet */
    if (childrens.size() > 0 && expanded) {

      /* for all childrens, do calculate and add their sizes */
      int addx = 0;

      for (Iterator i = childrens.iterator(); i.hasNext();) {
        NodeWrapper nw = (NodeWrapper) i.next();
        nw.calcPrefSizeRek(renderer, tree, childmaxsize);
        addx += nw.xmax;
      }

      chidrenswidth = addx;
      /* if the sum of all childs is large then my size return this */
      xmax = addx >= prefSize.width ? addx : prefSize.width;
    } else {
      /* if i am a leaf than my size is my prefsize without those from my childs */

      xmax = prefSize.width;
      /* for a maximum hight calculation */
      childmaxsize.height = y + prefSize.height > childmaxsize.height ? y + prefSize.height : childmaxsize.height;
    }
  }

  // //////////////////////////////////////////////////////////////////////////
  // ATTRIBUTE LINE ROUTING

  private OneToManyMap linecache;

  protected void calcLineCache() {
    linecache.clear();
    calcLineCacheX();
  }

  private void calcLineCacheX() {
    linecache.clear();

    GrammarNode gn = (GrammarNode) inner;
    //  for all destination attributes of me do..
    selfhlp = 0;
    // The cache is keyed by destination attribute, and each key can hold several polylines, one
    // per source. It is rebuilt from empty on every call.
    for (Iterator i = gn.getAllDests(); i.hasNext();) {
      Attribute dest = (Attribute) i.next();
      Iterator src = gn.getSources(dest);
      while (src.hasNext()) {
        SrcAtt sa = (SrcAtt) src.next();
        RouteSimple5(dest, sa);
        if (sa.sourcetype == SrcAtt.SELF) {
          selfhlp++;
        }
      }
    }
    selfhlp = 0;

    // follows recursivly down in the tree..
    if (expanded) {
      for (Iterator i = childrens.iterator(); i.hasNext();) {
        ((NodeWrapper) i.next()).calcLineCacheX();
      }
    }
  }

  /* draws one straight line from the source to the destination */
  protected void RouteTrivial(Attribute dest, SrcAtt source) {
    if ((expanded == false) && (source.sourcetype == SrcAtt.CHILD)) return;

    GrammarNode gn = (GrammarNode) inner;

    NodeWrapper sw = getSourceWrapper(source.src);

    int tx = sw.getX() + source.src.getAttribWidth(); // endofsymbol.end
    int ty = sw.getY() + source.src.getAttribPosY(source.att); // endofsymbol.p
    int sx = getX(); //  startofsymbol.start
    int sy = getY() + gn.getAttribPosY(dest);

    Color c;
    switch (source.sourcetype) {
    case SrcAtt.PARENT:
      c = Color.red;
      break;
    case SrcAtt.CHILD:
      c = Color.blue;
      break;
    case SrcAtt.SIBLING:
      c = Color.green;
      break;
    case SrcAtt.SELF:
      c = Color.orange;
      break;
    default:
      c = Color.black;
    }

    int xa[] = { tx, sx };
    int ya[] = { ty, sy };

    linecache.put(dest, new PolyLine(xa, ya, c));
  }

  protected void RouteSimple2(Attribute dest, SrcAtt source) {
    int bcderradius = 10;
    int leftrightbrace = 10;

    if ((expanded == false) && (source.sourcetype == SrcAtt.CHILD)) {
      return;
    }

    GrammarNode gn = (GrammarNode) inner;
    Symbol mytype = gn.getListElement().getRefSymbol();
    Symbol sourcetype = source.src.getListElement().getRefSymbol();

    /* get source wrapper */
    NodeWrapper sw = getSourceWrapper(source.src);

    int tx = sw.getX() + source.src.getAttribWidth(); // endofsymbol.end
    int ty = sw.getY() + source.src.getAttribPosY(source.att); // endofsymbol.p
    int sx = getX(); //  startofsymbol.start
    int sy = getY() + gn.getAttribPosY(dest);

    /* x width of endsymbol */
    int xendofsym = sw.getX() + Math.max(source.src.getAttribWidth(), source.src.getNodeWidth());

    Color c = Color.black;
    switch (source.sourcetype) {
    case SrcAtt.PARENT: {
      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      int att1y = sw.getY() + source.src.getAttribHeigh() + source.src.getSymbolHeigh();
      int att2x = getY();
      int att2y = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      int xa[] = { tx, att1x, att1x, att2y, att2y, sx };
      int ya[] = { ty, ty, att1y, att2x, sy, sy };
      linecache.put(dest, new PolyLine(xa, ya, c));
      break;
    }

    case SrcAtt.CHILD: {

      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      int att1y = sw.getY();
      int att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;
      int att2y = getY() + gn.getSymbolHeigh() + gn.getAttribHeigh();

      int xa[] = { tx, att1x, att1x, att2x, att2x, sx };
      int ya[] = { ty, ty, att1y, att2y, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));

      break;
    }

    case SrcAtt.SIBLING: {

      /* route above the node, one line per tree depth */
      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      // Track numbers here come from the shared LineTable per tree depth, not from the per-node
      // counters.
      int att1y = getY() - LineTable.getUniqueLineTable().getLine(rekdep) * bcderradius - xoff;
      int att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      int xa[] = { tx, att1x, att1x, att2x, att2x, sx };
      int ya[] = { ty, ty, att1y, att1y, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));

      break;
    }

    case SrcAtt.SELF: {
      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      int top = getY() + gn.getAttribHeigh() + gn.getSymbolHeigh() + sourcetype.getAttributePos(source.att) * ymul;
      int far = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;
      int xx[] = { tx, att1x, att1x, far, far, sx };
      int yy[] = { ty, ty, top, top, sy, sy };

      linecache.put(dest, new PolyLine(xx, yy, c));
      break;
    }

    case SrcAtt.RSIBLING: { // basic
      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;

      int xs[] = { tx, att1x, att1x, sx };
      int ys[] = { ty, ty, sy, sy };

      linecache.put(dest, new PolyLine(xs, ys, c));
      break;
    }

    default:
      c = Color.black;
    }

  }

  protected void RouteSimple3(Attribute dest, SrcAtt source) {

    int bcderradius = 10;
    int leftrightbrace = 10;
    int ad = 5;

    if ((expanded == false) && (source.sourcetype == SrcAtt.CHILD)) return;

    GrammarNode gn = (GrammarNode) inner;
    Symbol mytype = gn.getListElement().getRefSymbol();
    Symbol sourcetype = source.src.getListElement().getRefSymbol();

    NodeWrapper sw = getSourceWrapper(source.src);

    int tx = sw.getX() + source.src.getAttribWidth(); // endofsymbol.end
    int ty = sw.getY() + source.src.getAttribPosY(source.att); // endofsymbol.p
    int sx = getX(); //  startofsymbol.start
    int sy = getY() + gn.getAttribPosY(dest);

    /* x width of endsymbol */
    int xendofsym = sw.getX() + Math.max(source.src.getAttribWidth(), source.src.getNodeWidth());

    Color c = Color.black;
    switch (source.sourcetype) {
    case SrcAtt.PARENT:
      c = Color.red;

      int att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      int att1y = getY() - LineTable.getUniqueLineTable().getLine(rekdep) * bcderradius - xoff;
      int att2x = att1x;

      att2x = getY();
      int att2y = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      int xa[] = { tx, att1x - ad, att1x, att1x, att1x - ad, att2y + ad, att2y, att2y, att2y + ad, sx };
      int ya[] = { ty, ty, ty + ad, att1y - ad, att1y, att1y, att1y + ad, sy - ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));

      break;

    case SrcAtt.CHILD:
      c = Color.blue;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      att1y = sw.getY() - LineTable.getUniqueLineTable().getLine(rekdep + 1) * bcderradius - xoff;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;
      att2y = getY() + gn.getSymbolHeigh() + gn.getAttribHeigh();

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - ad, att2x + ad, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y, att1y, att1y - ad, sy + ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SIBLING:
      c = Color.green;
      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      att1y = getY() - LineTable.getUniqueLineTable().getLine(rekdep) * bcderradius - xoff;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - ad, att2x + ad, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y, att1y, att1y + ad, sy - ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SELF:
      c = Color.orange;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      /* below the node, one line per self reference */
      att1y = getY() + gn.getAttribHeigh() + gn.getSymbolHeigh() + (selfhlp * ymul) + ymul / 2;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - ad, att2x + ad, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty + ad, att1y - ad, att1y, att1y, att1y - ad, sy + ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.RSIBLING: // basic
      c = Color.black;
      int h1 = 0;
      if (ty > sy) {
        h1 = ad;
      }
      if (ty < sy) {
        h1 = -ad;
      }
      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x + ad, sx };
      ya = new int[] { ty, ty, ty - h1, sy + h1, sy, sy };
      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    default:
      c = Color.black;
    }
  }

  protected void RouteSimple4(Attribute dest, SrcAtt source) {

    int bcderradius = 10;
    int leftrightbrace = 10;
    int ad = 5;
    int vertk = 5;

    if ((expanded == false) && (source.sourcetype == SrcAtt.CHILD)) return;

    GrammarNode gn = (GrammarNode) inner;
    Symbol mytype = gn.getListElement().getRefSymbol();
    Symbol sourcetype = source.src.getListElement().getRefSymbol();

    NodeWrapper sw = getSourceWrapper(source.src);

    int tx = sw.getX() + source.src.getAttribWidth(); // endofsymbol.end
    int ty = sw.getY() + source.src.getAttribPosY(source.att); // endofsymbol.p
    int sx = getX() - 3; //  startofsymbol.start
    int sy = getY() + gn.getAttribPosY(dest);

    /* x width of endsymbol */
    int xendofsym = sw.getX() + Math.max(source.src.getAttribWidth(), source.src.getNodeWidth());

    int att1x;

    int br = ad;
    int vk = 0;

    Color c = Color.black;
    switch (source.sourcetype) {
    case SrcAtt.PARENT:
      c = Color.red;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      int att1y = getY() - parent.getline() * bcderradius - xoff;
      int att2x = att1x;

      att2x = getY();
      int att2y = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      /* adjust brace and vertical decline */
      int s = att1x - att2y; // shift distance for braces
      if (Math.abs(s) > 2 * br) {
        br = s < 0 ? -br : br;
      } else {
        br = 0;
        vk = vertk;
      }

      int xa[] = { tx, att1x - ad, att1x, att1x, att1x - br, att2y + br, att2y, att2y, att2y + ad, sx };
      int ya[] = { ty, ty, ty + vertk, att1y - vertk, att1y - vk, att1y + vk, att1y + vertk, sy - vertk, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));

      break;

    case SrcAtt.CHILD:
      c = Color.blue;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      att1y = sw.getY() - getline() * bcderradius - xoff;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;
      att2y = getY() + gn.getSymbolHeigh() + gn.getAttribHeigh();

      /* adjust brace and vertical decline */
      s = att1x - att2x; // shift distance for braces
      if (Math.abs(s) > 2 * br) {
        br = s < 0 ? -br : br;
      } else {
        br = 0;
        vk = vertk;
      }

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - br, att2x + br, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y + vk, att1y - vk, att1y - ad, sy + ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SIBLING:
      c = Color.green;
      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      att1y = getY() - parent.getline() * bcderradius - xoff;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      s = att1x - att2x; // shift distance for braces
      if (s < 0) {
        br = -br;
      }

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - br, att2x + br, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y, att1y, att1y + ad, sy - ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SELF:
      c = Color.orange;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      /* below the node, one line per self reference */
      att1y = getY() + gn.getAttribHeigh() + gn.getSymbolHeigh() + (selfhlp * ymul) + ymul / 2;
      att2x = sx - mytype.getAttributePos(dest) * xmul - leftrightbrace;

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - ad, att2x + ad, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty + vertk, att1y - vertk, att1y, att1y, att1y - vertk, sy + vertk, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.RSIBLING: // basic

      c = Color.black;
      int h1 = 0;
      if (ty > sy) {
        h1 = vertk;
      }
      if (ty < sy) {
        h1 = -vertk;
      }

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x + ad, sx };
      ya = new int[] { ty, ty, ty - h1, sy + h1, sy, sy };
      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    default:
      c = Color.black;
    }
  }

  protected void RouteSimple5(Attribute dest, SrcAtt source) {

    int bcderradius = 10;
    int leftrightbrace = 10;
    int ad = 5;
    int vertk = 5;

    // Lines from children are skipped while collapsed, because the child cells are not painted
    // then.
    if ((expanded == false) && (source.sourcetype == SrcAtt.CHILD)) return;

    GrammarNode gn = (GrammarNode) inner;
    Symbol mytype = gn.getListElement().getRefSymbol();
    Symbol sourcetype = source.src.getListElement().getRefSymbol();

    NodeWrapper sw = getSourceWrapper(source.src);
    // A source that cannot be found among the children, self, parent or siblings produces no line.
    if (sw == null) {
      Logger.getErrorStream().println("RouteSimple5: getSourceWrapper(source.src) == null");
      return;
    }

    int tx = sw.getX() + source.src.getAttribWidth(); // endofsymbol.end
    int ty = sw.getY() + source.src.getAttribPosY(source.att); // endofsymbol.p
    // Lines end 3 px left of this cell's x.
    int sx = getX() - 3; //  startofsymbol.start
    int sy = getY() + gn.getAttribPosY(dest);

    /* x width of endsymbol */
    int xendofsym = sw.getX() + Math.max(source.src.getAttribWidth(), source.src.getNodeWidth());

    int att1x;

    int br = ad;
    int vk = 0;

    Color c = Color.black;
    switch (source.sourcetype) {
    case SrcAtt.PARENT:
      c = Color.red;

      // One xmul column per attribute position to the right of the source, plus the brace.
      // Example: position 2 gives xendofsym + 30.
      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      // Parent and sibling lines draw their track number from the parent's counter, so lines above
      // one row of children get distinct heights. Example: track 2 puts the horizontal run 2 * 10
      // + 10 = 30 px above this node's top.
      int att1y = getY() - parent.getline() * bcderradius - xoff;
      int att2x = att1x;

      att2x = getY();
      // att2y holds an x coordinate. It is the vertical leg left of this node, one xmul column
      // further left per ACD position, plus the brace.
      int att2y = sx - gn.getACDPos(dest) * xmul - leftrightbrace;

      /* adjust brace and vertical decline */
      int s = att1x - att2y; // shift distance for braces
      // If the two vertical legs are more than 2 * ad = 10 px apart, the corners are cut by ad
      // toward each other. Otherwise br is 0 and a vertical notch of vertk is used. Example: s =
      // -30 makes br = -5.
      if (Math.abs(s) > 2 * br) {
        br = s < 0 ? -br : br;
      } else {
        br = 0;
        vk = vertk;
      }

      int xa[] = { tx, att1x - ad, att1x, att1x, att1x - br, att2y + br, att2y, att2y, att2y + ad, sx };
      int ya[] = { ty, ty, ty + vertk, att1y - vertk, att1y - vk, att1y + vk, att1y + vertk, sy - vertk, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));

      break;

    case SrcAtt.CHILD:
      c = Color.blue;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      // Child lines use this node's own counter, which is separate from the one used for lines
      // above this node.
      att1y = sw.getY() - getline() * bcderradius - xoff;
      att2x = sx - gn.getACDPos(dest) * xmul - leftrightbrace;
      att2y = getY() + gn.getSymbolHeigh() + gn.getAttribHeigh();

      /* adjust brace and vertical decline */
      s = att1x - att2x; // shift distance for braces
      if (Math.abs(s) > 2 * br) {
        br = s < 0 ? -br : br;
      } else {
        br = 0;
        vk = vertk;
      }

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - br, att2x + br, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y + vk, att1y - vk, att1y - ad, sy + ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SIBLING:
      c = Color.green;
      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      att1y = getY() - parent.getline() * bcderradius - xoff;
      att2x = sx - gn.getACDPos(dest) * xmul - leftrightbrace;

      s = att1x - att2x; // shift distance for braces
      // Sibling lines never fall back to the vertical notch. br only takes the sign of s, even
      // when the legs are close.
      if (s < 0) {
        br = -br;
      }

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - br, att2x + br, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty - ad, att1y + ad, att1y, att1y, att1y + ad, sy - ad, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.SELF:
      c = Color.orange;

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      /* below the node, one line per self reference */
      att1y = getY() + gn.getAttribHeigh() + gn.getSymbolHeigh() + (selfhlp * ymul) + ymul / 2;
      att2x = sx - gn.getACDPos(dest) * xmul - leftrightbrace;

      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x - ad, att2x + ad, att2x, att2x, att2x + ad, sx };
      ya = new int[] { ty, ty, ty + vertk, att1y - vertk, att1y, att1y, att1y - vertk, sy + vertk, sy, sy };

      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    case SrcAtt.RSIBLING: // basic

      c = Color.black;
      int h1 = 0;
      // h1 tilts both corners toward the target row. When ty equals sy it stays 0 and the corners
      // are flat.
      if (ty > sy) {
        h1 = vertk;
      }
      if (ty < sy) {
        h1 = -vertk;
      }

      att1x = xendofsym + sourcetype.getAttributePos(source.att) * xmul + leftrightbrace;
      xa = new int[] { tx, att1x - ad, att1x, att1x, att1x + ad, sx };
      ya = new int[] { ty, ty, ty - h1, sy + h1, sy, sy };
      linecache.put(dest, new PolyLine(xa, ya, c));
      break;

    default:
      c = Color.black;
    }
  }

  public void testcalcPrefSize() {
    /* our preferred size */
    prefSize = new Dimension(10, 10);

    if (childrens.size() > 0) {
      int addx = 0;
      for (Iterator i = childrens.iterator(); i.hasNext();) {
        NodeWrapper nw = (NodeWrapper) i.next();
        nw.testcalcPrefSize();
        addx += nw.xmax;
      }
      /* if the sum of all childs is large then my size return this */
      xmax = addx >= prefSize.width ? addx : prefSize.width;
    } else {
      xmax = prefSize.width;
    }
  }

  protected void paintTree(Graphics g, JTree c, CellRendererPane crp, TreeCellRenderer tcr, TreeSelectionModel tsm) {
    paintTreeX(g, c, crp, tcr, tsm);
    paintAttribs(g);
  }

  /* paints the cells and draw the lines to theyr childrens */
  private void paintTreeX(Graphics g, JTree c, CellRendererPane crp, TreeCellRenderer tcr, TreeSelectionModel tsm) {
    /* paint this cell */
    crp.paintComponent(g, tcr.getTreeCellRendererComponent(c, inner,
        tsm.getSelectionPath() != null && tsm.getSelectionPath().getLastPathComponent() == inner,
        expanded,
        inner.getChildCount() == 0, 1,
        hasFocus), c,
    x, y, prefSize.width, prefSize.height, true);

    GrammarNode gn = (GrammarNode) inner;

    if (expanded) {
      for (Iterator i = childrens.iterator(); i.hasNext();) {
        NodeWrapper chl = (NodeWrapper) i.next();

        // paint the childs
        chl.paintTreeX(g, c, crp, tcr, tsm);

        g.setColor(Color.lightGray);
        // Connector from this cell's bottom centre to the child's top centre, drawn after the
        // child's subtree.
        g.drawLine(x + prefSize.width / 2, y + prefSize.height, chl.x + chl.prefSize.width / 2, chl.y);
      }
    }
    paintAttribs(g);
  }

  /* calculates this position on the structure Tree */
  /* return the maximum treeheight */
  protected int calcTree() {
    // The root is centred in xmax and moved 10 px right. Together with the +20 in calcPrefSize
    // this leaves 10 px of margin on each side. Example: xmax 300 and a cell 60 wide give x = 130.
    x = xmax / 2 - prefSize.width / 2 + 10; // shift for thigt scrolling
    y = 0;
    Dimension dc = new Dimension(0, 0);

    calcTreeX(dc);

    return dc.height;
  }

  private void calcTreeX(Dimension currentmaxsize) {

    currentmaxsize.height = Math.max(y + getpSize().height, currentmaxsize.height);

    GrammarNode gn = (GrammarNode) inner;
    /* calculate the childrens */
    if (expanded) {
      /* adjust childrens -- adjust counter and allign of the boxes */
      int addx = x - xmax / 2 + (prefSize.width) / 2 + ((prefSize.width > chidrenswidth) ? (prefSize.width - chidrenswidth) / 2 : 0);

      /* number of lines routed between this node and its children */
      int routedlines = gn.chldcnt;
      // routedlines counts this node's chldcnt plus every child's parcnt and sibcnt, which are the
      // lines that cross the gap between the rows.
      for (Iterator i = childrens.iterator(); i.hasNext();) {
        GrammarNode chl = (GrammarNode) ((NodeWrapper) i.next()).getInner();
        routedlines += chl.parcnt + chl.sibcnt;
      }

      for (Iterator i = childrens.iterator(); i.hasNext();) {
        /* position for the Treenrodewrapper */
        NodeWrapper chl = (NodeWrapper) i.next();

        // Each child is centred in its own xmax wide slot and then moved right by getACDSize() *
        // xmul. getNodeAt subtracts the same amount, so the two must change together.
        chl.x = addx + chl.xmax / 2 - chl.prefSize.width / 2 + (((GrammarNode) chl.inner).getACDSize() * xmul);

        // The vertical gap to the children is at least 30 px and grows 10 px per line routed
        // through it, so it widens once more than 3 lines pass. Example: a 20 px high cell with
        // routedlines 5 puts the children at max(y + 50, y + 70) = y + 70.
        chl.y = Math.max(y + prefSize.height + 30, y + prefSize.height + verticalSpaceLines * routedlines);
        addx += chl.xmax;

        /* calculate the next subtrees */
        chl.calcTreeX(currentmaxsize);
      }
    }
  }

  private void paintAttribs(Graphics g) {

    for (Iterator a = linecache.getKeys(); a.hasNext();) {
      Attribute selected = (Attribute) a.next();
      for (Iterator i = linecache.get(selected); i.hasNext();) {
        PolyLine pl = (PolyLine) i.next();
        g.setColor(pl.linecolor);
        g.drawPolyline(pl.xcoords, pl.ycoords, pl.xcoords.length);
      }
    }
  }

  public NodeWrapper getNodeAt(int ix, int iy) {
    // prefSize is null until the first size calculation, so nothing can be hit yet.
    if (prefSize == null) {
      return null;
    }

    GrammarNode gn = (GrammarNode) inner;
    // The hit box is moved left by the same ACD offset that calcTreeX added to x.
    int acdoffsetoffset = gn.getACDSize() * xmul;

    /* look on myself */
    if (ix >= x - acdoffsetoffset && ix <= x + prefSize.width - acdoffsetoffset && iy >= y && iy <= y + prefSize.height) /*yeah i am the one */ {
      return this;
    }

    /* try to delegate the search to my childrens*/
    Iterator i = getChildList();

    NodeWrapper wnptemp = null;
    // Children are searched only below this cell and within the xmax span centred on it. The first
    // child that reports a hit is returned.
    if (iy > y + prefSize.height && ix >= (x - acdoffsetoffset) + prefSize.width / 2 - xmax / 2 && ix <= (x - acdoffsetoffset) + prefSize.width / 2
        + xmax / 2 && i.hasNext()) {
      while (i.hasNext() && wnptemp == null) {
        NodeWrapper nodewrapper = (NodeWrapper) i.next();
        if (nodewrapper == null) {
          return null;
        }

        wnptemp = nodewrapper.getNodeAt(ix, iy);
      }
      return wnptemp;
    }

    return null;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public Dimension getpSize() {
    return prefSize;
  }

  public String toString() {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    mktoString("", new PrintStream(bo));
    return bo.toString();
  }

  private void mktoString(String pre, PrintStream a) {

    a.print(pre);
    // Each level is indented by three more spaces.
    a.println("NodeWrapperxmax=" + xmax + ":" + inner.toString());
    String preinc = pre + "   ";
    for (Iterator i = childrens.iterator(); i.hasNext();) {
      ((NodeWrapper) i.next()).mktoString(preinc, a);
    }
  }

  public TreeNode getInner() {
    return inner;
  }

  /* expand this node */
  protected void expand() {
    // Only the flag changes; sizes and lines stay as they are until layout and routing run again.
    if (!expanded) {
      expanded = true;
    }
  }

  public boolean isexpanded() {
    return expanded;
  }

  protected void collapse() {
    if (expanded) {
      expanded = false;
    }
  }

  protected void toggleEvent() {
    if (isexpanded()) {
      collapse();
    } else {
      expand();
    }
  }

  /**
   * A 5 px dash followed by a 5 px gap.
   */
  static final float dash1[] = { 5.0f };
  static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash1, 0.0f);

}
