package syrenia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import syrenia.model.Symbol;
import syrenia.util.SyreniaConfig;

/**
 * Renders one GrammarNode as a panel with the symbol label in the NORTH slot and the node's
 * attribute list in the WEST slot below it. The same panel is reused and reconfigured for every
 * node.
 */
public class GrammarTreeCellRenderer extends JPanel implements TreeCellRenderer {
  protected boolean selected;
  protected boolean hasFocus;

  private boolean drawsFocusBorderAroundIcon;
  protected transient Icon closedIcon;
  protected transient Icon leafIcon;
  protected transient Icon openIcon;
  protected Color textSelectionColor;
  protected Color textNonSelectionColor;
  protected Color backgroundSelectionColor;
  protected Color backgroundNonSelectionColor;
  protected Color borderSelectionColor;
  private GrammarNode moi;
  private Symbol sym;
  private JLabel symname;
  private JList attriblist;
  private Dimension leftdim;
  private Dimension rightdim;
  private ImageIcon nontermicon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/minin.gif"));
  private ImageIcon termicon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/minit.gif"));
  private ImageIcon epsilonicon = new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/epsilon.gif"));
  private Font symbolfont =  new Font("SansSerif", Font.PLAIN, 13);
  private Font symbolfont1 =  new Font("SansSerif", Font.BOLD, 12);

  public GrammarTreeCellRenderer() {
    super();
    // These colors come from the current look and feel. A key that the look and feel doesn't
    // define leaves its field null.
    setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
    setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
    setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
    setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
    setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    Object value = UIManager.get("Tree.drawsFocusBorderAroundIcon");
    // An absent key counts as false. A present value must be a Boolean, or the cast throws.
    drawsFocusBorderAroundIcon = (value != null && ((Boolean)value).booleanValue());
    setBackground(backgroundNonSelectionColor);

    setLayout(new BorderLayout());

    attriblist = new JList();
    attriblist.setCellRenderer(new AttributeCellRenderer());
    symname = new JLabel();
    symname.setHorizontalTextPosition(JLabel.LEFT);
    // With the panel, label and list all non-opaque, only their text and icons are painted over
    // whatever lies behind them.
    setOpaque(false);
    symname.setOpaque(false);
    attriblist.setOpaque(false);

    add(symname,BorderLayout.NORTH);
    add(attriblist,BorderLayout.WEST);
  }


    /**
     * Configures the renderer for the given grammar node: the symbol name
     * and icon on top, the node's attributes listed below.
     * The symbol is drawn red for leaves and blue otherwise, and in bold
     * when the node is selected. The measured sizes are stored back into
     * the node.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {

      // Backround color
      symname.setBackground( selected ? backgroundSelectionColor : backgroundNonSelectionColor);

      // Every value handed to this renderer must be a GrammarNode. Any other type throws
      // ClassCastException here.
      moi = (GrammarNode)value;
      sym = moi.getListElement().getRefSymbol();
      // An epsilon symbol is shown by its icon alone, with empty text.
      symname.setText( sym.isEpsilon() ? "" : sym.getName());
      symname.setForeground(sym.isLeaf() ? Color.red : Color.blue);
      // Icon choice: epsilon gets epsilonicon, a literal leaf gets no icon, any other leaf gets
      // termicon, and a non-leaf gets nontermicon.
      symname.setIcon(sym.isEpsilon() ? epsilonicon : sym.isLeaf() ? (sym.isLiteral() ? null : termicon) : nontermicon);

      attriblist.setVisible(true);
      attriblist.setListData(moi.getAttributeCellDataArray());
      // The list selection mirrors the attribute index stored in the node.
      attriblist.setSelectedIndex(moi.getselectedAttrib());

      // The font, text, icon and list data must all be set before the measurements below.
      // Otherwise the stored sizes would describe the previous node's rendering.
      symname.setFont(selected ? symbolfont1 : symbolfont);

      // The measured label and list sizes are written back into the node, so each rendering call
      // updates that node's size fields.
      moi.setSymbolHeight(symname.getPreferredSize().height);
      moi.setAttribHeight(attriblist.getPreferredSize().height);
      moi.setNodeWidth(symname.getPreferredSize().width);
      moi.setAttribWidth(attriblist.getPreferredSize().width);

      // This is always the same instance. The caller has to paint it before asking for the next
      // node.
      return this;
    }

    /**
     * This relies on getTreeCellRendererComponent having run at least once. Before that, moi is
     * null and this call throws.
     */
    public Dimension getPreferredSize() {
      Dimension rv = super.getPreferredSize();
      // Adds 10 pixels per moi.slfcnt plus 5. For example, slfcnt 2 adds 25 to the layout height.
      rv.height += moi.slfcnt*10 + 5; //[HACK!!]
      return rv;
    }

    /**
     * Overridden to do nothing for speed reasons.
     *
     * @see #validate()
     * @see #invalidate()
     * @see java.awt.Component#invalidate
     */
    public void revalidate() {}

    /**
     * Overridden to do nothing for speed reasons.
     *
     * @see #repaint(long, int, int, int, int)
     * @see java.awt.Component#repaint()
     */
    public void repaint(long tm, int x, int y, int width, int height) {}

    /**
     * Overridden to do nothing for speed reasons.
     *
     * @see #repaint(long, int, int, int, int)
     * @see java.awt.Component#repaint()
     */
    public void repaint(Rectangle r) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, long oldValue, long newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, float oldValue, float newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, double oldValue, double newValue) {}

    /**
     * Overrides <code>JComponent.firePropertyChange</code> to not
     * fire any property changes for efficency reasons. Returns without notifying any
     * property listeners.
     **/
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}



    /**
     * Sets the color to use for the text if this node is
     * selected.
     */
    public void setTextSelectionColor(Color newColor) {
    	this.textSelectionColor = newColor;
    }

    /**
     * Returns the color the text is drawn with if this node is
     * selected.
     */
    public Color getTextSelectionColor() {
      	return textSelectionColor;
    }

    /**
     * Sets the color to use for the text if this node isn't
     * selected.
     */
    public void setTextNonSelectionColor(Color newColor) {
    	this.textNonSelectionColor = newColor;
    }

    /**
     * Returns the color the text is drawn with if this node isn't
     * selected.
     */
    public Color getTextNonSelectionColor() {
      	return textNonSelectionColor;
    }

    /**
     * Sets the color to use for the background if node is selected.
     */
    public void setBackgroundSelectionColor(Color newColor) {
    	this.backgroundSelectionColor = newColor;
    }

    /**
     * Returns the color to use for the background if node is selected.
     */
    public Color getBackgroundSelectionColor() {
        	return backgroundSelectionColor;
    }

    /**
     * Sets the background color to be used for non selected nodes.
     */
    public void setBackgroundNonSelectionColor(Color newColor) {
      	this.backgroundNonSelectionColor = newColor;
    }

    /**
     * Returns the background color to be used for non selected nodes.
     */
    public Color getBackgroundNonSelectionColor() {
     	return backgroundNonSelectionColor;
    }

    /**
     * Sets the color to use for the border.
     */
    public void setBorderSelectionColor(Color newColor) {
      	this.borderSelectionColor = newColor;
    }

    /**
     * Returns the color the border is drawn.
     */
    public Color getBorderSelectionColor() {
        	return borderSelectionColor;
    }

}
