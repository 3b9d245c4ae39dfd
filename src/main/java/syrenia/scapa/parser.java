/*
 * Reads a grammar specification made of a definitions section, a MARK separator, one or more rules
 * and an optional tail of C code, and records what it finds in a Grammar model. The parser class
 * holds the three packed LR tables and the target Grammar, and the CUP lr_parser runtime drives
 * parsing by pulling tokens from the scanner passed to the constructor. On each reduction the
 * runtime calls do_action, which hands the action number to the inner actions object. Its switch
 * runs the matching semantic step, such as declaring tokens, setting the start symbol, collecting
 * alternatives and calling addProduction. The actions object keeps state between reductions: the
 * current declaration kind, a precedence counter, and the head, symbol list and %prec name of the
 * alternative being read. setGrammar must be called before parsing, because the actions reach the
 * model only through getGrammar.
 */
package syrenia.scapa;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import syrenia.model.Grammar;

/**
 * LR parser whose only own state is the Grammar that the semantic actions fill in; all table
 * lookups, stack handling and error recovery come from lr_parser.
 */
public class parser extends lr_parser {

	/**
	 * Builds a parser with no scanner, so one must be supplied through the lr_parser API before
	 * parse is called.
	 */
	public parser() {}

	/**
	 * Tokens are pulled from this scanner during parse, and each token value read by the actions
	 * below is the value this scanner put into its Symbol.
	 */
	public parser(java_cup.runtime.Scanner scanner) {
		super(scanner);
	}

	// Packed LR tables as emitted by the parser generator
	protected static final short[][] _production_table = lr_parser.unpackFromStrings(new String[]{
    "\000\052\000\002\002\004\000\002\002\006\000\002\017" +
    "\002\000\002\017\004\000\002\020\002\000\002\020\004" +
    "\000\002\003\002\000\002\003\004\000\002\004\004\000" +
    "\002\004\004\000\002\004\004\000\002\004\004\000\002" +
    "\005\003\000\002\005\003\000\002\005\003\000\002\005" +
    "\003\000\002\005\003\000\002\006\003\000\002\006\004" +
    "\000\002\006\005\000\002\007\005\000\002\007\003\000" +
    "\002\007\004\000\002\007\003\000\002\007\004\000\002" +
    "\010\003\000\002\010\004\000\002\021\002\000\002\011" +
    "\006\000\002\016\002\000\002\016\003\000\002\012\003" +
    "\000\002\012\005\000\002\022\002\000\002\013\004\000" +
    "\002\014\002\000\002\014\004\000\002\015\003\000\002" +
    "\015\003\000\002\015\004\000\002\015\004\000\002\015" +
    "\005"});

	/**
	 * Gives the runtime the unpacked production table, which it uses on a reduction to find the
	 * left-hand side and how many stack entries to pop.
	 */
	public short[][] production_table() {
		return _production_table;
	}

