package syrenia.gui;

import java.util.Iterator;

import syrenia.model.AttributeAssingnment;
import syrenia.model.AttributeGrammar;
import syrenia.model.Derivat;

/**
 * Represents the root of a grammar model tree.
 * It is a node like all other but does some special tasks
 * compared to the standard nodes. It does not search
 * for parent sources because it has no parent by definition.
 *
 */
public class GrammarRoot extends GrammarNode {

	/*------------------------------------------------------------------------- *
	 *                Constructors, methods and implemented interfaces          *
	 * ------------------------------------------------------------------------ */
	public GrammarRoot(AttributeGrammar ag, Derivat derivat) {
		// The root's element is the lhs of the derivat's production, and it has no parent.
		super(ag,derivat,derivat.getUsedProduction().getLHS(),null);
	}
	
	/**
	 *
	 * returns true explicit for roots.
	 */
	public boolean isRoot() {return true;}

  /**
   * The root expands its own derivat rather than searching child derivats. This override is
   * already in effect inside the super constructor's cache setup.
   */
  public Derivat getItsSubDerivation() {
    return getDerivat();
  }

  /**
   * The root has no parent, so no parent sources are searched.
   */
	protected void checkIfParentSource() {}

	/**
	 * If the siblings are searched we must search for our
	 * selftraversals as well.
	 */
	protected GrammarNode checkIfSiblingSource(GrammarNode source) {
		// A root has no siblings, so a sibling check on itself only collects self traversals, and
		// any other source is ignored.
		if (this==source) checkIfSelfTraversalSource();
		return source;
	}

	/**
	 * The root searches its own derivat's lhs for assignments that depend on that same lhs.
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
					if (aak.getListElement() == sd.getUsedProduction().getLHS()) {
						destlookup.put(aa.getDestination().getAttribute(),
													 new SrcAtt(this, aak.getAttribute(),
																			SrcAtt.SELF));
						slfcnt++;
					}
				}
			}
	}
	
}
