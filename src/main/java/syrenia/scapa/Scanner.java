package syrenia.scapa;

import java_cup.runtime.Symbol;

import syrenia.util.Logger;

// Scanner-Klasse zum Auseinandernehmen von scapa-Dateien

public class Scanner implements java_cup.runtime.Scanner {
    public static final int YYEOF = -1;
    private static final int YY_BUFFERSIZE = 16384;
    public final static int INITIAL_C_CODE = 1;
    public final static int TAIL_C_CODE = 4;
    public final static int YYINITIAL = 0;
    public final static int RULES_EMBEDDED_C_CODE = 3;
    public final static int RULES = 2;
    private final static String yycmap_packed = "\t\0\1\13\1\4\1\0\1\13\1\7\22\0\1\13\3\0\1\10\1\1\1\0\1\f\2\0\1\6\1\0"
            + "\1 \1\0\1\10\1\5\n\t\1\n\1#\1\36\1\0\1\37\2\0\32\10\1\0\1!\2\0\1\10\1"
            + "\0\1\27\1\10\1\31\1\10\1\17\1\20\1\23\1\24\1\22\1\10\1\32\1\16\1\10\1"
            + "\25\1\26\1\34\1\10\1\21\1\30\1\r\1\35\3\10\1\33\1\10\1\2\1\"\1\3\uff82"
            + "\0";

    /** Translation from characters to character classes */
    private final static char[] yycmap = yy_unpack_cmap(yycmap_packed);

    /** Translates a DFA state to a row index in the transition table */
    private final static int[] yy_rowMap = { 0, 0x24, 0x48, 0x6c, 0x90, 0xb4, 0xd8, 0xfc, 0xb4, 0x120, 0x144, 0x168,
            0x18c, 0x1b0, 0xb4, 0xb4, 0xb4, 0x1d4, 0x1f8, 0xb4, 0x21c, 0xb4, 0x120, 0x240, 0x1b0, 0x264, 0xb4, 0xb4,
            0x288, 0xb4, 0x90, 0xb4, 0xb4, 0x2ac, 0x2d0, 0x2f4, 0x318, 0x33c, 0x360, 0xfc, 0xb4, 0x384, 0x3a8, 0x3cc,
            0xb4, 0xb4, 0x3f0, 0x414, 0xb4, 0x438, 0x45c, 0x480, 0x4a4, 0x4c8, 0x4ec, 0x510, 0xb4, 0x534, 0x558, 0xb4,
            0x57c, 0x5a0, 0x5c4, 0x5e8, 0x60c, 0x630, 0x654, 0x678, 0x69c, 0x6c0, 0x6e4, 0xb4, 0xb4, 0x708, 0x72c,
            0x750, 0x774, 0xb4, 0xb4, 0xb4, 0x798, 0xb4, 0xb4, 0x7bc, 0x7e0, 0xb4 };

    /** The packed transition table of the DFA */
    private final static String yy_packed0 = "\u0001\u0006\u0001\u0007\u0001\b\u0001\u0006\u0001\t\u0001\n\u0001\u0006\u0001\u000b\u0001\f\u0001\r\u0001\u0006\u0001\t\u0001\u000e\u0011\f\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0002\u0006\u0001\u0002\u0001\u0013\"\u0002\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0014\u0001\t\u0001\u0017\u0001\u0014\u0001\u000b\u0001\u0018\u0001\r\u0001\u0014\u0001\t\u0001\u0019\u0011\u0018\u0001\u000f\u0001\u0010\u0001\u0014\u0001\u001a\u0001\u001b\u0001\u001c\u0003\u001d\u0001\u001e \u001d$\u001f%\0\u0001 \u0001!\n\0\u0001\"\u0001#\u0002\0\u0001$\u0003\0\u0001%\u0002\0\u0001&\u0004\0\u0001'\u0006\0\u0003(\u0001) (\u0005\0\u0001*\u0001+!\0\u0001\t'\0\u0002\f\u0003\0\u0011\f\u000f\0\u0001\r\u001a\0\f,\u0001\0\u0017,\u0015\0\u0001\u0006\u000e\0\u0001\u0002\u0001\u0013\u0001\u0002\u0001- \u0002\u0001\0\u0001.\u001a\0\u0001/\u000b\0\u00010\u0002\0\u00010\u0002\u0018\u00011\u00010\u0001\0\u0011\u0018\u001b\0\u0001\u0014\u000e\0\u0003\u001d\u0001\0 \u001d\u0016\0\u00012\u0004\0\u00013\u0017\0\u00014&\0\u00015'\0\u00016\u001a\0\u00017+\0\u00018\u000e\0\u0004*\u00019\u0002*\u0001:\u001c*$;\f,\u0001<\u0017,\u0011\0\u0001=\u0016\0\u00010\u0002\0\u00010\u0002\0\u00011\u000102\0\u0001>%\0\u0001?\u0017\0\u0001@&\0\u0001A%\0\u0001B%\0\u0001C\u001e\0\u0001D\u0015\0\u00019\u001f\0\u0006;\u0001E\u001d;\u000f\0\u0001F#\0\u0001G#\0\u0001H!\0\u0001I*\0\u0001J&\0\u0001K\u001d\0\u0001L(\0\u0001M\r\0\u0005;\u00019\u0001E\u001d;\u0019\0\u0001N\u001f\0\u0001O\u001b\0\u0001P.\0\u0001Q\u0018\0\u0001R+\0\u0001S&\0\u0001T!\0\u0001U&\0\u0001V\n\0";