	/**
	 * Unpacked once when the class loads and shared by every instance, so nothing may write into
	 * these arrays.
	 */
	protected static final short[][] _action_table = lr_parser.unpackFromStrings(new String[]{
    "\000\070\000\024\007\ufffb\010\ufffb\011\ufffb\012\ufffb\014" +
    "\ufffb\015\ufffb\016\ufffb\017\ufffb\020\ufffb\001\002\000\024" +
    "\007\010\010\015\011\012\012\021\014\017\015\020\016" +
    "\013\017\014\020\016\001\002\000\004\002\006\001\002" +
    "\000\004\002\001\001\002\000\024\007\ufffa\010\ufffa\011" +
    "\ufffa\012\ufffa\014\ufffa\015\ufffa\016\ufffa\017\ufffa\020\ufffa" +
    "\001\002\000\010\004\ufff4\021\ufff4\030\ufff4\001\002\000" +
    "\010\004\063\021\062\030\057\001\002\000\010\004\ufff2" +
    "\021\ufff2\030\ufff2\001\002\000\004\031\056\001\002\000" +
    "\004\005\024\001\002\000\010\004\ufff3\021\ufff3\030\ufff3" +
    "\001\002\000\004\032\023\001\002\000\010\004\ufff1\021" +
    "\ufff1\030\ufff1\001\002\000\004\004\022\001\002\000\010" +
    "\004\ufff5\021\ufff5\030\ufff5\001\002\000\024\007\ufff7\010" +
    "\ufff7\011\ufff7\012\ufff7\014\ufff7\015\ufff7\016\ufff7\017\ufff7" +
    "\020\ufff7\001\002\000\024\007\ufff9\010\ufff9\011\ufff9\012" +
    "\ufff9\014\ufff9\015\ufff9\016\ufff9\017\ufff9\020\ufff9\001\002" +
    "\000\024\002\uffe6\004\uffe6\005\uffe6\013\uffe6\017\uffe6\023" +
    "\uffe6\024\uffe6\026\uffe6\030\uffe6\001\002\000\010\002\uffe8" +
    "\005\uffe8\017\uffe8\001\002\000\010\002\uffff\005\024\017" +
    "\030\001\002\000\004\002\000\001\002\000\006\002\ufffd" +
    "\027\ufffd\001\002\000\010\002\uffe7\005\uffe7\017\uffe7\001" +
    "\002\000\006\002\ufffe\027\033\001\002\000\010\002\ufffc" +
    "\025\ufffc\027\ufffc\001\002\000\024\002\uffe0\004\uffe0\005" +
    "\uffe0\013\uffe0\017\uffe0\023\uffe0\024\uffe0\026\uffe0\030\uffe0" +
    "\001\002\000\024\002\uffde\004\uffde\005\uffde\013\uffde\017" +
    "\uffde\023\uffde\024\uffde\026\uffde\030\uffde\001\002\000\014" +
    "\002\uffe2\005\uffe2\017\uffe2\023\uffe2\026\uffe2\001\002\000" +
    "\014\002\uffe4\005\uffe4\017\uffe4\023\042\026\040\001\002" +
    "\000\010\002\uffe3\005\uffe3\017\uffe3\001\002\000\010\002" +
    "\uffe5\005\uffe5\017\uffe5\001\002\000\024\002\uffe0\004\uffe0" +
    "\005\uffe0\013\uffe0\017\uffe0\023\uffe0\024\uffe0\026\uffe0\030" +
    "\uffe0\001\002\000\014\002\uffe1\005\uffe1\017\uffe1\023\uffe1" +
    "\026\uffe1\001\002\000\024\002\uffdf\004\050\005\uffdf\013" +
    "\051\017\uffdf\023\uffdf\024\046\026\uffdf\030\045\001\002" +
    "\000\024\002\uffdb\004\uffdb\005\uffdb\013\uffdb\017\uffdb\023" +
    "\uffdb\024\uffdb\026\uffdb\030\uffdb\001\002\000\006\025\ufffd" +
    "\027\ufffd\001\002\000\024\002\uffdd\004\uffdd\005\uffdd\013" +
    "\uffdd\017\uffdd\023\uffdd\024\uffdd\026\uffdd\030\uffdd\001\002" +
    "\000\024\002\uffdc\004\uffdc\005\uffdc\013\uffdc\017\uffdc\023" +
    "\uffdc\024\uffdc\026\uffdc\030\uffdc\001\002\000\006\004\053" +
    "\030\052\001\002\000\024\002\uffd9\004\uffd9\005\uffd9\013" +
    "\uffd9\017\uffd9\023\uffd9\024\uffd9\026\uffd9\030\uffd9\001\002" +
    "\000\024\002\uffda\004\uffda\005\uffda\013\uffda\017\uffda\023" +
    "\uffda\024\uffda\026\uffda\030\uffda\001\002\000\006\025\055" +
    "\027\033\001\002\000\024\002\uffd8\004\uffd8\005\uffd8\013" +
    "\uffd8\017\uffd8\023\uffd8\024\uffd8\026\uffd8\030\uffd8\001\002" +
    "\000\024\007\ufff8\010\ufff8\011\ufff8\012\ufff8\014\ufff8\015" +
    "\ufff8\016\ufff8\017\ufff8\020\ufff8\001\002\000\036\004\uffea" +
    "\006\072\007\uffea\010\uffea\011\uffea\012\uffea\014\uffea\015" +
    "\uffea\016\uffea\017\uffea\020\uffea\021\uffea\030\uffea\033\uffea" +
    "\001\002\000\034\004\063\007\ufff6\010\ufff6\011\ufff6\012" +
    "\ufff6\014\ufff6\015\ufff6\016\ufff6\017\ufff6\020\ufff6\021\062" +
    "\030\057\033\070\001\002\000\034\004\ufff0\007\ufff0\010" +
    "\ufff0\011\ufff0\012\ufff0\014\ufff0\015\ufff0\016\ufff0\017\ufff0" +
    "\020\ufff0\021\ufff0\030\ufff0\033\ufff0\001\002\000\004\004" +
    "\065\001\002\000\036\004\uffec\006\064\007\uffec\010\uffec" +
    "\011\uffec\012\uffec\014\uffec\015\uffec\016\uffec\017\uffec\020" +
    "\uffec\021\uffec\030\uffec\033\uffec\001\002\000\034\004\uffeb" +
    "\007\uffeb\010\uffeb\011\uffeb\012\uffeb\014\uffeb\015\uffeb\016" +
    "\uffeb\017\uffeb\020\uffeb\021\uffeb\030\uffeb\033\uffeb\001\002" +
    "\000\004\022\066\001\002\000\034\004\uffed\007\uffed\010" +
    "\uffed\011\uffed\012\uffed\014\uffed\015\uffed\016\uffed\017\uffed" +
    "\020\uffed\021\uffed\030\uffed\033\uffed\001\002\000\034\004" +
    "\uffef\007\uffef\010\uffef\011\uffef\012\uffef\014\uffef\015\uffef" +
    "\016\uffef\017\uffef\020\uffef\021\uffef\030\uffef\033\uffef\001" +
    "\002\000\010\004\063\021\062\030\057\001\002\000\034" +
    "\004\uffee\007\uffee\010\uffee\011\uffee\012\uffee\014\uffee\015" +
    "\uffee\016\uffee\017\uffee\020\uffee\021\uffee\030\uffee\033\uffee" +
    "\001\002\000\034\004\uffe9\007\uffe9\010\uffe9\011\uffe9\012" +
    "\uffe9\014\uffe9\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021\uffe9" +
    "\030\uffe9\033\uffe9\001\002"});

