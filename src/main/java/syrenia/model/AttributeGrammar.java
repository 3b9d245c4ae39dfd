/*
 * Extends the grammar with a shared attribute table and turns the whole model into one text
 * specification of % and @ directives. toOx writes a C prologue, token declarations grouped by
 * precedence, the start symbol, automatic inherit and synthesize lists, per-symbol attribute
 * blocks and traversals, then the productions between %% markers and the tail code.
 * checkFunctionConsistency revalidates every assignment's function description, and checkIfLoop is
 * the dependency search that AttributeAssingnment.addSource runs before it accepts a new source.
 */
package syrenia.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

import syrenia.util.OneToManyMap;

public class AttributeGrammar extends Grammar implements Serializable
{

  private AttributeMap attribmap;
  
  public AttributeGrammar()
  {
    super();
    attribmap=new AttributeMap();
  }
  
  public AttributeMap getAttributeMap()
  {
    return attribmap;
  }

  public String toOx()
  {
    StringBuffer buf=new StringBuffer( 2000 );
    buf.append("%{");buf.append("\n");
    buf.append("#include \"attribute_types.h\"");buf.append("\n");
    buf.append("%}");buf.append("\n");buf.append("\n");buf.append(addinfo.defC_Code);
    
    //order tokens by precedence and associativity
    int i;
    // Tokens are bucketed by precedence. Tokens with an associativity go under their precedence,
    // non-literal tokens without one go under -1, and literal tokens without one are left out.
    // max_precedence records the highest level seen so the loop below knows how far to go.
    OneToManyMap tokmap=new OneToManyMap(10);
    Iterator it = getSymbolMap().getSymbolIterator();
    int max_precedence = -1;
    
    while(it.hasNext())
    {
      Symbol nextsymb=(Symbol)it.next();
      if(nextsymb instanceof Token)
      {
        Token token=(Token)nextsymb;
        if(token.getAssocType() != null)
        {
          if(max_precedence < token.getPrecedence())
	  {
	    max_precedence = token.getPrecedence();
	    tokmap.put(new Integer(max_precedence),token);
	  }
	  else
	    tokmap.put(new Integer(token.getPrecedence()),token);
        }
	else
        {
	  if(!token.isLiteral())
	    tokmap.put( new Integer(-1), token );
        }
      }
    }
    
    // Key -1 gives the plain %token line, which is written only when get returns an iterator.
    Iterator prec = tokmap.get( new Integer(-1) );
    if( prec != null )
    {
      buf.append("%token");
      while(prec.hasNext())
      {
	Token nt=(Token)prec.next();
	buf.append(" ");nt.toOxDecl(buf);
      }
      buf.append("\n");buf.append("\n");
    }
    // Each level from 1 to max_precedence becomes one line headed by % and the first token's
    // associativity. For example, precedence 2 with associativity left gives %left followed by the
    // declarations of that level's tokens.
    for(i=1;i<=max_precedence;i++)
    {
      prec = tokmap.get( new Integer(i) );
      Token nt=(Token)prec.next();
      buf.append(new StringBuffer().append("%").append(nt.getAssocType()).toString());
      buf.append(" ");nt.toOxDecl(buf);
      while(prec.hasNext())
      {
	nt=(Token)prec.next();
	buf.append(" ");nt.toOxDecl(buf);
      }
      buf.append("\n");
    }
    buf.append("\n");
    
    
    //Startsymbol
    if(getStartSymbol() != null)
    {
      buf.append("%start ");
      getStartSymbol().toOx(buf);
      buf.append("\n");
    }
    
    // Attributes of type AUTOINHERIT or AUTOSYNTHESIZE are collected as space-separated names, and
    // each list is written only if it is non-empty.
    StringBuffer ainherit=new StringBuffer();
    StringBuffer asynthesize=new StringBuffer();
    Iterator allattr=getAttributeMap().getAttributes().iterator();
    while(allattr.hasNext())
    {
      Attribute a=(Attribute)allattr.next();
      if(a.getType() == Attribute.AUTOINHERIT)
	ainherit.append(" ").append(a.getName());
      if(a.getType() == Attribute.AUTOSYNTHESIZE)
	asynthesize.append(" ").append(a.getName());
    }
    if(ainherit.length() > 0)
    {
      buf.append("\n");
      buf.append("@autoinh ").append(ainherit);
    }
    if(asynthesize.length() > 0)
    {
      buf.append("\n");
      buf.append("@autosyn ").append(asynthesize);
    }
    buf.append("\n");
    
    
 

    //Symbols
    //Ruleoptions
    //Attributes
    it = getSymbolMap().getSymbolIterator();
    while(it.hasNext())
    {
      Symbol nextsymb=(Symbol)it.next();
      if(nextsymb.getAttributesSize() > 0)
      {
	Object[] attribs=nextsymb.getAttributes();
	buf.append("@attributes { ");
	for(i=0;i<attribs.length;i++)
	{
	  Attribute a=(Attribute) attribs[i];
	  // Each attribute gets a type name built from its uppercased name, so attribute val is
	  // written as T_VAL val;.
	  buf.append("T_").append(a.getName().toUpperCase())
	     .append(" ").append(a.getName()).append("; ");
	}
	buf.append("} ");
	nextsymb.toOx(buf);
	buf.append("\n");
      }
    }
    buf.append("\n");
    
    
    

    
    //Traversals
    it = getAttributeMap().getTraversals().iterator();
    while(it.hasNext())
    {
      Traversal a=(Traversal) it.next();
      buf.append("@traversal ").append(a.getName());
      buf.append("\n");
    }
    buf.append("\n");
    
    
    //Productions
    buf.append("%%");buf.append("\n");
    getProductionMap().toOx(buf);buf.append("\n");
    buf.append("%%");buf.append("\n");buf.append(addinfo.tailC_Code);
    
    
    return buf.toString();
  }
  
