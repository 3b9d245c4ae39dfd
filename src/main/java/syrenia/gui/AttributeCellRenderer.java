/*
 * Renders each AttributeCellData of a JList as one panel holding a state icon on the left and the
 * attribute name on the right. A single panel and its two labels are reconfigured and returned for
 * every cell, so nothing is kept per row. Name colour and type icon follow the attribute type, and
 * the state icon follows stateinfo together with whether the attribute is a traversal. The panel's
 * overrides of revalidate, repaint and firePropertyChange do nothing, so repeated reconfiguration
 * triggers no layout or repaint requests on the panel itself.
 */
package syrenia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.util.SyreniaConfig;

/**
 * AttributeCellRenderer renders the Attribute
 *
 */
public class AttributeCellRenderer extends JPanel implements ListCellRenderer {

	/*------------------------------------------------------------------------- *
	 *                             Atributes                                    *
	 * ------------------------------------------------------------------------ */
	private AttributeCellData acd;

	/**
	 * Icons are loaded once per renderer instance, through the class of the SyreniaConfig
	 * singleton, from classpath resources.
	 */
	private ImageIcon inherit =	// Autoinheritstatus i-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/autoinherit.gif"));
	private ImageIcon synthesize =	// Autosynthesizestatus icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/autosynthesize.gif"));
	private ImageIcon fvalid = 							// Attribut-Feld valid-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/f_valid.gif"));
	private ImageIcon fnotvalid = 						// Attribut-Feld notvalid-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/f_notvalid.gif"));
	private ImageIcon fnotused = 							// Attribut-Feld notused-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/f_notused.gif"));
	
	private ImageIcon tvalid = 							// Token-Feld valid-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/t_valid.gif"));
	private ImageIcon tnotvalid = 						// Token-Feld notvalid-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/t_notvalid.gif"));
	private ImageIcon tnotused = 							// Token-Feld notused-icon
		new ImageIcon(SyreniaConfig.getConfig().getClass().
			getResource("/syrenia/images/t_notused.gif"));

	/**
	 * Plain font for unselected rows and italic for selected ones, chosen in
	 * getListCellRendererComponent.
	 */
	private Font attribfont= new Font("Serif",Font.PLAIN,11);
	private Font attribfont2= new Font("Serif",Font.ITALIC,11);
	
	private JLabel statelabel;
	private JLabel attriblabel;
	
	/*------------------------------------------------------------------------- *
	 *                Constructors, methods and implemented interfaces          *
	 * ------------------------------------------------------------------------ */
	public AttributeCellRenderer() {
		// Leaves a 3 pixel horizontal gap between the state icon (WEST) and the name label
		// (CENTER).
		setLayout(new BorderLayout(3,0));
		statelabel= new JLabel();
		statelabel.setOpaque(false);
		attriblabel= new JLabel();
		attriblabel.setOpaque(false);
		// Puts the name text left of its icon, so the auto-inherit or auto-synthesize icon follows
		// the name.
		attriblabel.setHorizontalTextPosition(JLabel.LEFT);
		// The panel and labels are transparent, so the list's own background shows through and
		// selection is visible only through the italic font.
		setOpaque(false);
		add(statelabel,BorderLayout.WEST);
		add(attriblabel,BorderLayout.CENTER);
	}
	
	public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
		// Assumes every list element is an AttributeCellData; any other type throws
		// ClassCastException. A null value skips the block below, so the labels keep the text and
		// icons of the previously rendered cell and only the font changes.
		acd=(AttributeCellData)value;
		attriblabel.setFont(isSelected?attribfont2:attribfont);
		if (acd!=null) {
			attriblabel.setText(acd.attrib.getName());
			// the attribute type selects color and icon
			switch (acd.attrib.getType()) {
				case Attribute.AUTOSYNTHESIZE:attriblabel.setForeground(Color.orange);
											 	attriblabel.setIcon(synthesize);
												break;
				case Attribute.AUTOINHERIT:attriblabel.setForeground(Color.magenta);
												 attriblabel.setIcon(inherit);
												 break;
				case Attribute.STANDARD:attriblabel.setIcon(null);
												 attriblabel.setForeground(Color.green);
												 break;
				case Attribute.TRAVERSAL: attriblabel.setIcon(null);
												 attriblabel.setForeground(Color.black);
												 break;
												 default: attriblabel.setIcon(null);
												 attriblabel.setForeground(Color.green);
												 break;
			}
			
			// The state icon family depends on the type: a traversal uses the t_ icons, every other
			// type the field icons.
			switch (acd.stateinfo) {
				// For example, a TRAVERSAL attribute with VALID_ASSIGNMENT gets tvalid, while a
				// STANDARD one with the same state gets fvalid.
				case AttributeAssingnment.NO_ASSIGNMENT: statelabel.setIcon(acd.attrib.getType()==Attribute.TRAVERSAL?tnotused:fnotused); break;
				case AttributeAssingnment.INVALID_ASSIGNMENT: statelabel.setIcon(acd.attrib.getType()==Attribute.TRAVERSAL?tnotvalid:fnotvalid); break;
				case AttributeAssingnment.VALID_ASSIGNMENT: statelabel.setIcon(acd.attrib.getType()==Attribute.TRAVERSAL?tvalid:fvalid); break;
				// An unknown state clears the icon so no stale icon remains from an earlier cell.
				default: statelabel.setIcon(null);
			}

		}
		// Returns the shared panel, so the list must paint it before asking for the next cell.
		return this;
	}

	/**
	 * Intentionally empty.
	 */
	public void revalidate() {}
	
	/**
	 * Intentionally empty.
	 */
	public void repaint(long tm, int x, int y, int width, int height) {}
	
	/**
	 * Intentionally empty.
	 */
	public void repaint(Rectangle r) { }
	
	/**
	 * Intentionally empty.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {	}
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, char oldValue, char newValue) {}
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, long oldValue, long newValue) { }
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, float oldValue, float newValue) {}
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, double oldValue, double newValue) {}
	
	/**
	 * Intentionally empty.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
	
}
