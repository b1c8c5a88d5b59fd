/*
 * Runs the game in a Swing window: main builds and initializes the GameScreen, and a 25 ms Swing
 * Timer then calls update with the elapsed milliseconds and, while running stays true, paint into
 * an off-screen ImageBuffer that the panel copies to the window. keyEvent turns key events into
 * held and pressed flags, which the game reads through keyPressed, keyHeld and softKeyPressed and
 * clears with clearPressed. Records are files kept by name in one directory, and load and save
 * failures are swallowed. quit releases resources and stops painting, and it ends the process only
 * when main made a window.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

// 平台类：窗口、帧循环、按键、存档和随机数
public abstract class GameBase
{
  /**
   * Set by the constructor, so the last GameBase constructed is the one the timer drives and quit
   * releases.
   */
  public static GameBase instance = null;

  // 游戏键：1上 2左 5右 6下 8确认；软键：0左 1右

  private static final boolean[] held = new boolean[10];
  /**
   * pressed is set only on an up-to-down change and stays set until clearPressed, while held
   * follows the key as it is now; ten slots let game keys 1 to 8 index directly.
   */
  private static final boolean[] pressed = new boolean[10];
  private static final boolean[] softPressed = new boolean[2];
  private static final boolean[] softHeld = new boolean[2];

  /**
   * Shared by random; Cell.animate masks off its sign bit for the branch entries of an animation.
   */
  private static final Random generator = new Random();

  // 窗口（测试中为空）+ 是否仍在运行

  private static JFrame frame = null;
  /**
   * Package-visible so a check can see that quit has stopped the loop.
   */
  static boolean running = true;

  /**
   * Registering here means instance is already set when initialize runs.
   */
  protected GameBase()
  {
    instance = this;
  }

  public abstract void initialize();

  public abstract void update(long delta);

  public abstract void paint(ImageBuffer g);

  public abstract void releaseResources(boolean end);

  public static void main(String[] args)
  {
    // initialize runs before the screen buffer is made, which is sized from GameScreen.screenSize.
    new GameScreen().initialize();

    final ImageBuffer screen = new ImageBuffer(GameScreen.screenSize[0], GameScreen.screenSize[1]);
    final JPanel panel = new JPanel() {
      protected void paintComponent(Graphics g) {
        // Only copies the finished frame; all drawing happens in the timer.
        g.drawImage(screen.image, 0, 0, null);
      }
    };
    panel.setPreferredSize(new Dimension(screen.getWidth(), screen.getHeight()));
    panel.setFocusable(true);
    panel.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) { keyEvent(e.getKeyCode(), true); }
      public void keyReleased(KeyEvent e) { keyEvent(e.getKeyCode(), false); }
    });

    frame = new JFrame("unnamed");
    // Closing the window goes through quit, so resources are released before the exit.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { quit(); }
    });
    frame.add(panel);
    frame.setResizable(false);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    // Without focus the panel's key listener would get no events.
    panel.requestFocusInWindow();

    // The loop runs on the event thread, so key events never arrive in the middle of a frame.
    final long[] last = { System.currentTimeMillis() };
    // Delta is wall-clock time, so a late tick passes a larger value: ticks at 1000 and 1040 ms
    // give update(40).
    new Timer(25, e -> {
      long now = System.currentTimeMillis();
      long delta = now - last[0];
      last[0] = now;
      instance.update(delta);
      // If update called quit, this frame is not painted.
      if (!running) return;
      // Resets the clip to the whole screen so a clip left over from the last paint does not cut
      // off this one.
      screen.setClip(0, 0, screen.getWidth(), screen.getHeight());
      instance.paint(screen);
      panel.repaint();
    }).start();
  }

  // Maps a key of the keyboard onto a game key (arrows, Enter or space) or a soft key (F1, F2).
  static void keyEvent(int code, boolean down)
  {
    // Enter and space both become key 8; F1 and F2 keep their own arrays and return before the
    // game-key arrays are touched.
    int key;
    switch (code) {
    case KeyEvent.VK_UP: key = 1; break;
    case KeyEvent.VK_LEFT: key = 2; break;
    case KeyEvent.VK_RIGHT: key = 5; break;
    case KeyEvent.VK_DOWN: key = 6; break;
    case KeyEvent.VK_ENTER:
    case KeyEvent.VK_SPACE: key = 8; break;
    case KeyEvent.VK_F1: if (down && !softHeld[0]) softPressed[0] = true; softHeld[0] = down; return;
    case KeyEvent.VK_F2: if (down && !softHeld[1]) softPressed[1] = true; softHeld[1] = down; return;
    default: return;
    }
    // Down, a repeated down, then up: the first sets pressed and held, the second finds held
    // already set and changes nothing, and the up clears only held.
    if (down && !held[key]) pressed[key] = true;
    held[key] = down;
  }

  public static boolean keyPressed(int key)
  {
    return pressed[key];
  }

  public static boolean keyHeld(int key)
  {
    return held[key];
  }

  public static boolean softKeyPressed(int key)
  {
    return softPressed[key];
  }

  /**
   * Held keys stay held, so keyHeld still reports a key that is down.
   */
  public static void clearPressed()
  {
    java.util.Arrays.fill(pressed, false);
    softPressed[0] = false;
    softPressed[1] = false;
  }

  /**
   * With held cleared too, a key still down counts as pressed again at its next down event.
   */
  public static void resetKeys()
  {
    clearPressed();
    java.util.Arrays.fill(held, false);
  }

  // 存档：每条记录一个文件，目录由系统属性 records.dir 指定

  private static File recordFile(String name)
  {
    // The records.dir property wins; without it the records go in .unnamed under the user's home.
    String dir = System.getProperty("records.dir", System.getProperty("user.home") + File.separator + ".unnamed");
    return new File(dir, name);
  }

  public static byte[] loadRecord(String name)
  {
    try {
      return Files.readAllBytes(recordFile(name).toPath());
    } catch (Exception e) {
      // A missing file or any read error gives null rather than an exception.
      return null;
    }
  }

  public static void saveRecord(String name, byte[] data)
  {
    try {
      File f = recordFile(name);
      // Makes the directory on the first save; a failed write is ignored.
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), data);
    } catch (Exception e) {
    }
  }

  public static void deleteRecord(String name)
  {
    // The result of delete is ignored, so deleting a record that does not exist does nothing.
    recordFile(name).delete();
  }

  public static int random()
  {
    return generator.nextInt();
  }

  public static void quit()
  {
    // Resources are released before running turns false, and the exit happens only when main made
    // a window.
    instance.releaseResources(true);
    running = false;
    if (frame != null) {
      frame.dispose();
      System.exit(0);
    }
  }
}
