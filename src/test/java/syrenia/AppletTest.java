/*
 * Builds the Applet on the event thread, runs init and start, and checks its content pane, its
 * width and its menu bar.
 */
package syrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import syrenia.gui.SyreniaPanel;

public class AppletTest {

  @Test
  public void appletProfileHoldsThePanelAndItsMenus() throws Exception {
    // Failed assertions come back from invokeAndWait wrapped in an exception, which still fails
    // the test.
    SwingUtilities.invokeAndWait(() -> {
      // as the applet host does
      Applet applet = new Applet();
      applet.init();
      applet.start();
      assertTrue(applet.getContentPane() instanceof SyreniaPanel);
      assertEquals(800, applet.getWidth());
      JMenuBar bar = applet.getJMenuBar();
      String menus = "";
      for (int i = 0; i < bar.getMenuCount(); i++) menus += bar.getMenu(i).getText() + " ";
      assertEquals("File Derivations Tools Help ", menus);
      // Menu index 2 is Tools; it holds four tools because no verbose flag is set here.
      assertEquals(4, bar.getMenu(2).getItemCount());
    });
  }
}