	/**
	 * Gives the runtime the shift and reduce decisions for each state and lookahead token.
	 */
	public short[][] action_table() {
		return _action_table;
	}

	/**
	 * Gives the runtime the goto entries used after a reduction. The nonterminal index passed to
	 * newSymbol in each action must match these entries, or the parser moves to the wrong state.
	 */
	protected static final short[][] _reduce_table = lr_parser.unpackFromStrings(new String[]{
    "\000\070\000\006\002\004\003\003\001\001\000\006\004" +
    "\006\005\010\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\006\006\057\007" +
    "\060\001\001\000\002\001\001\000\002\001\001\000\006" +
    "\010\025\011\024\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\004\021\033\001" +
    "\001\000\002\001\001\000\006\011\030\017\026\001\001" +
    "\000\002\001\001\000\004\020\031\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\010\012\036" +
    "\013\035\022\034\001\001\000\004\014\043\001\001\000" +
    "\002\001\001\000\004\016\040\001\001\000\002\001\001" +
    "\000\002\001\001\000\006\013\042\022\034\001\001\000" +
    "\002\001\001\000\004\015\046\001\001\000\002\001\001" +
    "\000\004\020\053\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\007\066\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\007\070\001\001\000\002\001\001\000\002\001\001"});

	/** Object holding the semantic actions of the grammar */
	protected CUP$parser$actions action_obj;

