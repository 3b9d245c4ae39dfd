package syrenia.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import syrenia.model.exceptions.AssignException;
import syrenia.model.exceptions.AssignLoopException;
import syrenia.model.exceptions.ModelException;
import syrenia.util.Logger;
import syrenia.util.SyreniaConfig;

/**
 * One attribute rule inside a production: a destination key, a set of source keys and a function
 * description. Internally each key in the description sits between SEPBegin and SEPEnd; the user
 * form writes it between '@' pairs.
 */
public class AttributeAssingnment implements Serializable, ObjectInputValidation
{
  public static final String SEPBegin = "\uFF00";
  public static final String SEPEnd   = "\uFF01";
  
  public static final int NO_ASSIGNMENT = 0;
  public static final int INVALID_ASSIGNMENT = 1;
  public static final int VALID_ASSIGNMENT = 2;

  private int state;
  private Production belongsTo; 
  private AttribKey dest;
  private HashSet sourcelist;
  
  
  /** Represents one Attribute of a Symbol in a concret Production.
   */
  public class AttribKey implements Serializable
  {
    private Production.ListElement le;
    private Attribute   attrib;
    
    public AttribKey(Production.ListElement le, Attribute attrib)
    {
      this.le=le;
      this.attrib=attrib;
    }

    /** returns the ListElement this components of the Key belongs to. */
    public Production.ListElement getListElement()
    {
      return le;
    }

    /** returns the Attribute that is the second component of the Key. */
    public Attribute getAttribute()
    {
      return attrib;
    }

    /** returns the representation used in the FunctionDescription */
    public String stringRep()
    {
      // Object's form (class name, '@', hash of the key's parts). The string does not survive
      // serialization.
      return super.toString();
    }

    public String toString()
    {
      return (new StringBuffer()).append(le).append(".").append(attrib).toString();
    }

    public boolean isMemberOf(Production p)
    {
      return belongsTo == p;
    }

    public boolean equals(Object anObject)
    {
      if(! (anObject instanceof AttribKey))
        return false;
      AttribKey cmp=(AttribKey)anObject;
      // The list element is compared by identity, so the same symbol at two positions of a
      // production gives two distinct keys.
      return cmp.attrib.equals(this.attrib)&& cmp.le==this.le;
    }

    /** 
     * looksequal is similar to equals but returns true if both are 
     * AttributeKeys of the same Symbol. E.g. S ::= U BS
     * would return true for comparing U.in and BS.in.
     * @param b
     * @return true if both attributekeys are identical except of the riglistelementoccurrence
     */
    public boolean looksequal(AttribKey b)
    {
      return  attrib.equals(b.attrib)
	   && (le.getRefSymbol() == b.le.getRefSymbol());
    }

    /** 
     * checks if both have the same Attribute and their ListElements are compatible.
     */
    public boolean isCompatible(AttribKey b)
    {
      return  attrib.equals(b.attrib) 
	   && le.isCompatible(b.le);
    }

    /**
     * Built from the identities of both parts, not from the attribute's name, so a renamed
     * attribute neither changes stringRep nor hides the key in the source set.
     */
    public int hashCode()
    {
      return System.identityHashCode(attrib) ^ le.hashCode();
    }
  }


  //---cover to solve serialation problem---
  private void writeObject(ObjectOutputStream out) throws IOException 
  {
    // The internal description holds identity strings that mean nothing after reading back. Only
    // the user form is written; funcdesc is nulled just for the write and then put back.
    funcdescRESTORE=convert2User(funcdesc);
    String saveTEMP=funcdesc;
    funcdesc=null;
    out.defaultWriteObject();
    funcdesc=saveTEMP;
  }
  
  private String funcdescRESTORE=null;
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
  {
    in.defaultReadObject();
    // Conversion is deferred until the whole graph is read, because resolving names needs
    // belongsTo and the source keys to be restored.
    in.registerValidation(this,0);
  }

  public void validateObject()
  {
    try{
      // If this fails, the user text is kept as it is and the assignment becomes invalid.
      funcdesc=convert2Internal(funcdescRESTORE);
      funcdescRESTORE=null;
    }catch(ModelException e){
      Logger.getErrorStream().println("failed to restore: "+e.getMessage());
      funcdesc=funcdescRESTORE;
      state=INVALID_ASSIGNMENT;
    }
  }
  //---------------------------------------
  

  public AttributeAssingnment(Production p, Production.ListElement le, Attribute attrib)
  {
    dest=new AttribKey(le,attrib);
    sourcelist=new HashSet();
    belongsTo=p;
    state=INVALID_ASSIGNMENT;
  }

