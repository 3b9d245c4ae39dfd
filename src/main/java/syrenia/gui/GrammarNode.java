package syrenia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.model.AttributeGrammar;
import syrenia.model.Derivat;
import syrenia.model.Production;
import syrenia.model.Traversal;
import syrenia.util.Logger;
import syrenia.util.OneToManyMap;

/**
 * A tree node that refers to a node in the derivation graph of
 * an OAG.
 * 
 */
public class GrammarNode implements TreeNode {
	
	/*------------------------------------------------------------------------- *
	 *                             Attribute                                    *
	 * ------------------------------------------------------------------------ */
	private GrammarNode parent= null; // parent node - null if root.

	// ---- must be set during construction !!! -----
	private AttributeGrammar ag;
	private Derivat derivat; // - derivation that contains this node
	private Production.ListElement node; // Ursprungs-Symbol bzw. eben die derivierten 
	// -----------------------------------------------

	private boolean itsSubDerCacheDirty= true; // Cache status for child-list
	/**
	 * Filled on first use and then kept. Nodes are rebuilt by getChildAt and children rather than
	 * refreshed, so a new node picks up a new subderivation.
	 */
	private Derivat itsSubDerivation= null; // - Enthält den dazugehoerigen Teilbaum in der Darstellung selbst
  /**
   * Keys are destination attributes. Values are SrcAtt entries of kind PARENT, CHILD, SIBLING,
   * SELF (self traversal) or RSIBLING (left neighbour).
   */
  protected OneToManyMap destlookup= new OneToManyMap(0); // - maps destination attributes to their sources

	/**
	 * The TreeMap keeps rows in the keys' sort order. Click index, y position and the cell data
	 * array all rely on that order.
	 */
	private TreeMap acdcache; // Attribute-cell-data list
	// TODO: remove this two and use acdcache instead. 
	private int index; 
	private Object[] attribs;

	// attributes of the layout algorithm
  private int symbolHeight;									// The Height of the Symbolfield 
  private int attribHeight;                                               // The Height of the Attribute-List
	private int nodeWidth;
  private int attribWidth;
  /**
   * The counters grow in the check methods and return to 0 only through clearDestLookupCache or a
   * subderivation change.
   */
  protected int sibcnt= 0; // count of siblings sources
  protected int chldcnt= 0; // count of children sources
  protected int parcnt= 0;  // count of parents sources
  protected int slfcnt= 0;  // count of self-traversal sources
  private int selectedAttrib= -1;
  
	/*------------------------------------------------------------------------- *
	 *                Constructors, methods and implemented interfaces          *
	 * ------------------------------------------------------------------------ */
	
	/**
	 * Creates a tree node that encapsulates a tree node in a derivation graph.
	 *
	 * @param ag The underlying attribute grammar.
	 * @param derivat The underlying derivation object containing the derivation graph
	 *        with which this grammar node is associated.
	 * @param node The symbol from the yaccspec that this node refers to
	 * @param parent The node that is the parent of the newly created node.
	 *        null if root node.
	 */
	public GrammarNode(AttributeGrammar ag, Derivat derivat,
										 Production.ListElement node, GrammarNode parent) {
		// All fields are set before ACDCacheInit and NodeInit, which read node, derivat and
		// parent.
		this.ag= ag;
		this.derivat= derivat;
		this.node= node;
		this.parent= parent;
		// Attribute-Cache initialisieren
    ACDCacheInit();
		// This runs after the cache exists, because the source checks write stateinfo into the
		// cache entries.
		NodeInit(); //Initiate node
	}

