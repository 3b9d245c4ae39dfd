package syrenia.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Basically a File filter  for Syrenia File Types.
 * Prepared to hold what kind of FileType to filter. It is possible
 * to be this class as a "multiple" file filter, but confusing
 * semantics between differents file types.
 */
public class SyreniaFileFilter extends FileFilter
{
  /**
   * Element 0 is the description and the rest are lowercase extensions without the dot.
   */
  public static final String[] NO_FILTER = {"all kind of files"};
  public static final String[] JPG_FILTER = {"JPEG images","jpg","jpeg"};
  public static final String[] TRR_FILTER = {"Syrenia Attribute Gammar","trr","syrenia"};
  public static final String[] YACC_FILTER = {"Yacc Gammar","y","yacc","g"};
  public static final String[] OX_FILTER = {"Ox Attribute Gammar","y","ox"};
  public static final String[] DOT_FILTER = {"Dot graph files","dot"};
  private String[] useAs;
  
  /**
   * Create a No filtering File Filter
   */
  public SyreniaFileFilter()
  {
    useAs = NO_FILTER;
  }
  

  /**
   * Create a specific filtering File Filter
   */
  public SyreniaFileFilter(String[] fl)
  {
    this.useAs = fl;
  }
  
  /**
   * Set a specific filtering File Filter
   */
  public void setUseAs(String[] fl)
  {
    this.useAs = fl;
  }

  public String[] getUseAs()
  {
      return useAs;
  }

  
  /**
   * Get the extension of a file.
   */  
  public static String getExtension(File f) 
  {
    String ext = null;
    if (f != null) 
    {
      String s = f.getName();
      int i = s.lastIndexOf('.');
      // Skips names starting with a dot or ending in one. "Photo.JPG" gives "jpg", while
      // ".profile" and "a." give null.
      if (i > 0 &&  i < s.length() - 1) 
      {
        ext = s.substring(i+1).toLowerCase();
      }
    }
    return ext;
  }
  
  /** FileFilter Code **/
  
  /**
   * Accept all directories and all files whose extension is one of the filter's extensions.
   */
  public boolean accept(File f) 
  {
    boolean result= false;
    String extension;
    if(f != null)
    {
      if(f.isDirectory())
        result = true;
      else if(useAs == NO_FILTER)   // All FILE Type accepted
        result = true;
      else
      {
          extension = getExtension(f);
          if(extension != null)
          { 
            // Starts at 1 to skip the description. The extension is lowercased, so entries must be
            // lowercase to match.
            for(int i = 1; i < useAs.length; i++)
              if(useAs[i].equals(extension))
              {
                 result = true;
                 break;
              }
          }
      }
    }
    return result;
}
  
  public String getDescription() 
  {
    // Needs at least one element.
    return useAs[0];
  }
}