  /**
   * @pre The and right alternative has the sourceattrib with reference rliste
   */
 public void addSource(Production.ListElement rliste, Attribute sourceattrib)
   throws AssignLoopException, AssignException //FIXME: it might be a good idea, to check if somebody tries to assign two unrelated types
 {
   AttribKey key=new AttribKey(rliste,sourceattrib);
   
   if (sourcelist.contains(key))
   {
     Logger.getOutStream().println("Source " + sourceattrib.getName() + " is already in SourceList " + rliste + ":" + sourceattrib);
     throw new AssignException("the assignment already exists");
   }
   
   // Rejects the source if dest already feeds it, directly or transitively, in the current
   // grammar.
   if (SyreniaConfig.getConfig().getActualAG().checkIfLoop(key, dest))
   { // we have a loop
     Logger.getOutStream().println("LOOP detected");
     throw new AssignLoopException("an assignment loop was detected");
   }
   
   sourcelist.add(key);
   // With several sources, or a traversal destination, the rule stays INVALID until setFuncDesc
   // accepts a description.
   if (sourcelist.size() == 1 && dest.attrib.getType() != Attribute.TRAVERSAL)
   { // a single source on a non-traversal destination becomes a copy rule
     setFuncDesc(SEPBegin + dest.stringRep() + SEPEnd
		+ " = "
		+ SEPBegin + key.stringRep() + SEPEnd);
     state=VALID_ASSIGNMENT;
   } else
     state=INVALID_ASSIGNMENT;
 }
 
 /**
  * @pre key is a rightattributekey compartible with this object
  */
 public void removeSource(AttribKey key)
 {
   // An absent key is only logged, and state is left unchanged.
   if (! sourcelist.remove(key) )
   {
     Logger.getErrorStream().println("AttributeKey " + key.toString() + " was not in SourceList");
   }
   else
    state=INVALID_ASSIGNMENT;
 }
 
 public void removeSource(Production.ListElement rliste, Attribute sourceattrib)
 {
   Iterator sourceit = getSources();
   AttribKey key=null;
   while(sourceit.hasNext())
   {
     key=(AttribKey)(sourceit.next());
     // Matches by identity of both parts, unlike equals, which compares attributes with equals.
     if (key.getListElement() == rliste && key.getAttribute() == sourceattrib) break;
     key=null;
   }
   
   if (key != null) 
     removeSource(key);
   
 }
 
 /* returns an array of AttributeKeys */
 public Object[] getSourceList()
 {
   return sourcelist.toArray();
 }
 
 /* returns an iterator */
 public Iterator getSources()
 {
   return sourcelist.iterator();
 }

 public int getSourceCount()
 {
   return sourcelist.size();
 }
 
 public AttribKey getDestination()
 {
   return dest;
 }
 
 /**
  * @pre:
  * All AttribKey that are part of dest or sourcelist and
  * their riglistelement-references are initialized.
  * All Attributes are rulelocal.
  */
 public Iterator setFuncDesc(String functioncode)
 {
   // Returns the keys the code fails to mention. The description is stored and state becomes VALID
   // only when that set is empty; otherwise the old description is kept. Every SEPBegin must have
   // a later SEPEnd, or substring throws.
   if (functioncode == null)
     throw new RuntimeException("functioncode == null");
   HashMap todo = new HashMap();

  if(dest.attrib.getType() != Attribute.TRAVERSAL)
     todo.put(dest.stringRep(), dest);
   //------- Check dest and SourceList-------
   Iterator i=sourcelist.iterator();
   AttribKey key;
   while (i.hasNext())
   {
     key=(AttribKey)i.next();
     // Only STANDARD sources must appear in the code; others may be left out.
     if(key.getAttribute().getType()!=Attribute.STANDARD)
       continue;
     todo.put(key.stringRep(), key);
   }  
   //------ Check functioncode:--------
   //check if funcdesc doesn't contain any attributekey which is not in sources or dest
   //and check if all of the other which are in sources/dest exist between SEPBegin and SEPEnd
   
   
   int before=0;
   String keyrep;
   AttributeAssingnment.AttribKey ak;
   while(true)
   {
     before=functioncode.indexOf(SEPBegin,before);
     if (before == -1) break;
     int after=functioncode.indexOf(SEPEnd, before+SEPBegin.length());
     keyrep=functioncode.substring(before+SEPBegin.length(), after);
      
     /* keyrep is between seperators */
     ak=(AttributeAssingnment.AttribKey) todo.remove(keyrep);

     // Also reached when a key occurs a second time, since its first occurrence already removed
     // it. This is only logged.
     if (ak == null)
     {
       Logger.getErrorStream().println("FuncDesc contains invalid or no AttribKey");
     }
    
     before=after + SEPEnd.length();
   } 
   
   if(todo.isEmpty())
   {
     state=VALID_ASSIGNMENT;
     funcdesc=functioncode;
   } else
     state=INVALID_ASSIGNMENT;

  return todo.values().iterator();
 }

 public String getFuncDesc()
 {
   return funcdesc;
 }
 
 private String funcdesc="";
 
 public int getState()
 {
   return state;
 }
 
 public String toString()
 {
   return (new StringBuffer()).append(dest).append(" = f( ").append(sourcelist.toString()).append(" )").toString();
 }
 
 public StringBuffer toOx( StringBuffer buf )
 {
   buf.append(convert2User(funcdesc));
   return buf;
 }
 
