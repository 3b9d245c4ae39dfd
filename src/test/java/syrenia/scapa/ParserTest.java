/*
 * Tests the Yacc import. parse() runs the text through Scanner and parser into a fresh
 * AttributeGrammar, and the tests inspect the result through productions() and token(). They check
 * the C code sections, the start symbol, token kinds, associativities and precedence levels, and
 * the productions. They also check that a syntax error ends the import and that name clashes and
 * undeclared %prec names are logged and skipped. The last test checks that redeclaring a token
 * replaces its associativity.
 */
package syrenia.scapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import syrenia.model.AttributeGrammar;
import syrenia.model.Grammar;
import syrenia.model.Production;
import syrenia.model.SymbolMap;
import syrenia.model.Token;
import syrenia.util.Logger;

public class ParserTest {

  /**
   * The sample uses %union and typed tokens, explicit token numbers, a comma-separated list and a
   * literal in %token. It also has shared precedence lines, %prec, an empty alternative, actions,
   * and a last rule with no closing ';'.
   */
  static final String YACC =
      "%{\nint x;\n%}\n"
    + "%union { int num; }\n"
    + "%token <num> NUM 257\n"
    + "%token ID, STR '!'\n"
    + "%left '+' '-'\n"
    + "%left '*'\n"
    + "%right POW 300\n"
    + "%nonassoc UMINUS\n"
    + "%type <num> expr\n"
    + "%start list\n"
    + "%%\n"
    + "list : /* empty */\n"
    + "     | list expr ';' { if ($2) { print($2); } done(); }\n"
    + "     ;\n"
    + "expr : expr '+' expr { $$ = $1 + $3; }\n"
    + "     | expr '*' expr\n"
    + "     | '-' expr %prec UMINUS\n"
    + "     | NUM\n"
    + "%%\n"
    + "int main() { return 0; }\n";

  /** Imports the text as File > Import Yacc Grammar does. */
  static AttributeGrammar parse(String yacc) throws Exception {
    AttributeGrammar ag = new AttributeGrammar();
    parser p = new parser(new Scanner(new StringReader(yacc)));
    // The grammar has to be set before parse() so that declarations and productions go into it.
    p.setGrammar(ag);
    p.parse();
    return ag;
  }

  static List<String> productions(Grammar g) {
    List<String> l = new ArrayList<String>();
    for (Iterator i = g.getProductionMap().getAllProductions(); i.hasNext();) {
      l.add(i.next().toString());
    }
    return l;
  }

  private static Token token(Grammar g, String name) {
    // Quoted names are looked up with themselves as the second argument, all others with an empty
    // string.
    return g.getSymbolMap().obtainToken(name, name.startsWith("'") ? name : "");
  }

  @Test
  public void importBuildsTheWholeGrammar() throws Exception {
    AttributeGrammar g = parse(YACC);
    // The C prologue is stored with its %{ %} markers, the epilogue without the %% marker.
    assertEquals("%{ \nint x;\n %}\n", g.addinfo.defC_Code);
    assertEquals("\nint main() { return 0; }\n", g.addinfo.tailC_Code);
    assertEquals("list", g.getStartSymbol().getName());

    // A plain %token gives no associativity.
    assertNull(token(g, "NUM").getAssocType());
    assertFalse(token(g, "ID").isLiteral());
    assertTrue(token(g, "'!'").isLiteral());
    assertEquals("left", token(g, "'+'").getAssocType());
    // Each precedence line takes the next level, and '+' and '-' share level 1. The explicit
    // number 300 on POW leaves its level at 3.
    assertEquals(1, token(g, "'-'").getPrecedence());
    assertEquals(2, token(g, "'*'").getPrecedence());
    assertEquals("right", token(g, "POW").getAssocType());
    assertEquals(3, token(g, "POW").getPrecedence());
    assertEquals("nonassoc", token(g, "UMINUS").getAssocType());
    assertEquals(4, token(g, "UMINUS").getPrecedence());

    List<String> prods = productions(g);
    // Two list and four expr productions, with actions left out of their text and the empty
    // right-hand side shown as ×.
    assertEquals(6, prods.size());
    assertTrue(prods.contains("list -> ×"));
    assertTrue(prods.contains("list -> list expr ';'"));
    assertTrue(prods.contains("expr -> '-' expr"));
    assertTrue(g.toOx().contains(" | '-' expr %prec UMINUS\n"));
  }

  @Test
  public void syntaxErrorEndsTheImport() throws Exception {
    try {
      parse("%token A\n%%\nA B ;\n");
      fail("no syntax error");
    } catch (Exception e) {
      assertEquals("Can't recover from previous error(s)", e.getMessage());
    }
  }

  @Test
  public void clashingNamesAreRefusedAndLogged() throws Exception {
    Logger.recordErrorBegin();
    // expr is declared a token and then used as a left-hand side, so its rule is refused and
    // logged and only s -> expr is kept.
    AttributeGrammar g = parse("%token expr\n%%\nexpr : A ;\ns : expr ;\n");
    assertTrue(Logger.recordErrorEnd().contains("Grammar expr already exists as Token"));
    assertEquals(Arrays.asList("s -> expr"), productions(g));
    Logger.recordErrorBegin();
    g = parse("%left UNUSED\n%%\ns : x %prec NOTDECLARED\n  | y %prec '+' ;\n");
    String log = Logger.recordErrorEnd();
    assertTrue(log, log.contains("precedence declaration of NOTDECLARED ignored"));
    // a quoted %prec name is declared on the spot
    assertTrue(g.toOx().contains(" | y %prec '+'\n"));

    SymbolMap sm = g.getSymbolMap();
    // x appears only on a right-hand side and is not registered as a token.
    assertNull(sm.obtainToken("x", ""));
    // UNUSED is declared by %left as a token, so there is no nonterminal of that name.
    assertNull(sm.obtainNonterm("UNUSED"));
    // A quoted name asked of the symbol map comes back as a literal, though '?' appears nowhere in
    // the text.
    assertTrue(sm.obtainSymbol("'?'").isLiteral());
  }

  @Test
  public void redeclaringATokenChangesItsAssociativity() {
    Grammar g = new Grammar();
    g.declareToken("A", "left", 1);
    // A redeclaration replaces the associativity and level of the token.
    g.declareToken("A", "right", 2, 260);
    assertEquals("right", token(g, "A").getAssocType());
    // Declaring the token with no associativity clears the one it had.
    g.declareToken("A");
    assertNull(token(g, "A").getAssocType());
  }
}