  /**
   * forces all production to check if their FuncDescriptions are valid
   */
  public void checkFunctionConsistency()
  {
    Iterator prods = getProductionMap().getAllProductions();
    while(prods.hasNext())
    {
      Production p = (Production)prods.next();
      Iterator attribassigns = p.getAllAssignments();
      while (attribassigns.hasNext())
      {
	AttributeAssingnment aa = (AttributeAssingnment)attribassigns.next();
	// Feeding the stored description back through setFuncDesc recomputes the state against the
	// current sources. The assignment becomes INVALID when the destination or a STANDARD source
	// key is missing from the text.
	aa.setFuncDesc(aa.getFuncDesc());
      }
    }
  }
   
  
  
  /**
   * methods which operations on the grammar (read access only)
   */
  public boolean checkIfLoop(AttributeAssingnment.AttribKey source, AttributeAssingnment.AttribKey dest)
  {
    HashSet visited = new HashSet();
    return checkIfLoopREK(source, dest, visited);
  }
  
  private boolean checkIfLoopREK(AttributeAssingnment.AttribKey source, AttributeAssingnment.AttribKey dest, HashSet visited)
  {
    // This is a depth-first walk over the keys that the current key is computed from. visited
    // keeps the walk finite and scans each key once.
    if (visited.contains(source)) return false;
    visited.add(source);
    
    // Reaching dest means dest already feeds the new source, so adding source to dest's assignment
    // would close a cycle. A key assigned from itself is caught here at once.
    if (source.equals(dest)) return true;
    
    Iterator sit = getProductionMap().getSourcesforDest(source).iterator();
    while(sit.hasNext())
    {
      AttributeAssingnment.AttribKey next = (AttributeAssingnment.AttribKey)sit.next();
      if (dest.equals(next)) return true;
      if (checkIfLoopREK(next, dest, visited)) return true;
    }
    
    return false;
  }
}
