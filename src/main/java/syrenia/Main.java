package syrenia;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.util.Locale;

import javax.swing.JFrame;

import syrenia.gui.SyreniaPanel;
import syrenia.model.AttributeGrammar;
import syrenia.scapa.Scanner;
import syrenia.scapa.parser;
import syrenia.util.Logger;
import syrenia.util.SyreniaConfig;

/**
 * Main program class for stand-alone application profile.
 *
 * @see syrenia.gui.SyreniaPanel
 *
 */
public class Main {

  /*------------------------------------------------------------------------- *
   *                Constructors, methods and implemented interfaces          *
   * ------------------------------------------------------------------------ */
  /**
   * Main Method.
   *
   * @param args The arguments passed to the program.
   */
  public static void main(String[] args) {
    // some commandline-flag parsing
    for (int i=0; i<args.length; i++) {
      // Flags are read in order. Any unknown argument prints the usage text and exits with status
      // 0 before the GUI starts.
      if (args[i].equals("-v"))
        Logger.setDebugLevel(1);
      else if (args[i].equals("-vv"))
        Logger.setDebugLevel(2);
      else if (args[i].startsWith("-y")) { // hidden feature (debug only)
        // A -y flag always exits after parsing, so no flag after it is read and no GUI is shown.
        Logger.setDebugLevel(2); // get a lot of output per default when debugging
        // The file name follows "-y" directly, with no space between them.
        String filename= args[i].substring(2);
        // parse a single file only to see whats going on there
        try {
          AttributeGrammar ag= new AttributeGrammar();
          parser p= new parser(new Scanner(new FileReader(filename)));
          p.setGrammar(ag);
          p.parse();
          Logger.getOutStream().println("Parsing & Building " + filename + " well done :)");
          // Exit status is 0 when parsing succeeds and 1 on any exception.
          System.exit(0);
        } catch (Exception e) {
          Logger.getOutStream().println("Parsing & Building failed :( " + filename);
          Logger.getErrorStream().println(e.getMessage());
          System.exit(1);
        }
      } else {
        System.out.println(
          "\nUsage: syrenia.Main -v be verbose\n" +
          "                   -vv be very verbose\n" +
          "                   -y<yaccfile> parse yaccfile, print debug info & exit\n"
        );
        System.exit(0);
      }
    }
    // set locale to english.
    Locale.setDefault(Locale.ENGLISH);
    // and now start the GUI
    JFrame frame= new JFrame("Syrenia");
    SyreniaPanel panel= new SyreniaPanel();
    frame.setContentPane(panel);
    frame.setJMenuBar(panel.getSyreniaMenuBar());
    // The icon is resolved as a classpath resource through the config object's class.
    frame.setIconImage(Toolkit.getDefaultToolkit().getImage(
        SyreniaConfig.getConfig().getClass().
          getResource("/syrenia/images/syrenia16.gif")
      ));
    // Closing the frame ends the whole process, not only the window.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    // The size is set before the frame is made visible, so it first appears at 800 by 600.
    frame.setSize(800, 600);
    frame.setVisible(true);

  }
}
