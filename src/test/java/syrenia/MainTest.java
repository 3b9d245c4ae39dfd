/*
 * Runs the program in a child JVM through run(), with this test's java binary and classpath, and
 * checks exit code and combined output. The yacc, broken-file and usage cases start syrenia.Main
 * directly and headless. The window cases start this class's main instead: it calls Main.main with
 * the remaining flags and then, on the event thread, prints the menus, clicks File > Exit or
 * closes the frame. A separate JVM lets the program end, and its exit code be read, without ending
 * the test JVM.
 */
package syrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import syrenia.gui.SyreniaToolBox;

/**
 * Starts the program as a user does, in a JVM of its own.
 */
public class MainTest {

  /** Exit code and output of a java process running mainClass with args. */
  private static String[] run(boolean headless, String mainClass, String... args) throws Exception {
    // Uses the same java binary and classpath as this JVM, so the child sees the same compiled
    // classes.
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "-Djava.awt.headless=" + headless, mainClass));
    cmd.addAll(Arrays.asList(args));
    // Output goes to a file rather than a pipe, so a child writing much output is never blocked by
    // an unread pipe.
    File out = File.createTempFile("syrenia", ".out");
    // Standard error is merged into standard output, so exception messages like the missing-file
    // one land in the same text.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
    // Bounded at sixty seconds; a hanging child is killed and the assertion below fails.
    boolean ended = p.waitFor(60, TimeUnit.SECONDS);
    if (!ended) p.destroyForcibly();
    // Asserted before exitValue(), which would throw for a process that has not ended.
    assertTrue("the program did not end", ended);
    // Element 0 is the exit code as a string, element 1 the whole output.
    return new String[] {String.valueOf(p.exitValue()), new String(Files.readAllBytes(out.toPath()))};
  }

  @Test
  public void yaccFileIsParsedAndTheProgramExits() throws Exception {
    String[] r = run(true, "syrenia.Main", "-yexamples/expr.y");
    // The output is the assertion message, so a failure shows what the child printed.
    assertEquals(r[1], "0", r[0]);
    assertTrue(r[1], r[1].contains("Parsing & Building examples/expr.y well done :)"));
  }

  @Test
  public void brokenOrMissingYaccFileFails() throws Exception {
    File broken = File.createTempFile("broken", ".y");
    // A grammar the parser refuses, written to a temporary .y file.
    Files.write(broken.toPath(), "%token A\n%%\nA B ;\n".getBytes());
    String[] r = run(true, "syrenia.Main", "-y" + broken);
    assertEquals("1", r[0]);
    assertTrue(r[1], r[1].contains("Parsing & Building failed :( " + broken));

    // A path that does not exist fails the same way and also prints the file error.
    r = run(true, "syrenia.Main", "-ynothere.y");
    assertEquals("1", r[0]);
    assertTrue(r[1], r[1].contains("Parsing & Building failed :( nothere.y"));
    assertTrue(r[1], r[1].contains("nothere.y (No such file or directory)"));
  }

  @Test
  public void unknownArgumentPrintsUsageWithoutWindow() throws Exception {
    // headless: a window would fail to open
    String[] r = run(true, "syrenia.Main", "-x");
    // Printing the usage is not an error: the exit code stays 0.
    assertEquals("0", r[0]);
    assertTrue(r[1], r[1].contains("Usage: syrenia.Main -v be verbose"));
  }

  @Test
  public void windowShowsMenusAndVerboseFlagsAddSwapToolAndDebugMenu() throws Exception {
    // Not headless, since this case opens a real window.
    String[] r = run(false, "syrenia.MainTest", "menus");
    assertEquals(r[1], "0", r[0]);
    // Without flags: title "Syrenia", 800 by 600, four menus, four tools, hidden toolbar and a
    // single-space status.
    assertTrue(r[1], r[1].contains("Syrenia 800x600 [File, Derivations, Tools, Help]"
        + " tools=4 toolbar=false status=' '"));
    // -v adds a fifth tool; -vv also inserts the Debug menu before Tools.
    r = run(false, "syrenia.MainTest", "menus", "-v");
    assertTrue(r[1], r[1].contains("[File, Derivations, Tools, Help] tools=5"));
    r = run(false, "syrenia.MainTest", "menus", "-vv");
    assertTrue(r[1], r[1].contains("[File, Derivations, Debug, Tools, Help] tools=5"));
  }

  @Test
  public void exitMenuAndClosingTheWindowEndTheProgram() throws Exception {
    // Both File > Exit and the window's close event must end the child with code 0.
    assertEquals("0", run(false, "syrenia.MainTest", "exit")[0]);
    assertEquals("0", run(false, "syrenia.MainTest", "close")[0]);
  }

  /**
   * Starts the window with the flags after the first argument, then prints its menus ("menus"),
   * or chooses File > Exit ("exit"), or closes the window ("close").
   */
  public static void main(final String[] args) throws Exception {
    // The first argument names the job, the rest go to Main; for "menus -vv" Main receives just
    // "-vv".
    Main.main(Arrays.copyOfRange(args, 1, args.length));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JFrame frame = null;
        // Takes the last showing frame; it must be a JFrame, or the cast fails.
        for (Frame f : Frame.getFrames()) {
          if (f.isShowing()) frame = (JFrame) f;
        }
        JMenuBar bar = frame.getJMenuBar();
        List<String> menus = new ArrayList<String>();
        for (int i = 0; i < bar.getMenuCount(); i++) menus.add(bar.getMenu(i).getText());
        JMenu file = bar.getMenu(0);
        if (args[0].equals("menus")) {
          SyreniaToolBox box = SyreniaToolBox.getUnique();
          System.out.println(frame.getTitle() + " " + frame.getWidth() + "x" + frame.getHeight() + " " + menus
              + " tools=" + box.getToolMenu().getItemCount() + " toolbar=" + box.getToolBarPanel().isVisible()
              + " status='" + box.getStatusLabel().getText() + "'");
          // Exits explicitly, since the open window would otherwise keep the child JVM running.
          System.exit(0);
        } else if (args[0].equals("exit")) {
          // Assumes Exit is the last item of the File menu.
          file.getItem(file.getItemCount() - 1).doClick();
        } else {
          // Sends the same event the window's close button sends.
          frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
      }
    });
  }
}
