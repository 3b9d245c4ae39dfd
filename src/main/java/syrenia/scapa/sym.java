/*
 * Integer token kinds that Scanner.next_token stores in each Symbol it returns, so the scanner and
 * whatever reads its Symbols must agree on these numbers.
 */
package syrenia.scapa;

public class sym {
	public static final int RIGHT = 6;
	public static final int ST = 15;
	public static final int END_OF_CURLED_C_CODE = 24;
	public static final int GT = 16;
	public static final int error = 1;
	public static final int UNIONDEF = 23;
	public static final int PREC = 9;
	public static final int GEAUF = 18;
	public static final int UNION = 12;
	public static final int LCURL = 14;
	public static final int LEFT = 5;
	public static final int C_CODE_SYMBOL = 21;
	/**
	 * Scanner returns a bare Symbol of this kind once the input is used up with no unmatched text
	 * left.
	 */
	public static final int EOF = 0;
	public static final int IDENTIFIER = 2;
	public static final int GEZU = 19;
	public static final int START = 11;
	public static final int NUMBER = 4;
	public static final int TOKEN = 8;
	public static final int LITERAL = 22;
	public static final int KOMMA = 25;
	public static final int TYPE = 10;
	public static final int NONASSOC = 7;
	public static final int MARK = 13;
	public static final int OR = 17;
	public static final int C_IDENTIFIER = 3;
	public static final int SEMICOLON = 20;
}
