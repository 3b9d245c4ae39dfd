/*
 * Records where an attribute value comes from: the grammar node, the attribute, and one of five
 * relation codes that toString prints by name.
 */
package syrenia.gui;

import syrenia.model.Attribute;

public class SrcAtt {
    public final static int PARENT = 0;
    public final static int CHILD = 1;
    public final static int SIBLING = 2;
    public final static int SELF = 3;
    public final static int RSIBLING = 4;
    public GrammarNode src;
    public Attribute att;
    /**
     * Holds one of the codes above, but the constructor accepts any int.
     */
    public int sourcetype;
    public SrcAtt(GrammarNode src, Attribute att, int sourcetype) {
      this.src = src;
      this.att = att;
      this.sourcetype = sourcetype;
    }
    public String toString() {
      String s;
      // Any unlisted code is printed as UNKNOWN.
      switch(sourcetype) {
        case PARENT: s = "PARENT"; break;
        case CHILD: s = "CHILD"; break;
        case SIBLING: s = "SIBLING"; break;
        case SELF: s = "SELF"; break;
        case RSIBLING: s = "RSIBLING"; break;
        default: s = "UNKNOWN";
      }
      // Throws NullPointerException if src or att is null.
      return new StringBuffer().append("Source [gn],[attrib],[type]: ").append(src.toString()).
          append(", ").append(att.toString()).append(", ").append(s).toString();
    }

  }
