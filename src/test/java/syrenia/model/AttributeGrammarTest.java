/*
 * Exercises the attribute grammar model on a small expression grammar that the @Before fixture
 * rebuilds for every test, so tests share no state. The fixture declares tokens and precedence
 * levels, adds four productions and attaches the attribute val to e and NUM. Tests then add
 * assignments, mostly through sum(), and check the results from outside. They check the Ox text
 * export, that Java serialization round trips keep the grammar, and that function descriptions are
 * validated. They also check that bad assignments are refused, and the words and dot graphs
 * derived from derivation trees.
 */
package syrenia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import syrenia.model.exceptions.AssignException;
import syrenia.model.exceptions.AssignLoopException;
import syrenia.model.exceptions.AssignmentIncompatibleException;
import syrenia.model.exceptions.ModelException;
import syrenia.util.SyreniaConfig;

public class AttributeGrammarTest {

  private AttributeGrammar ag;
  private Production plus;
  private Production num;
  private Attribute val;

  @Before
  public void grammar() {
    ag = new AttributeGrammar();
    // Registers the fresh grammar with SyreniaConfig as the actual one before anything is declared
    // in it.
    SyreniaConfig.setActualAG(ag);
    ag.addinfo.addCCodeDef("int x;");
    ag.addinfo.tailC_Code = "int main;\n";
    // The number 257 is not written to the export: the Ox header expected below has a bare "%token
    // NUM".
    ag.declareToken("NUM", 257);
    // Levels 1 to 4 here become the %left, %left, %right and %nonassoc lines of the export, in
    // that order.
    ag.declareLiteral("'+'", "left", 1);
    ag.declareLiteral("'*'", "left", 2);
    ag.declareToken("POW", "right", 3);
    ag.declareToken("NEG", "nonassoc", 4);
    ag.declareStartSymbol("e");
    ag.addProduction("e :", new String[] {"e", "'+'", "e"}, null);
    // The third argument is the %prec token, exported as "%prec NEG" after the right-hand side.
    ag.addProduction("e :", new String[] {"'-'", "e"}, "NEG");
    ag.addProduction("e :", new String[] {"NUM"}, null);
    // An empty right-hand side, exported as "s : " followed by a lone "  ;".
    ag.addProduction("s :", new String[0], null);
    plus = production("e -> e '+' e");
    num = production("e -> NUM");
    val = ag.getAttributeMap().obtainAttribute("val");
    // The attribute is added to the symbol that the occurrence refers to, so every occurrence of e
    // carries val.
    plus.getLHS().getRefSymbol().addAttribute(val);
    num.getRHS().symbolAt(0).getRefSymbol().addAttribute(val);
  }

  /**
   * Linear search on the toString form "lhs -> rhs…"; it returns null when no production matches,
   * which would make callers fail with a NullPointerException.
   */
  private Production production(String text) {
    for (Iterator i = ag.getProductionMap().getAllProductions(); i.hasNext();) {
      Production p = (Production) i.next();
      if (p.toString().equals(text)) return p;
    }
    return null;
  }

  /**
   * Indexes count every right-hand symbol, literals included, so in e -> e '+' e the two e's are
   * at 0 and 2.
   */
  private Production.ListElement rhs(Production p, int i) {
    return p.getRHS().symbolAt(i);
  }

  /** e.0.val = e.1.val + e.2.val in the production e -> e '+' e */
  private AttributeAssingnment sum() throws ModelException {
    // Calling obtainAssignment again for the same target adds a second source to the same
    // assignment, which stays invalid until its description names both sources.
    plus.obtainAssignment(plus.getLHS(), val, rhs(plus, 0), val);
    AttributeAssingnment a = plus.obtainAssignment(plus.getLHS(), val, rhs(plus, 2), val);
    // Keys read symbol.occurrence.attribute, where e.0 is the left-hand e and e.1, e.2 are the
    // right-hand e's in order.
    a.setFuncDesc(a.convert2Internal("@e.0.val@ = @e.1.val@ + @e.2.val@"));
    return a;
  }