	/**
	 * Target model for every declaration and production. It stays null until setGrammar is called,
	 * and any action that reaches it through getGrammar then throws NullPointerException.
	 */
	private Grammar grammar;

	public short[][] reduce_table() {
		return _reduce_table;
	}

	/**
	 * CUP's lr_parser calls this when a parse starts, so each parse gets a fresh actions object
	 * with kind null, level 0 and no head or rhs left over from a previous parse.
	 */
	protected void init_actions() {
		action_obj = new CUP$parser$actions(this);
	}

	/**
	 * Entry point for every reduction. The runtime passes the action number together with the
	 * stack and the index of its top element, and the Symbol returned here is pushed in place of
	 * the popped right-hand side.
	 */
	public Symbol do_action(int actNum, lr_parser parser, Stack stack, int top) throws Exception {
		return action_obj.CUP$parser$do_action(actNum, parser, stack, top);
	}

	/**
	 * The runtime starts at this state. It must agree with the packed tables above.
	 */
	public int start_state() {
		return 0;
	}

	/**
	 * Index of the production whose reduction means accept. It matches case 0 below, which calls
	 * done_parsing.
	 */
	public int start_production() {
		return 0;
	}

	/**
	 * Token id the runtime treats as end of input. The scanner must report end of input with this
	 * same id.
	 */
	public int EOF_sym() {
		return 0;
	}

	/**
	 * Token id reserved for error recovery. It must not collide with any real token id the scanner
	 * returns.
	 */
	public int error_sym() {
		return 1;
	}

	/**
	 * Must be called before parse. The actions add declarations and productions to this object,
	 * and they accumulate across the whole parse.
	 */
	public void setGrammar(Grammar grammar)
	{
		this.grammar = grammar;
	}

	/**
	 * Used by the actions to reach the model. It returns null until setGrammar has been called.
	 */
	public Grammar getGrammar()
	{
		return grammar;
	}

	/** Symbol ids are named from sym when a syntax error is reported */
	public Class getSymbolContainer() {
		return sym.class;
	}

/** Cup generated class to encapsulate user supplied action code.*/
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
class CUP$parser$actions {


  /** the declaration line being read: "token", "left", "right", "nonassoc", or null for %type */
  private String kind;
  /** precedence level of the last %left, %right or %nonassoc line */
  private int level = 0;
  /** head, symbols and %prec name of the alternative being read */
  private String head;
  // Right-hand side names of the current alternative, in source order. Case 33 resets it to empty
  // at the start of each alternative, and case 34 copies it into an array for addProduction.
  private java.util.ArrayList rhs;
  // Name given after %prec in the current alternative. Case 33 resets it to null, so an
  // alternative without %prec passes null to addProduction.
  private String prec;

  // Registers one name from a declaration line. Which Grammar overload it calls depends on the
  // current kind, whether the name is a literal, and whether a number was given, where number
  // below zero means none. For example, a %left line at level 2 containing a literal with no
  // number calls declareLiteral(name, "left", 2).
  private void declare(String name, boolean literal, int number) {
    syrenia.model.Grammar g = parser.getGrammar();
    // A null kind comes from %type (case 16), so names listed on a %type line are never
    // registered. The Grammar is fetched before this check, but it is used only after it.
    if (kind == null) return;
    // On a %token line, names are declared without associativity or level, and level is left
    // unchanged.
    if (kind.equals("token")) {
      // Callers pass -1 when no NUMBER followed the name, so any value below zero selects the
      // overload without a number.
      if (literal && number < 0) g.declareLiteral(name);
      else if (literal) g.declareLiteral(name, number);
      else if (number < 0) g.declareToken(name);
      else g.declareToken(name, number);
    } else {
      // On a %left, %right or %nonassoc line, the kind string and the current level are passed,
      // and each name on that line shares the same level.
      if (literal && number < 0) g.declareLiteral(name, kind, level);
      else if (literal) g.declareLiteral(name, kind, level, number);
      else if (number < 0) g.declareToken(name, kind, level);
      else g.declareToken(name, kind, level, number);
    }
  }