 /**
  * Indent spaces follow every newline, e.g. "a\nb" with indent 2 gives "a\n  b".
  */
 public StringBuffer toOx( StringBuffer buf, int indent )
 {
   String usercode=convert2User(funcdesc);
   int begin=0;
   int end=0;
   while(true)
   {
     end=usercode.indexOf('\n',begin);
     if (end == -1)
       break;
     
     buf.append(usercode.substring(begin,end+1));
     for (int i=0;i<indent;i++) buf.append(' ');
     begin=end+1;
   }
   
   buf.append(usercode.substring(begin));
   return buf;
 }
 
 public String attribKeyString(String str)
 {
   if(dest.stringRep().equals(str))
     return attribKeyString(dest);
   Iterator i=sourcelist.iterator();
   while(i.hasNext())
   {
     AttribKey key=(AttribKey)i.next();
     if(key.stringRep().equals(str))
       return attribKeyString(key);
   }
   // Returned when str matches neither dest nor any source.
   return "UNKNOWN";
 }
   
 /**
  * If the symbol with this attribute occurs more than once in the production (the left side counts
  * first), the occurrence index is inserted. In S ::= U U the second U gives "U.1.in"; with a
  * single U it gives "U.in".
  */
 public String attribKeyString(AttribKey key)
 {
   int my=0;
   int n=0;
   if(belongsTo.getLHS().looksequal(key.le)
   && belongsTo.getLHS().getRefSymbol().getAttributePos(key.attrib) != -1)
   {
     if(belongsTo.getLHS() == key.le)
       my=n;
     n++;
   }
   Iterator rhsit=belongsTo.getRHS().getSymbols();
   while(rhsit.hasNext())
   {
     Production.ListElement next=(Production.ListElement)rhsit.next();
     if(next.looksequal(key.le))
     {
       if(next.getRefSymbol().getAttributePos(key.attrib) != -1)
       {
	 if(next == key.le)
	   my=n;
	 n++;
       }
     }
   } 
   
   if(n > 1)
     return (new StringBuffer())
	    .append(key.getListElement().getRefSymbol().getName())
	    .append('.').append(my).append('.')
	    .append(key.attrib.getName())
	    .toString();
   else
     return (new StringBuffer())
	    .append(key.getListElement().getRefSymbol().getName())
	    .append('.')
	    .append(key.attrib.getName())
	    .toString();
 }
 
 public Object[] uses(Symbol s, Attribute a)
 {
   Vector u=new Vector();
   if (dest.le.getRefSymbol() == s && dest.attrib == a)
     u.add(dest);
   Iterator it=getSources();
   while(it.hasNext())
   {
     AttribKey ak=(AttribKey)it.next();
     if (ak.le.getRefSymbol() == s && ak.attrib == a)
       u.add(ak);
   }
   return u.toArray();
 }
 
  
 /**
  * Sources are tried before dest. Throws if no key prints as in.
  */
 private AttributeAssingnment.AttribKey getAKfromOxString( String in)
       throws ModelException
  {
    Iterator it=getSources();
    while(it.hasNext())
    {
      AttributeAssingnment.AttribKey cur
				   =(AttributeAssingnment.AttribKey)it.next();
      if(attribKeyString(cur).equals(in))
	return cur;
    }
    if (attribKeyString(dest).equals(in))
      return dest;
    throw new ModelException("The Key: "+in+" does not exist");
  }
  
  /**
   * An unpaired trailing '@' is left as text.
   */
  public String convert2Internal(String in) throws ModelException
  {//goes through in and searches for pairs of '@'. The String between 
   //is substituted by SEPBegin+AttributeKey.stringRep+SEPEnd.
    StringBuffer b=new StringBuffer(in);
    int before=-1;
    int oxbegin=-1;
    AttributeAssingnment.AttribKey ak;
    for(int i=0;i<b.length();i++)
    {
      if( b.charAt(i) == '@' && oxbegin == -1)
      {	
	oxbegin=i;
      }
      else if( b.charAt(i) == '@' && oxbegin != -1)
      {
	before=oxbegin;
        String oxstring=b.substring(before+1,i);
	ak=getAKfromOxString(oxstring);
	b.replace(before,i+1,
		  SEPBegin
		+ak.stringRep()
		+ SEPEnd);
        // The inserted identity string itself contains '@'. Scanning resumes at the SEPEnd just
        // inserted, so that '@' is not read as a delimiter.
        i=before+ak.stringRep().length();
	before=oxbegin=-1;
      }
    }
    return b.toString();
  }
  
  public String convert2User(String str)
  {
    StringBuffer b=new StringBuffer(50);
    int oldi=0;
    int before=0;
    int after=0;
    while(true)
    {
      before=str.indexOf(SEPBegin, oldi);
      if (before == -1) 
      {
	b.append(str.substring(oldi,str.length()));
	break;
      }
      b.append(str.substring(oldi,before));
      
      oldi=after=str.indexOf(SEPEnd, before+SEPBegin.length());
      String akstrrep=str.substring(before+SEPBegin.length(), after);
      b.append('@');
      b.append(attribKeyString(akstrrep));
      b.append('@');
      oldi+=SEPEnd.length();
    }
    return b.toString();
  }
}
