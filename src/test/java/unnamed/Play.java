package unnamed;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

// Drives GameScreen as the window does: keys through GameBase, 50 ms frames, paint after each.
final class Play
{
  static final int UP = KeyEvent.VK_UP, LEFT = KeyEvent.VK_LEFT, RIGHT = KeyEvent.VK_RIGHT,
      DOWN = KeyEvent.VK_DOWN, FIRE = KeyEvent.VK_ENTER, SOFT_LEFT = KeyEvent.VK_F1, SOFT_RIGHT = KeyEvent.VK_F2;

  static GameScreen game;
  static final ImageBuffer screen = new ImageBuffer(240, 320);

  // A fresh start with its records in a new temporary folder, or in the same one to restart.
  static void start(boolean newRecords) throws Exception
  {
    // A restart keeps the folder from the previous start, so records written there are read again.
    if (newRecords || (System.getProperty("records.dir") == null)) {
      System.setProperty("records.dir", Files.createTempDirectory("records").toString());
    }
    // GameScreen state is static and outlives a test, so a level left from an earlier test is
    // cleared before the new screen starts.
    if (get("cells") != null) call("clearLevel");
    GameBase.resetKeys();
    GameBase.running = true;
    game = new GameScreen();
    game.initialize();
  }

  static void frames(int n)
  {
    // Stops early once the game sets running to false, so later frames are not run on a closed
    // game.
    for (int i = 0; (i < n) && GameBase.running; i++) {
      game.update(50L);
      // The clip is reset to the whole 240 by 320 screen before every paint, so a clip left by the
      // previous paint is not carried over.
      screen.setClip(0, 0, 240, 320);
      game.paint(screen);
    }
  }

  static void tap(int key)
  {
    GameBase.keyEvent(key, true);
    frames(1);
    GameBase.keyEvent(key, false);
    // The release gets a frame of its own, so the next key press is never seen in the same frame
    // as this release.
    frames(1);
  }

  // Holds a key through n steps of 350 ms.
  static void hold(int key, int steps)
  {
    GameBase.keyEvent(key, true);
    // Seven frames of 50 ms make one 350 ms step; hold(DOWN, 3) runs 21 frames.
    frames(7 * steps);
    GameBase.keyEvent(key, false);
  }

  // From the sound prompt (da) to the menu, waiting out the logo and the fade-in.
  static void toMenu()
  {
    tap(SOFT_LEFT);
    frames(130);
  }

  // From the menu to the level select of the entry at the cursor.
  static void enter(int menuSteps)
  {
    for (int i = 0; i < menuSteps; i++) tap(RIGHT);
    tap(FIRE);
    frames(40);
  }

  // From the level select into the selected level, returning on its first frame.
  static void play() throws Exception
  {
    tap(FIRE);
    // Waits at most 40 frames, 2 s, for mode 2.
    for (int i = 0; (i < 40) && (getInt("mode") != 2); i++) frames(1);
    if (getInt("mode") != 2) throw new AssertionError("the level did not start");
  }

  // Starts afresh and plays a level of the game or the tutorial, skipping the ones before it.
  static void level(boolean tutorial, int index) throws Exception
  {
    start(true);
    toMenu();
    enter(tutorial ? 1 : 0);
    for (int i = 0; i < index; i++) {
      tap(SOFT_LEFT);
      tap(RIGHT);
    }
    play();
  }

  // Runs until a step of the playfield has just been taken.
  static void afterTick()
  {
    // Runs at least one frame, then stops on the first frame whose accumulator is below 50 ms.
    do frames(1); while (GameScreen.animAccumulator >= 50);
  }

  static Path record(String name)
  {
    return Path.of(System.getProperty("records.dir"), name);
  }

  static Object get(String name) throws Exception
  {
    Field f = GameScreen.class.getDeclaredField(name);
    f.setAccessible(true);
    // A null receiver reads a static field only; an instance field throws here.
    return f.get(null);
  }

  static int getInt(String name) throws Exception
  {
    // Going through Number accepts any numeric field type; a long is cut to its low 32 bits.
    return ((Number)get(name)).intValue();
  }

  static void set(String name, Object value) throws Exception
  {
    Field f = GameScreen.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  static Object call(String name) throws Exception
  {
    Method m = GameScreen.class.getDeclaredMethod(name);
    m.setAccessible(true);
    return m.invoke(null);
  }

  static Player player() throws Exception
  {
    return (Player)get("player");
  }

  static Sound sound(String name) throws Exception
  {
    return (Sound)get(name);
  }

  static Sprite top(int x, int y)
  {
    // Layer 1 of cells, indexed [layer][x][y].
    return GameScreen.cells[1][x][y];
  }

  static int ground(int x, int y)
  {
    // Layer 0 of cells.
    return GameScreen.cells[0][x][y].tile;
  }
}