	/**
	 * Initializes the cache for the render information
	 * of the attributes of this tree node.
	 */
	protected void ACDCacheInit() {
		// Attribute-Liste erzeugen
		this.attribs = this.node.getRefSymbol().getAttributes();
    // Alloziieren der ACD-Liste 
		acdcache = new TreeMap();

		// fill the list with the data form attribs
		for (index=0;index<attribs.length;index++) {
      // Every attribute starts as NO_ASSIGNMENT, shown as not used.
      acdcache.put(attribs[index], new AttributeCellData((Attribute)attribs[index],AttributeAssingnment.NO_ASSIGNMENT));
		}
    // Traversals of the subderivation's production get rows too. They are sorted into the same
    // map, so they must compare with attributes.
    if (getItsSubDerivation()!=null) {
			for (Iterator ig= getItsSubDerivation().getUsedProduction().getTraversals(); ig.hasNext();) {
				Traversal tr= (Traversal)ig.next();
				acdcache.put(tr, new AttributeCellData(tr,AttributeAssingnment.NO_ASSIGNMENT));
			}
		}
	}

	/**
	 * Returns the number of cached attribute cells.
	 */
	public int getACDSize() {
		// The count includes traversal rows and is the divisor for row height.
		return acdcache.size();
	}
	   

	/**
	 * Initializes the nodes for the layoutalgorithm
	 */
	protected void NodeInit() {
        // A root has no parent. Any other node looks for its own parent sources; its NodeWrapper
        // registers it with the parent as a child source, once for the node that is drawn.
        if (!isRoot()) { // don't bother if root
          // initialize reference list
          if (parent.isRoot()) {
              
          }
          checkIfParentSource();
        }
	}

	/**
	 *
	 * returns true explicit for roots.
	 */
	public boolean isRoot() {return false;}

	public String toString() {
		return node.getRefSymbol().toString();
	}

	/**
	 * Return the list element that this node is referring to.
	 *
	 * @return The list element in the production's rhs-list.
	 */
	public Production.ListElement getListElement() {
		return this.node;
	}

	/**
	 * Return the Derivat that this node is contained in.
	 *
	 * @return The derivat that this node is referring to.
	 */
	public Derivat getDerivat() {
		return this.derivat;
	}

	public AttributeGrammar getAttributeGrammar() {
		return this.ag;
	}

	/**
	 * Gets a derivat that this tree-node is substituting
	 * with a subtree in this derivation-graph.
	 *
	 * @return The subderivation or null if there is none.
	 */
	public Derivat getItsSubDerivation() {
		// Matching is by identity of the list element. If several child derivats apply to this
		// node, the last one wins.
		if (itsSubDerCacheDirty) {
			for (Iterator ite= derivat.getChildList(); ite.hasNext(); ) {
				Derivat dt= (Derivat)ite.next();
				if (dt.getAppliedTo() == this.node)
					itsSubDerivation= dt;
			}
			itsSubDerCacheDirty= false;
		}
		return itsSubDerivation;
	}

	/**
	 * Return child at index
	 *
	 * @param index The index of the requested child
	 *
	 * @return The child-node
	 */ 
	public TreeNode getChildAt(int index) {
		// A new node is built on every call, so the same child is never the same object twice.
		if (getItsSubDerivation() == null) return null;
		if (index >= getItsSubDerivation().getExpansionSize()) return null;
		return new GrammarNode(ag, getItsSubDerivation(),
													 getItsSubDerivation().getExpansionElement(index),
													 this);
	}

	public int getChildCount() {
		if (getItsSubDerivation() != null)
			return getItsSubDerivation().getExpansionSize();
		return 0;
	}

	public TreeNode getParent() { 
		return this.parent; 
	}
	
	public int getIndex(TreeNode node) {
		if (getItsSubDerivation() == null) return -1;
		// The position is found by identity of the list element; the argument must be a
		// GrammarNode.
		return getItsSubDerivation().getExpansionPos(((GrammarNode)node).node);
	}

	public boolean getAllowsChildren() {
		// Leafness comes from the symbol alone. A nonterminal without a subderivation allows
		// children but has a count of 0.
		return !isLeaf();
	}

	public boolean isLeaf() {
		return this.node.getRefSymbol().isLeaf();
	}
	