  @Test
  public void oxListsDeclarationsAttributesTraversalsAndRules() throws Exception {
    sum();
    // env is never attached to a symbol, yet the export still lists it under @autoinh.
    ag.getAttributeMap().obtainAttribute("env").setType(Attribute.AUTOINHERIT);
    val.setType(Attribute.AUTOSYNTHESIZE);
    Traversal eval = ag.getAttributeMap().obtainTraversal("eval");
    plus.addTraversal(eval);
    // The traversal gets a source but no description, so the export marks it INVALID TRAVERSAL.
    plus.obtainAssignment(plus.getLHS(), eval, rhs(plus, 0), val);

    String ox = ag.toOx();
    assertTrue(ox, ox.startsWith("%{\n#include \"attribute_types.h\"\n%}\n\n%{ int x; %}\n%token NUM\n\n"
        + "%left '+'\n%left '*'\n%right POW\n%nonassoc NEG\n\n%start e\n\n@autoinh  env\n@autosyn  val\n"
        + "@attributes { T_VAL val; } NUM\n@attributes { T_VAL val; } e\n\n@traversal eval\n\n%%\n"));
    assertTrue(ox, ox.contains("e : e '+' e\n"
        + "    @{\n"
        + "        @i @e.0.val@ = @e.1.val@ + @e.2.val@;\n"
        + "        @eval {\n"
        + "           /* INVALID TRAVERSAL */\n"));
    assertTrue(ox, ox.contains("  | '-' e %prec NEG\n"));
    assertTrue(ox, ox.contains("s : \n  ;\n"));
    assertTrue(ox, ox.endsWith("%%\nint main;\n"));
  }

  @Test
  public void saveAndLoadKeepTheWholeGrammar() throws Exception {
    sum();
    plus.addTraversal(ag.getAttributeMap().obtainTraversal("eval"));
    String before = ag.toOx();

    AttributeGrammar loaded = saveAndLoad(ag);

    // the rules of the nonterminals may come in another order
    assertEquals(sortedLines(before), sortedLines(loaded.toOx()));
    assertTrue(before.contains("@i @e.0.val@ = @e.1.val@ + @e.2.val@;"));
    // The attribute val and the traversal eval are the only entries obtained from the map in this
    // test, and both survive the round trip.
    assertEquals(2, loaded.getAttributeMap().getAttributeSize());
  }

  /** as File > Save AG and Load AG do */
  private static AttributeGrammar saveAndLoad(AttributeGrammar ag) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(ag);
    out.close();
    return (AttributeGrammar) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  @Test
  public void aDescriptionNamingARemovedSourceIsKeptOnLoad() throws Exception {
    // The description still names e.2.val after its source is removed. Two round trips then keep
    // it, rendered as @UNKNOWN@ and flagged invalid.
    sum().removeSource(rhs(plus, 2), val);
    String ox = saveAndLoad(saveAndLoad(ag)).toOx();
    assertTrue(ox, ox.contains("@i /* INVALID ASSIGNMENT */@e.0.val@ = @e.1.val@ + @UNKNOWN@;"));
  }

  @Test
  public void renamedAttributeKeepsItsRules() throws Exception {
    AttributeAssingnment a = sum();
    // The description is held in internal form, so renaming the attribute changes every key
    // printed from it.
    val.setName("value");
    assertTrue(ag.toOx(), ag.toOx().contains("@i @e.0.value@ = @e.1.value@ + @e.2.value@;"));
    a.removeSource(rhs(plus, 2), val);
    // The count drops from 2 to 1.
    assertEquals(1, a.getSourceCount());
  }

  private static List<String> sortedLines(String s) {
    // Arrays.asList gives a fixed-size list, but sorting it in place is allowed.
    List<String> l = Arrays.asList(s.split("\n"));
    Collections.sort(l);
    return l;
  }