  // Owning parser, used to reach the Grammar and the symbol factory.
  private final parser parser;

  /** Constructor */
  CUP$parser$actions(parser parser) {
    // Created once per parse by init_actions, so the fields above last for exactly one parse.
    this.parser = parser;
  }

  /** Method 0 with the actual generated action code for actions 0 to 300. */
  public final java_cup.runtime.Symbol CUP$parser$do_action_part00000000(
    int                        CUP$parser$act_num,
    java_cup.runtime.lr_parser CUP$parser$parser,
    java.util.Stack            CUP$parser$stack,
    int                        CUP$parser$top)
    throws java.lang.Exception
    {
      /* Symbol object for return from actions */
      java_cup.runtime.Symbol CUP$parser$result;

      /* select the action based on the action number */
      switch (CUP$parser$act_num)
        {
          /*. . . . . . . . . . . . . . . . . . . .*/
          case 0: // $START ::= spec EOF 
            {
              Object RESULT =null;
		// The stack top index points at the last pushed Symbol, so elementAt(top-k) is the entry k
		// places below it. For $START ::= spec EOF, spec sits at top-1 and EOF at the top.
		int start_valleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
		int start_valright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
		Object start_val = (Object)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
		RESULT = start_val;
              // The new Symbol spans from its leftmost right-hand-side entry to the top of the
              // stack. Its value is the value of spec, which stays null because case 1 sets none.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("$START",0, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          /* ACCEPT */
          CUP$parser$parser.done_parsing();
          // Reached only after done_parsing, which ends the runtime's parse loop once this Symbol
          // is returned.
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 1: // spec ::= defs MARK rules tail 
            {
              Object RESULT =null;

              // Four symbols are reduced here, so the leftmost one, defs, is at top-3. The real
              // work happens in the reductions of the parts.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("spec",0, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 2: // tail ::= 
            {
              Object RESULT =null;

              // An empty production pops nothing, so the Symbol is positioned using the entry
              // already on top of the stack. A spec without a second MARK leaves tailC_Code
              // untouched.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("tail",13, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 3: // tail ::= MARK ccode 
            {
              Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int cright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String c = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Stores the whole tail after the second MARK, already joined by the ccode reductions. A
		 // later spec parsed into the same Grammar would overwrite it.
		 parser.getGrammar().addinfo.tailC_Code = c; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("tail",13, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 4: // ccode ::= 
            {
              String RESULT =null;
		 // The empty ccode yields "" and not null, so the concatenation in case 5 never starts
		 // from null.
		 RESULT = ""; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("ccode",14, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 5: // ccode ::= ccode C_CODE_SYMBOL 
            {
              String RESULT =null;
		int aleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
		int aright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
		String a = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
		int bleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int bright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String b = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // The chunks are joined left to right as they arrive. For example, C_CODE_SYMBOL values
		 // "int " and "x;" produce "" then "int " then "int x;".
		 RESULT = a + b; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("ccode",14, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 6: // defs ::= 
            {
              Object RESULT =null;

              // An empty definitions section is allowed, so a spec may start directly with MARK.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("defs",1, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 7: // defs ::= defs def 
            {
              Object RESULT =null;

              // Definitions are handled one by one as each def is reduced, so their effects on the
              // Grammar follow source order.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("defs",1, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 8: // def ::= LCURL END_OF_CURLED_C_CODE 
            {
              Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int cright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String c = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Keeps the token text up to, but not including, the last "%}". For example, "int n;\n%}"
		 // becomes "int n;\n". If the value contains no "%}", lastIndexOf returns -1 and substring
		 // throws StringIndexOutOfBoundsException.
		 parser.getGrammar().addinfo.addCCodeDef(c.substring(0, c.lastIndexOf("%}"))); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("def",2, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 9: // def ::= UNION UNIONDEF 
            {
              Object RESULT =null;

              // A union definition is accepted by the syntax but records nothing in the Grammar.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("def",2, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 10: // def ::= START IDENTIFIER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Passes the identifier after the start keyword to the Grammar. If several start lines
		 // appear, each one is passed in order.
		 parser.getGrammar().declareStartSymbol(n); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("def",2, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 11: // def ::= declkind namelist 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("def",2, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 12: // declkind ::= TOKEN 
            {
              Object RESULT =null;
		 // Selects the declaration kind for the names that follow. The namelist is reduced after
		 // this, so declare sees the new kind. %token leaves level unchanged.
		 kind = "token"; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("declkind",3, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 13: // declkind ::= LEFT 
            {
              Object RESULT =null;
		 // Each precedence line raises the level by one before its names are declared, starting
		 // from 0. For example, two %left lines give their names levels 1 and 2.
		 kind = "left"; level++; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("declkind",3, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 14: // declkind ::= RIGHT 
            {
              Object RESULT =null;
		 kind = "right"; level++; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("declkind",3, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 15: // declkind ::= NONASSOC 
            {
              Object RESULT =null;
		 kind = "nonassoc"; level++; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("declkind",3, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 16: // declkind ::= TYPE 
            {
              Object RESULT =null;
		 // A null kind makes declare skip every name on this line, including names followed by a
		 // number.
		 kind = null; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("declkind",3, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 17: // namelist ::= name 
            {
              Object RESULT =null;

              // A namelist holds one or more names, and each name has already been declared in its
              // own reduction, so the list itself carries no value.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("namelist",4, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 18: // namelist ::= namelist name 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("namelist",4, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 19: // namelist ::= namelist KOMMA name 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("namelist",4, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 20: // name ::= ST IDENTIFIER GT 
            {
              Object RESULT =null;

              // A <tag> entry in a name list is accepted but declares nothing and leaves kind and
              // level unchanged.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("name",5, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 21: // name ::= IDENTIFIER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // No number follows, so -1 is passed, and declare uses the overload without a number.
		 declare(n, false, -1); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("name",5, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 22: // name ::= IDENTIFIER NUMBER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
		int vleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int vright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String v = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Integer.parseInt throws NumberFormatException if the NUMBER text is not a plain int,
		 // for example when it is too large. A parsed value below zero would be handled like a
		 // missing number in declare.
		 declare(n, false, Integer.parseInt(v)); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("name",5, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 23: // name ::= LITERAL 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Same as case 21, but marked as a literal, so declare chooses a declareLiteral overload.
		 declare(n, true, -1); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("name",5, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 24: // name ::= LITERAL NUMBER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
		int vleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int vright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String v = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // The NUMBER text is converted as in case 22, and the result is passed along with the
		 // literal flag.
		 declare(n, true, Integer.parseInt(v)); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("name",5, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 25: // rules ::= rule 
            {
              Object RESULT =null;

              // rules needs at least one rule, so a spec whose rules section is empty does not
              // parse.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("rules",6, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 26: // rules ::= rules rule 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("rules",6, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 27: // NT$0 ::= 
            {
              Object RESULT =null;
		int hleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int hright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String h = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
 // This empty production is reduced right after C_IDENTIFIER is shifted, so the top of the stack
 // holds the rule's name. Storing it here, before any alternative is read, lets case 34 use it for
 // every alternative of this rule.
 head = h; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("NT$0",15, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 28: // rule ::= C_IDENTIFIER NT$0 alts semiopt 
            {
              Object RESULT =null;
              // propagate RESULT from NT$0
                RESULT = (Object) ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-2)).value;
		int hleft = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).left;
		int hright = ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)).right;
		String h = (String)((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-3)).value;

              // Four entries are reduced, with the rule name at top-3. All productions were
              // already added by case 34, so this reduction changes no Grammar state.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("rule",7, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-3)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 29: // semiopt ::= 
            {
              Object RESULT =null;

              // The semicolon after a rule is optional, so rules may follow one another directly.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("semiopt",12, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 30: // semiopt ::= SEMICOLON 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("semiopt",12, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 31: // alts ::= alt 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("alts",8, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 32: // alts ::= alts OR alt 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("alts",8, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 33: // NT$1 ::= 
            {
              Object RESULT =null;
 // Reduced at the start of each alternative, before its items, so every alternative begins with a
 // new empty list and no %prec. Without this reset, symbols from the previous alternative would
 // carry over.
 rhs = new java.util.ArrayList(); prec = null; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("NT$1",16, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 34: // alt ::= NT$1 items 
            {
              Object RESULT =null;
              // propagate RESULT from NT$1
                RESULT = (Object) ((java_cup.runtime.Symbol) CUP$parser$stack.elementAt(CUP$parser$top-1)).value;
		 // Adds one production per alternative, using the head stored by case 27. For example, "e:
		 // e PLUS e | NUM" calls addProduction twice, with ("e", [e, PLUS, e], null) and then
		 // ("e", [NUM], null). An alternative with no items adds an empty right-hand side.
		 parser.getGrammar().addProduction(head, (String[]) rhs.toArray(new String[0]), prec); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("alt",9, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 35: // items ::= 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("items",10, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 36: // items ::= items item 
            {
              Object RESULT =null;

              CUP$parser$result = parser.getSymbolFactory().newSymbol("items",10, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 37: // item ::= IDENTIFIER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Identifiers are appended in the order they appear, so rhs keeps the source order of the
		 // alternative.
		 rhs.add(n); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("item",11, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 38: // item ::= LITERAL 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 rhs.add(n); 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("item",11, ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 39: // item ::= PREC IDENTIFIER 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // %prec does not add to rhs. If it appears more than once in an alternative, the last one
		 // wins.
		 prec = n; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("item",11, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 40: // item ::= PREC LITERAL 
            {
              Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).left;
		int nright = ((java_cup.runtime.Symbol)CUP$parser$stack.peek()).right;
		String n = (String)((java_cup.runtime.Symbol) CUP$parser$stack.peek()).value;
		 // Same as case 39 for a literal name. prec keeps the literal's token value as the scanner
		 // gave it.
		 prec = n; 
              CUP$parser$result = parser.getSymbolFactory().newSymbol("item",11, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-1)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 41: // item ::= GEAUF ccode GEZU 
            {
              Object RESULT =null;

              // A braced code block inside an alternative is parsed through ccode but adds nothing
              // to rhs and nothing to the Grammar.
              CUP$parser$result = parser.getSymbolFactory().newSymbol("item",11, ((java_cup.runtime.Symbol)CUP$parser$stack.elementAt(CUP$parser$top-2)), ((java_cup.runtime.Symbol)CUP$parser$stack.peek()), RESULT);
            }
          return CUP$parser$result;

          /* . . . . . .*/
          default:
            // Reached only when an action number does not match any case above, which means the
            // tables and this switch do not agree.
            throw new Exception(
               "Invalid action number "+CUP$parser$act_num+"found in internal parse table");

        }
    } /* end of method */

  /** Method splitting the generated action code into several parts. */
  public final java_cup.runtime.Symbol CUP$parser$do_action(
    int                        CUP$parser$act_num,
    java_cup.runtime.lr_parser CUP$parser$parser,
    java.util.Stack            CUP$parser$stack,
    int                        CUP$parser$top)
    throws java.lang.Exception
    {
              // Every action number from the runtime is passed through here to the single switch
              // method above, along with the stack and top index unchanged.
              return CUP$parser$do_action_part00000000(
                               CUP$parser$act_num,
                               CUP$parser$parser,
                               CUP$parser$stack,
                               CUP$parser$top);
    }
}
}