    private final static int[] yytrans = yy_unpack();
    private final static int YY_UNKNOWN_ERROR = 0;
    private final static int YY_ILLEGAL_STATE = 1;
    private final static int YY_NO_MATCH = 2;
    private final static int YY_PUSHBACK_2BIG = 3;
    private final static String[] YY_ERROR_MSG = { "Unkown internal scanner error", "Internal error: unknown state",
            "Error: could not match input", "Error: pushback value was too large" };
    private final static byte YY_ATTRIBUTE[] = {
            0, 0, 0, 0, 0, 9, 1, 1, 9, 1, 1, 1, 1, 1, 9, 9, 9, 1, 0, 9, 1, 9, 1, 1, 1, 1, 9, 9, 1, 9, 1, 9, 9, 0, 0,
            0, 0, 0, 0, 0, 9, 0, 0, 0, 9, 9, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 9, 1, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 9, 9, 0, 0, 0, 0, 9, 9, 9, 0, 9, 9, 0, 0, 9, };
    private java.io.Reader yy_reader;
    private int yy_state;
    private int yy_lexical_state = YYINITIAL;
    private char yy_buffer[] = new char[YY_BUFFERSIZE];
    private int yy_markedPos;
    private int yy_pushbackPos;
    private int yy_currentPos;
    private int yy_startRead;
    private int yy_endRead;
    private int yyline;
    private int yychar;
    private int yycolumn;
    private boolean yy_atBOL = true;
    private boolean yy_atEOF;
    private boolean yy_eof_done;
    private Symbol symbol(int type) {
        return new Symbol(type, yyline, yycolumn);
    }

    private Symbol symbol(int type, Object value) {
        return new Symbol(type, yyline, yycolumn, value);
    } // endsymbol

    // Feld-Deklarationen:
    // --------------------

    // Gibt den wievielte %% gerade behandelt wird
    private int markCount = 0;

    // Die Anzahl der {. die noch nicht mit einem passenden.}
    // geschlossen wurden.
    private int curlCount = 0;

    public Scanner(java.io.Reader in) {
        yy_reader = in;
    }

    public Scanner(java.io.InputStream in) {
        this(new java.io.InputStreamReader(in));
    }

    private static int[] yy_unpack() {
        int[] trans = new int[2052];
        int offset = 0;
        offset = yy_unpack(yy_packed0, offset, trans);
        return trans;
    }

