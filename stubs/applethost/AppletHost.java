/*
 * Stand-in for an applet viewer, which Java 17 no longer ships: it does the host's part for the
 * applet profile and no more. It creates syrenia.Applet, calls init() and start(), shows it in a
 * frame at the applet's size, and ends the process when the frame is closed.
 */
package applethost;

import javax.swing.JFrame;

import syrenia.Applet;

public class AppletHost {

  public static void main(String[] args) {
    Applet applet = new Applet();
    applet.init();
    applet.start();
    JFrame frame = new JFrame(applet.getName());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    applet.setPreferredSize(applet.getSize());
    frame.getContentPane().add(applet);
    frame.pack();
    frame.setVisible(true);
  }
}