	public Enumeration children() {
		if (getItsSubDerivation() == null) {
			return new Enumeration() { 
					public boolean hasMoreElements() { return false; }
					public Object nextElement() { return null; }
				};
		} else {
			return new Enumeration() {
					// The iterator is taken once, when the enumeration is created.
					private Iterator it= getItsSubDerivation().getExpansionList();
					public boolean hasMoreElements() { return it.hasNext(); }
					public Object nextElement() {
						return new GrammarNode(ag, getItsSubDerivation(),
																	 (Production.ListElement)it.next(),
																	 GrammarNode.this);
					}
				};
		}
	}

	/**
	 * Handle mouse click at most complex level.
	 *
	 * <ul>
	 * <li>Pass a click on an attribute to the toolbox.</li>
	 * <li>Construct a popupmenu to add subderivations to this node.
	 *     Only if Mousebutton3 is pushed</li>
	 * <li>Inform tree-model of structure change if we truly added
	 *     a subderivation.</li>
	 * <li>Pass any other click to the toolbox.</li>
	 * </ul>
	 *
	 * @param x Position where the click was made
	 * @param y Position where the click was made
	 * @param event Original mouse event for further analysis.
	 * @param tm Corresponding TreeModel for node-structure-change actions.
	 */
	public void processMouseEvent(int x, int y, MouseEvent event, final DefaultTreeModel tm) {
		// Clicks strictly inside the band below the symbol field select an attribute row.
		if ((y > this.getSymbolHeigh()) && (y < (this.getSymbolHeigh() + this.getAttribHeigh()))) {																				//Symbolattribute Split, attributes clicked
			//Auf ein Attribut wurde geklickt -> Attribut-Detailfenster oeffnen.
			this.selectedAttrib= (y-this.getSymbolHeigh()) / (getAttribHeigh() / acdcache.size());
			Logger.getOutStream().println("Attribindex = " + selectedAttrib);
			Logger.getOutStream().println("you klicked on the " + (acdcache.keySet().toArray())[selectedAttrib]);
			// The row is looked up in key order; traversal rows are also Attributes.
			SyreniaToolBox.getUnique().processUI(this,event,(Attribute)((acdcache.keySet().toArray())[selectedAttrib]));
		} else {
			// Only a right click on a non-leaf opens the menu. Other clicks, including right
			// clicks on leaves, go to the toolbox with no attribute.
			if (((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
					&& !isLeaf()) {
				// add a popupmenu list to let the user decide what subderivation to add
				JPopupMenu mnu = new JPopupMenu();
				// The menu offers one item per production for this node's symbol.
				for (Iterator ize= this.ag.getProductionMap().getProductions(
					                    node.getRefSymbol());
						 ize.hasNext();) {
					Object mme= ize.next();
					JProdItem jpi= new JProdItem((Production)mme);
					jpi.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent arg) {
								JProdItem jpi= (JProdItem)(arg.getSource());
								// The subderivation is added to the derivat that contains this
								// node, not to this node's own subderivation.
								GrammarNode.this.derivat.mkSubDerivation(GrammarNode.this.node,
																												 jpi.getProd());
								// The root is reset, recached and set again as the tree root, so
								// the whole tree rebuilds.
								if (GrammarNode.this.isRoot()) {
									GrammarNode.this.chldcnt= 0; // additional children will come
									// build ACD Cach for new Entries
                  ACDCacheInit();
									NodeInit();
									// change whole tree
									tm.setRoot(GrammarNode.this);
								} else {
									// Resetting the parent's child count lets rebuilt children
									// register afresh. The structure change then starts from the
									// root.
									GrammarNode.this.parent.chldcnt= 0;
									tm.nodeStructureChanged((TreeNode)tm.getRoot());
                }
							}
						});
					mnu.add(jpi);
				}
				// display popupmenu on mouse position
				mnu.show(event.getComponent(), event.getX(), event.getY());
			} else {																		  //Klick in das Symbolfeld
				//Auf das Symbolfeld wurde geklickt -> NodeDetail.Fenster oeffnen
				SyreniaToolBox.getUnique().processUI(this,event,null);
			}
		}
	}

  /**
   * Returns the actual selected attribute.
   */
  public int getselectedAttrib() {
    // Stays -1 until an attribute row is clicked.
    return selectedAttrib;
  }
  
	public int getDestCnt() {
		// Every cached row counts as a destination, traversals included.
		return acdcache.size();
	}

	/**
	 * Symbolheigh
	 */
	public int getSymbolHeigh() {
		return symbolHeight;
	}
	
	public void setSymbolHeight(int symbolHeight) {
		this.symbolHeight = symbolHeight;
	}

	/**
	 * Attributheigh
	 */
	public int getAttribHeigh() {
		return attribHeight;
	}
	
	public void setAttribHeight(int attribHeight) {
		this.attribHeight = attribHeight;
	}
	
	/**
	 * Nodewidth
	 */
	public void setNodeWidth(int w) {
		nodeWidth= w;
	}
	
	public int getNodeWidth() {
		return nodeWidth;
	}
	
	protected int getACDPos(Attribute attr) {
		// Compares by identity in key order and returns -1 when the attribute has no row.
		Object[] keys= acdcache.keySet().toArray();
		for (int j=0; j<keys.length; j++) {
			if (attr == keys[j])
				return j;
		}
		return -1;
	}
	
	/**
	 * Get the y position of the middle of the given attribute's row.
	 */
	public int getAttribPosY(Attribute attr) {
		// Example: symbolHeight 20, attribHeight 60, 3 rows, row 2 gives 20+40+10=70. An attribute
		// with no row gives position -1, which lands in the symbol field.
		int attribs= acdcache.size();
		int oneattr= attribHeight / attribs;
		
    return symbolHeight + getACDPos(attr) * oneattr + oneattr/2;
	}
	
	
	protected void setAttribWidth(int w) {
		attribWidth= w;
	}
	
	public int getAttribWidth() {
		return attribWidth;
	}
		
	/**
	 * Returns the destination attributes that have known sources.
	 */
	public Iterator getAllDests() {
		return destlookup.getKeys();
	}
	
	/**
	 * Gets a list of all dependend SrcAtts for the actual passed destination Attribute
	 */
	public Iterator getSources(Attribute att) {
		return destlookup.get(att);
	}
	
	/**
	 * The counters are reset with the map so that they match its contents.
	 */
	public void clearDestLookupCache() {
		destlookup.clear();
		sibcnt= 0;
		parcnt= 0;
		chldcnt= 0;
		slfcnt= 0;
	}
	
	protected void checkIfParentSource() {
		// This collects the assignments in the containing production whose destination is this
		// node. A null result means there are none.
		Iterator asi= derivat.getUsedProduction().getAssignmentsHavingDest(node);
		if (asi == null)
			return; // if nothing is referd we can be for sure we the parent is not a source for us.
		while (asi.hasNext()) {
			// The destination attribute must have a cache row; otherwise the stateinfo write
			// throws.
			AttributeAssingnment aa= (AttributeAssingnment)asi.next();
			((AttributeCellData)(acdcache.get(aa.getDestination().getAttribute()))).stateinfo = aa.getState();
			for (Iterator srci= aa.getSources(); srci.hasNext(); ) {
				AttributeAssingnment.AttribKey aak= (AttributeAssingnment.AttribKey)srci.next();
				// A source counts as the parent when it belongs to the production's lhs, compared
				// by identity.
				if (aak.getListElement() == derivat.getUsedProduction().getLHS()) {
					destlookup.put(aa.getDestination().getAttribute(),
												 new SrcAtt((GrammarNode)getParent(), aak.getAttribute(), SrcAtt.PARENT));
					parcnt++;
				}
			}
		}
	}
	
	protected GrammarNode checkIfSiblingSource(GrammarNode source) {
		// if source is myself (possible when setting siblings) search for myself
		// if one of my children has peers it may be we depend on that data as well
		if (this==source && !isRoot()) checkIfSelfTraversalSource();
		Iterator asi= derivat.getUsedProduction().getAssignmentsHavingDest(this.node);
		if (asi == null)
			return source; // if nothing is referd we can be for sure the sibling is not a source for us.
		while (asi.hasNext()) {
			AttributeAssingnment aa= (AttributeAssingnment)asi.next();
			((AttributeCellData)(acdcache.get(aa.getDestination().getAttribute()))).stateinfo = aa.getState();
			for (Iterator srci= aa.getSources(); srci.hasNext(); ) {
				AttributeAssingnment.AttribKey aak= (AttributeAssingnment.AttribKey)srci.next();
				if (aak.getListElement() == source.node) {
					// RSIBLING applies only when the source sits immediately left of this node, for
					// example source at position 2 and this node at 3. It is not counted in
					// sibcnt or slfcnt.
					if (derivat.getUsedProduction().getRHS().giveSymbolPosition(this.node) ==
							derivat.getUsedProduction().getRHS().giveSymbolPosition(source.node)+1) {
						// the dependend attribute is in the symbol right next to me
						destlookup.put(aa.getDestination().getAttribute(),
													 new SrcAtt(source, aak.getAttribute(), SrcAtt.RSIBLING));
					} else {
						destlookup.put(aa.getDestination().getAttribute(),
													 new SrcAtt(source, aak.getAttribute(),
																			(source==this) ?
																			SrcAtt.SELF : SrcAtt.SIBLING));
						// A sibling source raises sibcnt; the node itself as source raises slfcnt.
						if (source != this) sibcnt++;
						else slfcnt++;
					}
				}
			}
		}
		return source;
	}
	
	/**
	 * Checks whether an attribute of this node's own subderivation lhs
	 * is a source for an attribute of the same lhs.
	 */
	protected void checkIfSelfTraversalSource() {
		Derivat sd= getItsSubDerivation();
		if (sd != null)
			for (Iterator asi= sd.getUsedProduction()
						 .getAssignmentsHavingDest(sd.getUsedProduction().getLHS());
					 (asi!=null) && asi.hasNext();) {
				AttributeAssingnment aa= (AttributeAssingnment)asi.next();
				for (Iterator srci= aa.getSources(); srci.hasNext(); ) {
					AttributeAssingnment.AttribKey aak= (AttributeAssingnment.AttribKey)srci.next();
					// Only assignments where the lhs feeds the lhs count as self traversals.
					if (aak.getListElement() == sd.getUsedProduction().getLHS()) {
						destlookup.put(aa.getDestination().getAttribute(),
													 new SrcAtt(this, aak.getAttribute(), SrcAtt.SELF));
						slfcnt++;
					}
				}
			}
	}
	
	protected GrammarNode checkIfChildSource(GrammarNode source) {
		// Only a node with a subderivation can have child sources. The candidates are assignments
		// to its own symbol, the subderivation's lhs.
		if (getItsSubDerivation() == null) return source;
		Iterator asi= getItsSubDerivation().getUsedProduction().getAssignmentsHavingDest(
			getItsSubDerivation().getUsedProduction().getLHS());
		if (asi == null)
			return source; // if nothing is referd we can be for sure we the child is not a source for us.
		while (asi.hasNext()) {
				AttributeAssingnment aa= (AttributeAssingnment)asi.next();
				((AttributeCellData)(acdcache.get(aa.getDestination().getAttribute()))).stateinfo = aa.getState();
				for (Iterator srci= aa.getSources(); srci.hasNext(); ) {
					AttributeAssingnment.AttribKey aak= (AttributeAssingnment.AttribKey)srci.next();
					// The child is matched by identity of its list element.
					if (aak.getListElement() == source.node) {
						destlookup.put(aa.getDestination().getAttribute(),
													 new SrcAtt(source, aak.getAttribute(), SrcAtt.CHILD));
						chldcnt++;
					}
				}
			}
		return source;
	}

  /**
   * Returns the Array of the Cell-Data */
  public Object[] getAttributeCellDataArray() {
    // Values come in key order, the same row order used for clicks and y positions.
    return acdcache.values().toArray();
  }

}
