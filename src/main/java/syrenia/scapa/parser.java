package syrenia.scapa;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import syrenia.model.Grammar;

public class parser extends lr_parser {

	public parser() {}

	public parser(java_cup.runtime.Scanner scanner) {
		super(scanner);
	}

	// Packed LR tables as emitted by the parser generator
	protected static final short[][] _production_table = lr_parser.unpackFromStrings(new String[]{""});

	public short[][] production_table() {
		return _production_table;
	}

	protected static final short[][] _action_table = lr_parser.unpackFromStrings(new String[]{""});

	public short[][] action_table() {
		return _action_table;
	}

	protected static final short[][] _reduce_table = lr_parser.unpackFromStrings(new String[]{""});

	/** Object holding the semantic actions of the grammar */
	protected CUP$parser$actions action_obj;

	private Grammar grammar;

	public short[][] reduce_table() {
		return _reduce_table;
	}

	protected void init_actions() {
		action_obj = new CUP$parser$actions(this);
	}

	public Symbol do_action(int actNum, lr_parser parser, Stack stack, int top) throws Exception {
		return action_obj.CUP$parser$do_action(actNum, parser, stack, top);
	}

	public int start_state() {
		return 0;
	}

	public int start_production() {
		return 0;
	}

	public int EOF_sym() {
		return 0;
	}

	public int error_sym() {
		return 1;
	}

	public void setGrammar(Grammar grammar)
	{
		this.grammar = grammar;
	}

	public Grammar getGrammar()
	{
		return grammar;
	}
}