    private static int yy_unpack(String packed, int offset, int[] trans) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            value--;
            do
                trans[j++] = value;
            while (--count > 0);
        }
        return j;
    }

    private static char[] yy_unpack_cmap(String packed) {
        char[] map = new char[0x10000];
        int i = 0;
        int j = 0;
        while (i < 122) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do
                map[j++] = value;
            while (--count > 0);
        }
        return map;
    }

    private boolean yy_refill() throws java.io.IOException {
        if (yy_startRead > 0) {
            System.arraycopy(yy_buffer, yy_startRead, yy_buffer, 0, yy_endRead - yy_startRead);
            yy_endRead -= yy_startRead;
            yy_currentPos -= yy_startRead;
            yy_markedPos -= yy_startRead;
            yy_pushbackPos -= yy_startRead;
            yy_startRead = 0;
        }
        if (yy_currentPos >= yy_buffer.length) {
            char newBuffer[] = new char[yy_currentPos * 2];
            System.arraycopy(yy_buffer, 0, newBuffer, 0, yy_buffer.length);
            yy_buffer = newBuffer;
        }
        int numRead = yy_reader.read(yy_buffer, yy_endRead, yy_buffer.length - yy_endRead);
        if (numRead < 0) {
            return true;
        } else {
            yy_endRead += numRead;
            return false;
        }
    }

    public final void yyclose() throws java.io.IOException {
        yy_atEOF = true;
        yy_endRead = yy_startRead;
        if (yy_reader != null)
            yy_reader.close();
    }

    public final void yyreset(java.io.Reader reader) throws java.io.IOException {
        yyclose();
        yy_reader = reader;
        yy_atBOL = true;
        yy_atEOF = false;
        yy_startRead = 0;
        yy_endRead = 0;
        yy_pushbackPos = 0;
        yy_markedPos = 0;
        yy_currentPos = 0;
        yycolumn = 0;
        yychar = 0;
        yyline = 0;
        yy_lexical_state = YYINITIAL;
    }

    public final int yystate() {
        return yy_lexical_state;
    }

    public final void yybegin(int newState) {
        yy_lexical_state = newState;
    }

    public final String yytext() {
        return new String(yy_buffer, yy_startRead, yy_markedPos - yy_startRead);
    }

    public final char yycharat(int pos) {
        return yy_buffer[yy_startRead + pos];
    }

    public final int yylength() {
        return yy_markedPos - yy_startRead;
    }

    private void yy_ScanError(int errorCode) {
        String message;
        try {
            message = YY_ERROR_MSG[errorCode];
        } catch (ArrayIndexOutOfBoundsException e) {
            message = YY_ERROR_MSG[YY_UNKNOWN_ERROR];
        }
        throw new Error(message);
    }

    private void yypushback(int number) {
        if (number > yylength())
            yy_ScanError(YY_PUSHBACK_2BIG);
        yy_markedPos -= number;
    }

    private void yy_do_eof() throws java.io.IOException {
        if (!yy_eof_done) {
            yy_eof_done = true;
            yyclose();
        }
    }

    public Symbol next_token() throws java.io.IOException {
        int yy_input;
        int yy_action;
        int yy_curstate;
        int yy_currentPos_l;
        int yy_startRead_l;
        int yy_markedPos_l;
        int yy_endRead_l = yy_endRead;
        char[] yy_buffer_l = yy_buffer;
        char[] yycmap_l = yycmap;
        int[] yytrans_l = yytrans;
        int[] yy_rowMap_l = yy_rowMap;
        byte[] yy_attr_l = YY_ATTRIBUTE;
        while (true) {
            yy_markedPos_l = yy_markedPos;
            boolean yy_r = false;
            for (yy_startRead_l = yy_startRead; yy_startRead_l < yy_markedPos_l; yy_startRead_l++) {
                switch (yy_buffer_l[yy_startRead_l]) {
                case '\r':
                    yyline++;
                    yycolumn = 0;
                    yy_r = true;
                    break;
                case '\n':
                    if (yy_r)
                        yy_r = false;
                    else {
                        yyline++;
                        yycolumn = 0;
                    }
                    break;
                case '\013':
                case '\f':
                case 0x0085:
                case 0x2028:
                case 0x2029:
                    yyline++;
                    yycolumn = 0;
                    yy_r = false;
                    break;
                default:
                    yy_r = false;
                    yycolumn++;
                }
            }
            if (yy_r) {
                boolean yy_peek;
                if (yy_markedPos_l < yy_endRead_l)
                    yy_peek = yy_buffer_l[yy_markedPos_l] == '\n';
                else if (yy_atEOF)
                    yy_peek = false;
                else {
                    boolean eof = yy_refill();
                    yy_markedPos_l = yy_markedPos;
                    yy_buffer_l = yy_buffer;
                    if (eof)
                        yy_peek = false;
                    else
                        yy_peek = yy_buffer_l[yy_markedPos_l] == '\n';
                }
                if (yy_peek)
                    yyline--;
            }
            yy_action = -1;
            yy_startRead_l = yy_startRead = yy_markedPos_l;
            yy_currentPos_l = yy_currentPos = yy_startRead_l;
            yy_state = yy_lexical_state;
            while (true) {
                if (yy_currentPos_l < yy_endRead_l)
                    yy_input = yy_buffer_l[yy_currentPos_l++];
                else if (yy_atEOF) {
                    yy_input = YYEOF;
                    break;
                } else {
                    yy_currentPos = yy_currentPos_l;
                    yy_markedPos = yy_markedPos_l;
                    boolean eof = yy_refill();
                    yy_currentPos_l = yy_currentPos;
                    yy_markedPos_l = yy_markedPos;
                    yy_buffer_l = yy_buffer;
                    yy_endRead_l = yy_endRead;
                    if (eof) {
                        yy_input = YYEOF;
                        break;
                    } else
                        yy_input = yy_buffer_l[yy_currentPos_l++];
                }
                int yy_next = yytrans_l[yy_rowMap_l[yy_state] + yycmap_l[yy_input]];
                if (yy_next == -1)
                    break;
                yy_state = yy_next;
                int yy_attributes = yy_attr_l[yy_state];
                if ((yy_attributes & 1) == 1) {
                    yy_action = yy_state;
                    yy_markedPos_l = yy_currentPos_l;
                    if ((yy_attributes & 8) == 8)
                        break;
                }
            }
            yy_markedPos = yy_markedPos_l;
            switch (yy_action) {
            // Bei "%%" im Header oder Rules-Section
            case 45:
                if (markCount == 1) {
                    markCount++;
                    yybegin(TAIL_C_CODE);
                    return symbol(sym.MARK);
                } else {
                    Logger.getErrorStream().println(
                            "Scanner: Internal Error:  MARK <%%> found in line: " + (new Integer(yyline)).toString()
                                    + " column: " + (new Integer(yycolumn)).toString());
                }
            case 56:
                break;
            case 87:
                break;
            case 108:
                break;
            case 93:
                break;
            case 103:
                break;
            case 116:
                break;
            case 92:
                break;
            case 89:
                break;
            case 117:
                break;
            case 28:
                // each '{' of the code is closed by a '}' of its own before the action ends
                for (int i = yytext().indexOf('{'); i != -1; i = yytext().indexOf('{', i + 1))
                    curlCount++;
                return symbol(sym.C_CODE_SYMBOL, yytext());
            case 95:
                break;
            case 104:
                break;
            case 109:
                break;
            case 113:
                break;
            case 9:
            case 7:
            case 6:
            case 5:
            case 13:
            case 17:
                Logger.getErrorStream().println(
                        "Scanner: Header: Error no match for <" + yytext() + "> in line: "
                                + (new Integer(yyline)).toString() + " column: " + (new Integer(yycolumn)).toString());
                break;
            case 106:
                break;
            case 23:
                return symbol(sym.IDENTIFIER, yytext());
            case 15:
                return symbol(sym.GT);
            case 115:
                break;
            case 72:
                return symbol(sym.LEFT);
            case 44:
                yybegin(YYINITIAL);
                return symbol(sym.END_OF_CURLED_C_CODE, yytext());
            case 12:
                return symbol(sym.NUMBER, yytext());
            case 88:
                break;
            case 105:
                break;
            case 14:
                return symbol(sym.ST);
            case 98:
                break;
            case 79:
                return symbol(sym.RIGHT);
            case 97:
                break;
            case 77:
                return symbol(sym.PREC);
            case 81:
                return symbol(sym.START);
            case 107:
                break;
            case 11:
                return symbol(sym.IDENTIFIER, yytext());
            case 16:
                return symbol(sym.KOMMA);
            case 20:
            case 25:
            case 19:
            case 24:
            case 22:
                Logger.getErrorStream().println(
                        "Scanner: Rules Section: Error no match for <" + yytext() + "> in line "
                                + (new Integer(yyline)).toString() + " column " + (new Integer(yycolumn)).toString());
                break;
            case 111:
                break;
            case 99:
                break;
            case 27:
                return symbol(sym.SEMICOLON);
            case 110:
                break;
            case 59:
                return symbol(sym.LITERAL, yytext());
            case 96:
                break;
            case 30:
                return symbol(sym.C_CODE_SYMBOL, yytext());
            case 101:
                break;
            case 102:
                break;
            case 91:
                break;
            case 100:
                break;
            case 85:
                return symbol(sym.NONASSOC);
            case 8:
            case 10:
                break;
            case 90:
                break;
            case 78:
                return symbol(sym.TOKEN);
            case 71:
                return symbol(sym.TYPE);
            case 32:
                yybegin(INITIAL_C_CODE);
                return symbol(sym.LCURL);
            case 31:
                /*
                 * Bei "%%" im Header-Bereich oder "%%" im C-Code-Bereich
                 */
                if (markCount == 0) {
                    markCount++;
                    yybegin(RULES);
                    return symbol(sym.MARK);
                } else {
                    Logger.getErrorStream().println(
                            "Scanner: Internal Error: MARK <%%> found in line: "
                                    + (new Integer(yyline)).toString() + " column: "
                                    + (new Integer(yycolumn)).toString());
                }
                break;
            case 29:
                if (curlCount == 0) {
                    yybegin(RULES);
                    return symbol(sym.GEZU);
                } else
                    curlCount--;
            case 114:
                break;
            case 26:
                return symbol(sym.OR);
            case 94:
                break;
            case 21:
                yybegin(RULES_EMBEDDED_C_CODE);
                return symbol(sym.GEAUF);
            case 112:
                break;
            case 57:
                break;
            case 82:
                return symbol(sym.UNION);
            case 40:
                return symbol(sym.UNIONDEF, yytext());
            case 48:
                return symbol(sym.C_IDENTIFIER, yytext());
            default:
                if ((yy_input == YYEOF) && (yy_startRead == yy_currentPos)) {
                    yy_atEOF = true;
                    yy_do_eof();
                    {
                        return new Symbol(sym.EOF);
                    }
                } else {
                    yy_ScanError(YY_NO_MATCH);
                }
            }
        }
    }
}