  @Test
  public void functionDescriptionMustNameEveryStandardSource() throws Exception {
    AttributeAssingnment copy = plus.obtainAssignment(plus.getLHS(), val, rhs(plus, 0), val);
    // A single-source assignment gets a default copy description and is valid at once.
    assertEquals(AttributeAssingnment.VALID_ASSIGNMENT, copy.getState());
    assertEquals("@e.0.val@ = @e.1.val@", copy.convert2User(copy.getFuncDesc()));

    AttributeAssingnment a = plus.obtainAssignment(plus.getLHS(), val, rhs(plus, 2), val);
    assertEquals(AttributeAssingnment.INVALID_ASSIGNMENT, a.getState());
    // setFuncDesc returns the sources that the description leaves unnamed; here only e.2.val is
    // missing, so the assignment stays invalid.
    Iterator missing = a.setFuncDesc(a.convert2Internal("@e.0.val@ = @e.1.val@"));
    assertEquals("e.2.val", a.attribKeyString((AttributeAssingnment.AttribKey) missing.next()));
    assertFalse(missing.hasNext());
    assertEquals(AttributeAssingnment.INVALID_ASSIGNMENT, a.getState());
    try {
      // Keys that name no source or target are rejected while converting, not when the description
      // is set.
      a.convert2Internal("@e.0.val@ = @x.y@");
      fail("unknown key taken");
    } catch (ModelException e) {
      assertEquals("The Key: x.y does not exist", e.getMessage());
    }
    // The order of the keys in the description does not matter; once both sources are named, the
    // assignment becomes valid.
    assertFalse(a.setFuncDesc(a.convert2Internal("@e.0.val@ = @e.2.val@ * @e.1.val@")).hasNext());
    assertEquals(AttributeAssingnment.VALID_ASSIGNMENT, a.getState());
  }

  @Test
  public void loopsDuplicatesAndIncompatibleAssignmentsAreRefused() throws Exception {
    Attribute env = ag.getAttributeMap().obtainAttribute("env");
    plus.getLHS().getRefSymbol().addAttribute(env);
    plus.obtainAssignment(plus.getLHS(), env, plus.getLHS(), val);
    try {
      // Would make env and val at the left-hand side depend on each other.
      plus.obtainAssignment(plus.getLHS(), val, plus.getLHS(), env);
      fail("loop taken");
    } catch (AssignLoopException e) {
      assertNotNull(e.getMessage());
    }
    try {
      // Repeats the source/target pair already added above.
      plus.obtainAssignment(plus.getLHS(), env, plus.getLHS(), val);
      fail("duplicate taken");
    } catch (AssignException e) {
      assertNotNull(e.getMessage());
    }
    // env is synthesized at the left-hand side, so no right-hand side e may get it assigned
    try {
      plus.obtainAssignment(rhs(plus, 0), env, rhs(plus, 2), env);
      fail("incompatible assignment taken");
    } catch (AssignmentIncompatibleException e) {
      assertNotNull(e.getMessage());
    }
  }

  @Test
  public void derivedWordIsTheLeavesLeftToRight() {
    // The root applies plus; each mkSubDerivation expands one right-hand occurrence with a
    // production.
    Derivat root = Derivat.makeRoot(plus);
    root.mkSubDerivation(rhs(plus, 0), num);
    root.mkSubDerivation(rhs(plus, 2), plus);
    Derivat right = null;
    // Children are matched by identity of the occurrence they expand.
    for (Iterator i = root.getChildList(); i.hasNext();) {
      Derivat d = (Derivat) i.next();
      if (d.getAppliedTo() == rhs(plus, 2)) right = d;
    }
    right.mkSubDerivation(rhs(plus, 0), num);
    // the unexpanded e at the end is no leaf
    assertEquals("NUM '+' NUM '+'", root.getDerivedWord().trim().replaceAll(" +", " "));
  }

  @Test
  public void dotDrawsTheDerivationWithAssignmentEdges() throws Exception {
    sum();
    Derivat root = Derivat.makeRoot(plus);
    root.mkSubDerivation(rhs(plus, 0), num);
    // The val nodes of the derivation are drawn as ellipses, with an edge for the assignment that
    // sum() made.
    String dot = root.toDot(true);
    assertTrue(dot, dot.startsWith("digraph G {\n  node [shape = box];\n"));
    assertTrue(dot, dot.contains("n0x1 [label=\"e\"]\n"));
    assertTrue(dot, dot.contains("n0x1x2 [label=\"val\" shape=\"ellipse\"]"));
    assertTrue(dot, dot.contains("n0x1x2 -> n0x5x2\n"));
    assertTrue(dot, dot.contains("[label=\"NUM\"]"));
    assertTrue(dot, dot.endsWith("}\n"));
  }
}
