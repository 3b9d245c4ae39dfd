/*
 * Holds extra code text for a grammar: a tail part, and a definitions part to which each
 * addCCodeDef call appends its text wrapped in %{ and %} plus a line break.
 */
package syrenia.model;

import java.io.Serializable;

import syrenia.util.SyreniaConfig;

public class AdditionalGrammarInfo implements Serializable {
    
    public AdditionalGrammarInfo () { 
        defC_Code = ""; 
        tailC_Code = ""; 
    } 

    public void addCCodeDef(String toput) { 
        defC_Code += "%{ "+toput+" %}" + SyreniaConfig.crlf; 
    }
    
    public String defC_Code; 
    public String tailC_Code; 

}
