/*
 * Runs a small tile-puzzle game through one screen object whose static fields hold all of its
 * state. update(delta) and paint(g) both branch on state: 1 is the sound prompt and logo, 2 the
 * title menu, and 3 the game, which splits by mode into 1 select, 2 play, 3 pause, 4 thrown out, 5
 * result and 6 name entry. During play, time is gathered into 350 ms steps. Each step applies the
 * rule tables from Tables to a two-layer grid: cells[0] is the ground and cells[1] the top layer.
 * These rules make sprites fall, teleport, chase the player, trigger switches and clear matched
 * blocks. Settings and per-set progress are written as records with data streams. startGame must
 * run before any level is opened, loadLevel runs when a level starts, and clearLevel must run
 * before the next round.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// 游戏主屏幕类
public final class GameScreen
extends GameBase
  implements Tables
{
  /**
   * One shared Sprite for each ground tile from 24 to 97, built in the constructor. Cells that
   * need no state of their own point at these instances, so any change to one shows in every cell
   * that uses it.
   */
  private static Sprite[] sprites = null;
  public static Sprite floorSprite = null;
  /**
   * Marks an empty top-layer cell. The code checks it by identity (==), not by its tile number.
   */
  private static Sprite emptySprite = null;

  // 存档中保存的音量

  private static int savedVolume = 0;

  // 存档用户名

  private static char[] savedName = null;

  // 当前音量（0-7）

  private static int volume = 0;

  // 屏幕尺寸

  public static int[] screenSize = new int[2];

  // 当前游戏状态

  private static int state = 0;

  // 平滑后的帧间隔
  private static long lastTime = 0L;

  // 字体图像

  private static ImageBuffer fontImage = null;

  // 淡入/淡出计时

  private static long fadeInTimer = 0L;
  /**
   * Both timers also drive the black frame in paint. Any value above zero draws a fade, so each
   * screen change resets them to zero.
   */
  private static long fadeOutTimer = 0L;

  // Logo显示阶段

  private static int phase = 0;

  // Logo计时

  private static long phaseTimer = 0L;

  // Logo资源组
  private static SpriteGroup logoGroup = null;

  // dce图像

  private static ImageBuffer dceImage = null;

  // URL图像

  private static ImageBuffer urlImage = null;

  // 菜单标签

  private static final String[] menuLabels = new String[6];
  /**
   * Runs parallel to menuLabels and holds the action code of each entry. update and paint read the
   * label and the action with the same cursor.
   */
  private static final int[] menuActions = new int[6];

  // 子状态
  private static int subState = 0;

  // 子计时

  private static long subTimer = 0L;

  // 菜单项数量

  private static int menuCount = 0;

  // 菜单光标索引

  private static int menuCursor = 0;

  // 重置确认（da/net）

  private static boolean resetConfirmed = false;

  // 图片

  private static ImageBuffer titleImage = null;
  private static ImageBuffer pupilsImage = null;

  // 声音

  private static Sound titleSound = null;

  // 标题资源组

  private static SpriteGroup titleGroup = null;

  // 徘徊偏移量 - 眼睛颤抖

  private static int offsetX = 0;
  private static int offsetY = 0;
  /**
   * prevOffset is where the pupils start a glance and targetOffset is where it ends. update blends
   * between the two.
   */
  private static int prevOffsetX = 0;
  private static int prevOffsetY = 0;
  private static int targetOffsetX = 0;
  private static int targetOffsetY = 0;

  // 颤动计时 + 持续时间

  private static int shakeTimer = 0;
  private static int shakeDuration = 0;

  // 是否正在颤动

  private static boolean shaking = false;

  // 标题位置

  private static int titleX = 0;
  private static int titleY = 0;

  // 当前游戏模式（子状态）

  private static int mode = 0;

  // 是否为教程？

  private static boolean tutorialMode = false;

  // 关卡组前缀+名称（用于教程/主要关卡）

  private static String levelPrefix = null;
  private static String levelName = null;

  // tileset 图像

  private static ImageBuffer tilesetImage = null;

  // 精灵图像

  private static ImageBuffer spritesImage = null;

  // 收集+爆炸+失败+完成声音

  private static Sound collectSound = null;
  private static Sound explodeSound = null;
  private static Sound failSound = null;
  private static Sound finishSound = null;

  // 游戏资源组

  private static SpriteGroup gameGroup = null;

  // 关卡数据

  private static int levelCount = 0;
  /**
   * startGame fills these from the level index resource, one entry per level. levelDetails holds
   * 12 numbers per level, which drawWorld shows as a 3 by 4 grid.
   */
  private static char[][] levelTitles = null;
  private static int[] levelScores = null;
  private static int[][] levelDetails = null;

  // 可用的跳关次数

  private static int skips = 0;

  // 当前关卡

  private static int levelIndex = 0;

  // 已完成的关卡数 + 已开放的关卡数

  private static int solvedCount = 0;
  /**
   * The select screen can reach every level up to index unlocked, where the next level to beat
   * sits. Progress is stored for entries 0 to unlocked-1.
   */
  private static int unlocked = 0;

  // 为每个关卡保存的姓名+分数

  private static char[][] savedNames = null;
  /**
   * A null name means the level was opened by a skip and never solved. updateLevelTexts and the
   * result code both test for this.
   */
  private static int[] bestScores = null;

  // 当前图块贴图

  private static TileMap tileMap = null;
  /**
   * Map width and height in cells, read from the level resource.
   */
  public static int[] mapSize = new int[2];

  // 关卡图块编号

  private static int[][] tileIds = null;

  // 两层的地图格子

  public static Sprite[][][] cells = null;

  // 玩家

  private static Player player = null;

  // 活动精灵

  private static Vector activeSprites = new Vector();

  // 按颜色（tile & 3）分组的对象

  private static Vector[] objectSwitchDoors = new Vector[] { new Vector(), new Vector(), new Vector(), new Vector() };
  private static Vector[] groundSwitchDoors = new Vector[] { new Vector(), new Vector(), new Vector(), new Vector() };
  private static Vector[] portals = new Vector[] { new Vector(), new Vector(), new Vector(), new Vector() };
  /**
   * Kind 12 sprites. Each step they move by the chase or wander rules.
   */
  private static Vector goals = new Vector();

  // 延迟放置的还原（例如，不要在玩家站在精灵上时重新打开）

  private static Vector restoreQueue = new Vector();

  // 爆炸效果

  private static Vector effects = new Vector();

  // 全部收集后打开的格子

  private static Vector spawnPoints = new Vector();

  // 当前步内经过的时间（用于插值）

  public static int animAccumulator = 0;
  /**
   * True only on a frame where a 350 ms step completed. canMove reads it to add the step bit to
   * its rule mask.
   */
  private static boolean animTick = false;

  // 左上角的屏幕位置（定点）

  public static int[] viewOffset = new int[2];

  // 是否显示通关画面

  private static boolean showFinale = false;

  // 阶段：0=打开 1=选择关卡 2=通关画面 3=开始关卡 4=返回菜单

  private static int selectPhase = 0;

  // 显示经过的时间

  private static long elapsedTime = 0L;

  // 保持+重复输入计时器

  private static long holdTimer = 0L;

  // 当前选定关卡的显示文本

  private static String headerText = null;
  private static String infoText1 = null;
  private static String infoText2 = null;

  // 通关画面：12个向上漂浮的精灵

  private static int[] starX = new int[12];
  /**
   * starY is in 16.16 fixed-point pixels and starSpeed runs from 2 to 9. Both are refreshed
   * whenever a star leaves the top.
   */
  private static long[] starY = new long[12];
  private static long[] starSpeed = new long[12];

  // Sound triggers (play once per update)

  // 收集项目+敌人死亡+完成音调

  private static boolean collectedFlag = false;
  private static boolean explodeFlag = false;
  private static boolean finishFlag = false;

  // 当前分数+根据关卡分数计分器

  private static int score = 0;
  private static int bonusPoints = 0;
  /**
   * Milliseconds gathered toward the next one-point drop of bonusPoints.
   */
  private static long bonusTimer = 0L;

  // Pause 闪烁计时器

  private static long pauseBlink = 0L;

  // 结果画面文本

  private static String resultText = null;

  // 选定关卡的最佳分数？

  private static boolean newBest = false;
  /**
   * Counts up from the moment the result box opens. Bit 0x200 makes the best-score line blink
   * every 512 ms.
   */
  private static long resultTimer = 0L;

  // 结果画面已确认

  private static boolean resultDone = false;

  // 输入的名字

  private static final char[] nameBuffer = new char[10];

  // 可用字符（第一个为确认，最后一个为删除）

  private static final char[] alphabet;

  /**
   * The assignment inside this initializer also fills alphabet. It has 37 symbols, so index 0 is
   * ';' (confirm) and index 36 is '*' (delete).
   */
  private static final int alphabetLength = (alphabet = ";abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc.!?+- *".toCharArray()).length;

  // 名字长度

  private static int nameLength = 0;

  // 当前字母

  private static int alphabetIndex = 0;

  // 闪烁计时 + 是否已确认

  private static long nameTimer = 0L;
  private static boolean nameConfirmed = false;

  // 按住重复计时 + 名字是否修改 + 关卡是否首次完成 + 是否返还跳关次数

  private static long nameHoldTimer = 0L;
  private static boolean nameChanged = false;
  /**
   * slotEmpty means the level had no saved name before this run. returnsSkip means it was also
   * already unlocked, so a skip had opened it.
   */
  private static boolean slotEmpty = false;
  private static boolean returnsSkip = false;

  /**
   * Builds 74 shared tile sprites for tiles 24 to 97. Index 20 is tile 44, kept as floorSprite,
   * and index 73 is tile 97, kept as emptySprite.
   */
  public GameScreen()
  {
    sprites = new Sprite[74];
    for (int c = 0; c <= 73; c++) {
      sprites[c] = new Sprite((short)(24 + c));
    }
    floorSprite = sprites[20];

    emptySprite = sprites[73];
  }

  /**
   * Sets the screen to 240 by 320 and loads the font, then reads the settings record: an int
   * volume, an int name length, and that many chars. Read errors are swallowed. The method ends in
   * state 1, phase 0. The logo images are put into logoGroup once, and later calls only reload
   * them.
   */
  public final void initialize()
  {
    screenSize[0] = 240;
    screenSize[1] = 320;

    fontImage = new ImageBuffer("font.image", true);

    // Defaults used when no record exists or reading fails before these fields are set.
    savedVolume = 2;
    savedName = emptyChars;
    byte[] data = loadRecord("nastroiki");
    if (data != null) {
      DataInputStream s = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        savedVolume = s.readInt();

        savedName = new char[s.readInt()];
        for (int t = 0; t < savedName.length; t++)
          savedName[t] = s.readChar();
        s.close();
      }
      catch (Exception localException) { }
    }
    volume = savedVolume;

    System.gc();

    state = 1;

    phase = 0;
    phaseTimer = 0L;

    if (logoGroup == null)
    {
      logoGroup = new SpriteGroup();

      logoGroup.addImage(dceImage = new ImageBuffer("dce.image", true));
      logoGroup.addImage(urlImage = new ImageBuffer("url.image", true));
    }

    logoGroup.load(false);

    resetKeys();
  }

  /**
   * Advances one frame by a smoothed interval, which then drives every timer below. Each state and
   * mode consumes the key presses it needs and then calls clearPressed.
   */
  public final void update(long delta) { if (lastTime == 0L) lastTime = delta;
    long t = lastTime;
    // Smooths the frame interval: a slower frame moves it a quarter of the way, a faster one three
    // quarters. For example, last 100 ms and new 200 ms gives (300 + 200) >> 2 = 125 ms.
    if (delta < lastTime) t = lastTime + delta * 3L >> 2;
    if (delta > lastTime) t = lastTime * 3L + delta >> 2;
    // Caps a step at 175 ms so a stall cannot push the game further in one frame. For example, a
    // smoothed 300 ms still advances timers by only 175.
    delta = Math.min(175L, lastTime = t);

    switch (state) {
    case 1:
      phaseTimer += delta;
      switch (phase) {
      case 0:
        // Soft key 0 keeps the stored volume and soft key 1 mutes this session. Because volume is
        // 0, saveSettings will then leave savedVolume unchanged.
        boolean toggleSound = softKeyPressed(0);
        if ((toggleSound) || (softKeyPressed(1))) {
          if (!toggleSound)
            volume = 0;
          phase = 1;
          // Starting at -500 holds a black screen for 500 ms, since paint clamps the grey level to
          // 0 until the timer turns positive.
          phaseTimer = -500L;
          return;
        }
        break;
      case 1:
        // The logo stays until 4000 ms. Phase 2 then fades it out over 500 ms and waits until 1000
        // ms before the menu opens.
        if (phaseTimer < 4000L)
          break;
        phase = 2;
        phaseTimer = 0L;
        break;
      case 2:
        if (phaseTimer >= 1000L) {
          logoGroup.unload();

          System.gc();

          showMainMenu(false);
          return;
        }
        break;
      }
      clearPressed();
      break;
    case 2:
      subTimer += delta;

      titleGroup.poll();

      switch (subState) {
      default:
        break;
      case 0:
        // Sub-state 0 waits 750 ms for the fade-in, then starts the looping title music at a level
        // from 0 to 100. For example, volume 3 gives 100*3/7 = 42.
        if (fadeInTimer < 750L) {
          fadeInTimer += delta;
          break;
        }
        if (volume > 0) {
          titleSound.setVolume(100 * volume / 7);
          titleSound.play(0);
        }

        subState = 1;
        subTimer = 0L;

        break;
      case 1:
        // Keys 2 and 5 move the cursor with wrap-around. Resetting subTimer restarts the arrow
        // blink, which is drawn from it.
        if (keyPressed(2)) {
          menuCursor -= 1; if (menuCursor < 0) menuCursor = (menuCount - 1);
          subTimer = 0L;
        }
        if (keyPressed(5)) {
          menuCursor += 1; if (menuCursor >= menuCount) menuCursor = 0;
          subTimer = 0L;
        }
        // Actions 0 and 1 both lead to sub-state 4, the fade-out. The chosen action is read again
        // once the fade ends.
        if (keyPressed(8))
          switch (menuActions[menuCursor]) {
          case 0:

          case 1:
            subState = 4; break;
          case 2:
            subState = 2; break;
          case 3:
            resetConfirmed = false;
            subState = 3; break;
          case 4:
            subState = 4;
          }
        break;
      case 2:
        boolean leftPressed = keyPressed(2);
        boolean rightPressed = keyPressed(5);
        if (leftPressed | rightPressed) {
          int previousVolume = volume;
          if (leftPressed) {
            // Volume wraps around 0 to 7 in both directions. Reaching 0 stops the music and
            // leaving 0 starts it again.
            volume -= 1; if (volume < 0) volume = 7;
          } else {
            volume += 1; if (volume > 7) volume = 0;
          }

          if (volume == 0) {
            titleSound.stop();
          } else {
            titleSound.setVolume(100 * volume / 7);
            if (previousVolume == 0)
              titleSound.play(0);
          }
          subTimer = 0L;
        }
        // Confirming stores the setting. If the new volume is 0, saveSettings keeps the last
        // non-zero one.
        if (keyPressed(8)) {
          saveSettings();

          subState = 1;
          subTimer = 0L;
        }
        break;
      case 3:
        // Any horizontal key toggles yes and no. Confirming yes deletes both progress records and
        // clears the saved name.
        if ((keyPressed(2)) || (keyPressed(5))) {
          resetConfirmed = (!resetConfirmed);
          subTimer = 0L;
        }
        if (keyPressed(8)) {
          if (resetConfirmed) {
            deleteRecord("ts");
            deleteRecord("gs");

            savedName = emptyChars;
            saveSettings();
          }

          subState = 1;
          subTimer = 0L;
        }
        break;
      case 4:
        // The fade-out runs 1000 ms. The title group is then unloaded and dropped before the game
        // loads its own group.
        if (fadeOutTimer < 1000L) {
          fadeOutTimer += delta;
          break;
        }
        if (volume > 0) {
          titleSound.stop();
        }

        titleGroup.unload();
        titleGroup = null;

        System.gc();

        // Action 0 opens the main levels, action 1 the tutorial, and action 4 quits.
        switch (menuActions[menuCursor]) {
        case 0:
          startGame(false); return;
        case 1:
          startGame(true); return;
        case 4:
          quit();
        }
        return;
      }

      // While shaking, the pupil offset moves in a straight line from prev to target over 500 ms.
      // It then rests for 750 to 1261 ms before a new target from -7 to 6 is drawn on each axis.
      shakeTimer = (int)(shakeTimer + delta);

      if (shaking) {
        if (shakeTimer < 500) {
          // Example: at shakeTimer 250 with prev 0 and target 6, the offset is (6*250 + 0*250)/500
          // = 3.
          offsetX = ((targetOffsetX * shakeTimer + prevOffsetX * (500 - shakeTimer)) / 500);
          offsetY = ((targetOffsetY * shakeTimer + prevOffsetY * (500 - shakeTimer)) / 500);
        }
        else {
          offsetX = targetOffsetX;
          offsetY = targetOffsetY;

          shakeTimer = 0;

          shakeDuration = ((random() & 0x1FF) + 750);

          shaking = false;
        }

      }
      else if (shakeTimer > shakeDuration) {
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;

        targetOffsetX = ((random() & 0x7FFFFFFF) % 14 - 7);
        targetOffsetY = ((random() & 0x7FFFFFFF) % 14 - 7);

        shakeTimer = 0;

        shaking = true;
      }

      clearPressed();
      break;
    case 3:
      gameGroup.poll();

      switch (mode) {
      case 1:
        // elapsedTime drives the arrow blink on the select screen, and fadeInTimer drives its
        // opening fade.
        elapsedTime += delta;
        fadeInTimer += delta;

        switch (selectPhase) {
        case 0:
          // After the 750 ms fade-in, the finale view (phase 2) replaces normal selection when
          // showFinale is set.
          if (fadeInTimer >= 750L) selectPhase = (showFinale ? 2 : 1);
          break;
        case 1:
          boolean leftPressed = keyPressed(2);
          boolean rightPressed = keyPressed(5);
          boolean leftHeld = keyHeld(2);
          boolean rightHeld = keyHeld(5);

          // Moving right needs the current level to be below unlocked. A skip can open the next
          // level only when the player stands on the frontier level and it is not the last one.
          boolean canGoLeft = levelIndex > 0;
          boolean canGoRight = (levelIndex + 1 < levelCount) && (levelIndex < unlocked);
          boolean canSolve = (levelIndex + 1 < levelCount) && (levelIndex == unlocked) && (skips > 0);

          // Key repeat: once a key is held 500 ms, a step fires and the timer drops to 425, so
          // further steps follow every 75 ms.
          if (leftHeld | rightHeld) {
            holdTimer += delta;
            if (holdTimer >= 500L) {
              leftPressed |= leftHeld;
              rightPressed |= rightHeld;

              holdTimer = 425L; }
          }
          else {
            holdTimer = 0L;
          }

          if ((leftPressed) && (canGoLeft)) {
            levelIndex -= 1;

            updateLevelTexts();
          }

          if ((rightPressed) && (canGoRight)) {
            levelIndex += 1;

            updateLevelTexts();
          }

          // Confirm starts the fade into the level, and soft key 1 starts the fade back to the
          // menu.
          if (keyPressed(8))
            selectPhase = 3;
          // 用一次跳关机会开放下一关
          if (softKeyPressed(0)) {
            if (canSolve) {
              skips -= 1;
              unlocked += 1;

              updateLevelTexts();
            }
          }

          if (softKeyPressed(1)) selectPhase = 4;
          break;
        case 2:
          if (keyPressed(8)) selectPhase = 4;
          if (softKeyPressed(1)) selectPhase = 4;
          break;
        case 3:
        case 4:
          // Both exits fade out over 1000 ms and save progress first, so the stored levelIndex is
          // the last one shown.
          if (fadeOutTimer < 1000L) {
            fadeOutTimer += delta;
            break;
          }
          saveLevelData();

          // Going back releases the game images and the tile buffer. The menu cursor starts on the
          // tutorial entry when leaving the tutorial.
          if (selectPhase == 4) {
            gameGroup.unload();
            gameGroup = null;

            TileMap m = tileMap;
            if (m.buffer != null) {
              m.buffer.release();
              m.columns = 0;
              m.rows = 0;
            }
            tileMap = null;

            System.gc();

            showMainMenu(tutorialMode); return;
          }

          // loadLevel fills cells and tileIds. The tile map is then pointed at them and scrolled
          // to the origin, and the fade timers restart from 0 so play fades in.
          loadLevel();
          fadeOutTimer = 0L;
          fadeInTimer = 0L;

          tileMap.mapWidth = mapSize[0];
          tileMap.mapHeight = mapSize[1];
          tileMap.tiles = tileIds;
          tileMap.scrollTo(0, 0);
          tileMap.prepare(4);

          player.setAnimation(Tables.playerAnims[0], 1, 1);

          collectedFlag = false;
          explodeFlag = false;
          finishFlag = false;

          score = 0;
          // The level bonus starts at the level's score value and counts down during play, see
          // updatePlay.
          bonusPoints = levelScores[levelIndex];
          bonusTimer = 0L;

          // Mode 2 is play. updateScrolling(0) snaps the view onto the player instead of easing
          // toward it.
          mode = 2;

          updateScrolling(0L);

          resetKeys();

          return;
        }

        // Finale stars rise speed/2 tile heights per second, in 16.16. For example, speed 4 over a
        // 100 ms frame moves 0.2 of a tile height. A star more than twice scaledDimensions[1]
        // above the top respawns below the bottom with a new x and a speed from 2 to 9.
        if (showFinale) {
          int s = 12;
          while (--s >= 0) {
            long dy = (delta << 16) * Tables.dimensions[1] * starSpeed[s] / 2000L;
            starY[s] -= dy;

            if (starY[s] < -Tables.scaledDimensions[1] << 1) {
              starX[s] = ((random() & 0x7FFFFFFF) % 240);
              starY[s] = (320 + Tables.dimensions[1] << 16);
              starSpeed[s] = ((random() & 0x7FFFFFFF & 0x7) + 2);
            }
          }
        }
        clearPressed();
        break;
      case 2:
        updatePlay(delta, true);
        break;
      case 3:
        // Soft key 0 resumes. Otherwise the direction keys pan the view freely, clamped to the map
        // edges.
        if (softKeyPressed(0)) {
          mode = 2;
          clearPressed();
          break;
        }

        pauseBlink += delta;

        // The largest offset that keeps the screen inside the map, in 16.16: the map size in
        // pixels minus the screen size.
        int maxX = Tables.scaledDimensions[0] * mapSize[0] - (screenSize[0] << 16);
        int maxY = Tables.scaledDimensions[1] * mapSize[1] - (screenSize[1] << 16);

        // The free-look pan moves 512 * width units of 16.16 a millisecond, about 7.8 tile widths a
        // second, so a 100 ms frame moves 51200 * width units.
        int move = (int)(delta * (Tables.dimensions[0] << 3 << 6));
        if (keyHeld(2)) {
          viewOffset[0] -= move; if (viewOffset[0] < 0) viewOffset[0] = 0;
        } else if (keyHeld(5)) {
          viewOffset[0] += move; if (viewOffset[0] > maxX) viewOffset[0] = maxX;
        }
        if (keyHeld(1)) {
          viewOffset[1] -= move; if (viewOffset[1] < 0) viewOffset[1] = 0;
        } else if (keyHeld(6)) {
          viewOffset[1] += move; if (viewOffset[1] > maxY) viewOffset[1] = maxY;
        }

        clearPressed();
        break;
      case 4:
        updateResults(delta);
        break;
      case 5:
        updateNameEntry(delta);
        break;
      case 6:
        updateNameInput(delta);
      }

      break;
    }
  }

  /**
   * Draws the frame for the current state. During a fade, a black frame grows or shrinks with the
   * timer. At 750 or more the whole screen is black and nothing else is drawn; otherwise the rest
   * is clipped to the opening.
   */
  public final void paint(ImageBuffer g)
  {
    if ((fadeInTimer > 0L) || (fadeOutTimer > 0L))
    {
      g.setColor(0);

      // During a fade-out, fadeOutTimer runs 0..750. During a fade-in, fadeInTimer counts up, so
      // 750 - fadeInTimer shrinks to 0.
      long t = fadeOutTimer > 0L ? fadeOutTimer : 750L - fadeInTimer;

      if (t >= 750L) {
        g.fillRect(0, 0, 240, 320);
        return;
      }

      if (t > 0L) {
        // Example: at t = 375, w1 = 60 and h1 = 80, which leaves a 120 by 160 window in the
        // centre.
        int w1 = (int)(120L * t / 750L);
        int h1 = (int)(160L * t / 750L);

        int w2 = 240 - (2 * w1);
        int h2 = 320 - (2 * h1);

        g.fillRect(0, 0, 240, h1);
        g.fillRect(0, 320 - h1, 240, h1);

        g.fillRect(0, h1, w1, h2);
        g.fillRect(240 - w1, h1, w1, h2);

        // A zero-size opening cannot show anything, so drawing stops here.
        if ((w2 == 0) || (h2 == 0)) return;

        g.setClip(w1, h1, w2, h2);
      }
    }

    switch (state) {
    case 1:
      if (phase == 0) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        drawText(g, "vklqcitx zvuk?", null, 120, 160, 1, 1, false, false, 0L);

        drawText(g, "da", null, 1, 319, 0, 2, false, false, 0L);
        drawText(g, "net", null, 239, 319, 2, 2, false, false, 0L);
      } else {
        // The grey level ramps from 0 to 255 over 500 ms of phaseTimer, with negative times
        // clamped to 0. Phase 2 reverses the ramp to fade to black, and the logos are drawn only
        // while the grey is 170 or more.
        int t = (int)Math.max(0L, Math.min(500L, phaseTimer) * 255L / 500L);

        if (phase == 2) {
          t = 255 - t;
        }

        g.setColor(t << 16 | t << 8 | t);
        g.fillRect(0, 0, 320, 320);

        if (t >= 170) {
          g.drawImage(dceImage, 240 - dceImage.getWidth() >> 1, 320 - dceImage.getHeight() >> 1);

          g.drawImage(urlImage, 240 - urlImage.getWidth() >> 1, 320 - urlImage.getHeight() - 1);
        }
      }
      break;
    case 2:
      g.setColorRgb(0, 0, 0);
      g.fillRect(0, 0, 240, 320);

      g.drawImage(titleImage, titleX, titleY);

      g.drawImage(pupilsImage, offsetX + 172 + titleX, offsetY + 180 + titleY);

      // The bottom line m2 is the current label. In the volume and reset sub-states, the label
      // moves up to m1 and m2 shows the value. Arrows are hidden during the fades, sub-states 0
      // and 4.
      String m1 = null;
      String m2 = menuLabels[menuCursor];
      boolean navigation = true;

      switch (subState) {
      case 0:
        navigation = false; break;
      case 2:
        m1 = m2;
        m2 = new StringBuffer().append(volume).toString();

        break;
      case 3:
        m1 = m2;
        m2 = resetConfirmed ? "da" : "net";

        break;
      case 4:
        navigation = false;
      case 1:
      }

      drawText(g, m2, null, 120, 306, 1, 2, navigation, navigation, subTimer);

      if (m1 != null) {
        drawText(g, m1, null, 120, 291, 1, 2, subState == 1, subState == 1, subTimer);
      }

      break;
    case 3:
      // The select screen draws alone. Every other mode draws the playfield first, with or without
      // the score bar and soft-key marks, then its own overlay.
      switch (mode)
      {
      case 1:
        drawWorld(g);
        break;
      case 2:
        drawPlayfield(g, true, true);
        break;
      case 3:
        drawPlayfield(g, false, false);
        drawPause(g);
        break;
      case 4:
        drawPlayfield(g, false, false);
        break;
      case 5:
      {
        drawPlayfield(g, true, false);
        // 关卡完成的结果框
        if (!resultDone) {
          // The box is sized from its text. For example, 17 chars on 3 lines give 192 by 84 px,
          // centred on the 240 by 320 screen.
          int l = Math.max("proideno!".length(), resultText.length());
          int lines = 2;
          if (newBest) {
            l = Math.max(l, "lucwii rezulxtat!".length());
            lines++;
          }
          int boxW = (l + 2) * 10 + 2;
          int boxH = (lines + 2) * 14 + (lines - 1) * 7;
          int boxX = 240 - boxW >> 1;
          int boxY = 320 - boxH >> 1;

          g.setColor(0);
          g.fillRect(boxX - 1, boxY - 1, boxW + 2, boxH + 2);
          g.setColor(16746581);
          g.drawRect(boxX, boxY, boxW - 1, boxH - 1);

          // Places the first text line so that the block of 2 or 3 lines, 21 px apart, sits around
          // y 160.
          int y = 320 - (newBest ? 2 : 1) * 21 >> 1;
          drawText(g, "proideno!", null, 120, y, 1, 1, false, false, 0L);
          y += 21;
          drawText(g, resultText, null, 120, y, 1, 1, false, false, 0L);
          if ((newBest) && ((resultTimer & 0x200L) == 0L)) {
            y += 21;
            drawText(g, "lucwii rezulxtat!", null, 120, y, 1, 1, false, false, 0L);
          }
        }
        break;
      }
      case 6:
        drawPlayfield(g, true, false);
        drawNameEntry(g);
        break;
      }
      break;
    }
  }

  /**
   * With end set, unloads whichever resource groups still exist. The font is released in every
   * case.
   */
  public final void releaseResources(boolean end)
  {
    if (end) {
      if (titleGroup != null) {
        titleGroup.unload();
      }

      if (gameGroup != null) gameGroup.unload();
    }

    fontImage.release();
  }

  /**
   * Writes the settings record in the format initialize reads: an int volume, an int name length,
   * then the name chars. A volume of 0 is never stored, so muting keeps the last audible level for
   * the next start. Write errors are ignored.
   */
  private static final void saveSettings()
  {
    if (volume > 0) savedVolume = volume;

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(buffer);
    try
    {
      stream.writeInt(savedVolume);

      int c = savedName.length;
      stream.writeInt(c);
      for (int i = 0; i < c; i++) {
        stream.writeChar(savedName[i]);
      }

      saveRecord("nastroiki", buffer.toByteArray());
    } catch (Exception localException) {
    }
    System.gc();
  }

  /**
   * Maps a char to a 12 by 14 cell in a font grid 16 cells wide and draws that cell. Letters a to
   * z map to 33 to 58; for example 'a' gives 33, which is column 1, row 2, source (12, 28). The
   * three umlaut letters use cells 59 to 61, other chars use (c - ' ') & 0x3F, and cell 0 (a
   * space) draws nothing.
   */
  private static final void drawChar(ImageBuffer g, char c, int x, int y)
  {
    int ti;
    if ((c >= 'a') && (c <= 'z')) {
      ti = c - '@';
    } else {
      if (c == '\u00e4') ti = 59; else
      if (c == '\u00f6') ti = 60; else
      if (c == '\u00fc') ti = 61; else {
        ti = c - ' ' & 0x3F;
      }
    }
    if (ti == 0) return;

    g.drawRegion(fontImage, x, y, (ti & 0xF) * 12, (ti >> 4) * 14, 12, 14);
  }

  /**
   * Draws a String or a char array with a 10 px advance, anchored by alignX and alignY, with
   * optional '<' and '>' markers. For example, 5 chars centred on x 120 start at 120 - (51 >> 1) =
   * 95.
   */
  private static final void drawText(ImageBuffer g, String text, char[] chars, int x, int y, int alignX, int alignY, boolean leftArrow, boolean rightArrow, long blinkTimer)
  {
    int l = 0;

    if (text != null) {
      l = text.length();
    }

    if (chars != null) {
      l = chars.length;
    }

    // alignX picks horizontal anchor 0 left, 1 centre, 2 right. alignY does the same
    // vertically for the 14 px line height.
    int textX = x - ((l * 10 + 1) * alignX >> 1);
    int textY = y - (alignY * 14 >> 1);

    if (leftArrow | rightArrow) {
      // Arrows shift by one step every 256 ms of blinkTimer, giving the blink or bounce.
      int blink = (int)blinkTimer >> 8 & 0x1;

      // The left marker sits 20 or 25 px before the text and the right marker 10 or 15 px after
      // its end, switching with blink.
      int dx1 = textX - ((4 + blink) * 10 >> 1);
      int dx2 = textX + ((2 * l + 2 + blink) * 10 >> 1);

      if (leftArrow) {
        drawChar(g, '<', dx1, textY);
      }
      if (rightArrow) {
        drawChar(g, '>', dx2, textY);
      }
    }

    if (text != null) {
      for (int i = 0; i < l; i++) {
        drawChar(g, text.charAt(i), textX, textY);
        textX += 10;
      }
    }

    if (chars != null) {
      for (int i = 0; i < l; i++) {
        drawChar(g, chars[i], textX, textY);
        textX += 10;
      }
    }
  }

  /**
   * Prints number with exactly `digits` digits, including leading zeros, anchored like drawText.
   * It scales the value up to six places, then takes digits off the top by a multiply and a shift.
   * Example: 1234 with 4 digits becomes d = 123400, giving q = 1, then d = 234000 and q = 2, and
   * so on, printing 1234.
   */
  private static final void drawNumber(ImageBuffer g, int x, int y, int alignX, int alignY, int number, int digits)
  {
    int tx = x - ((digits * 10 + 1) * alignX >> 1);
    int ty = y - (alignY * 14 >> 1);

    // 定点乘法代替除以100000
    long r = 10995117L;
    long d = number;
    int places = 6;
    while (places > digits) { d *= 10L; places--; }

    // Values too large for six places show as nines. For example, 100000 with 4 digits scales to
    // 1000000, is clamped to 999999, and prints as 9999.
    if (d >= 1000000L) d = 999999L;
    while (places > 0) {
      // 10995117 is 2^40 / 100000 rounded up, so d * r >> 40 equals d / 100000 for the values
      // below one million used here.
      long q = d * r >> 40;
      d = (d - q * 100000L) * 10L;
      drawChar(g, (char)(int)(q + 48L), tx, ty);
      tx += 10;
      places--;
    }
  }

  /**
   * Enters state 2. It rebuilds the five menu entries and loads the title image, pupils and
   * looping music as one group. It also resets the pupil wobble to a first rest of 1500 ms and
   * centres the title image.
   */
  private static final void showMainMenu(boolean fromTutorial) {
    state = 2;

    fadeOutTimer = 0L;
    fadeInTimer = 0L;

    subState = 0;
    subTimer = 0L;

    menuCount = 0;
    menuLabels[(menuCount++)] = "igra"; menuActions[(menuCount - 1)] = 0;
    menuLabels[(menuCount++)] = "obucenie"; menuActions[(menuCount - 1)] = 1;
    menuLabels[(menuCount++)] = "gromkostx zvuka"; menuActions[(menuCount - 1)] = 2;
    menuLabels[(menuCount++)] = "sbros igry"; menuActions[(menuCount - 1)] = 3;
    menuLabels[(menuCount++)] = "vyhod"; menuActions[(menuCount - 1)] = 4;

    menuCursor = (fromTutorial ? 1 : 0);
    resetConfirmed = false;

    titleImage = new ImageBuffer("title.image", false);
    pupilsImage = new ImageBuffer("pupils.image", false);

    titleSound = new Sound("title.sound", 1);
    titleSound.setLooping(true);

    titleGroup = new SpriteGroup();
    titleGroup.addImage(titleImage);
    titleGroup.addImage(pupilsImage);
    titleGroup.addSound(titleSound);

    titleGroup.load(false);

    offsetX = 0;
    offsetY = 0;

    prevOffsetX = 0;
    prevOffsetY = 0;

    targetOffsetX = 0;
    targetOffsetY = 0;

    shakeTimer = 0;

    shakeDuration = 1500;
    shaking = false;

    titleX = (240 - titleImage.getWidth() >> 1);
    titleY = (320 - titleImage.getHeight() >> 1);

    resetKeys();
  }

  /**
   * Loads everything for one level set: 't' resources for the tutorial or 'g' for the main game.
   * Sounds are created only when volume is above 0, so every later play of them checks the volume.
   * It then reads the level index, restores progress, builds the player and tile map, and opens
   * the select screen.
   */
  private static final void startGame(boolean tutorial)
  {
    tutorialMode = tutorial;
    if (tutorialMode) {
      levelPrefix = "t";
      levelName = "obucenie";
    } else {
      levelPrefix = "g";
      levelName = "pe&era";
    }

    tilesetImage = new ImageBuffer("tileset.image", false);
    spritesImage = new ImageBuffer("sprites.image", false);

    if (volume > 0) {
      int sound = 100 * volume / 7;

      collectSound = new Sound("collect.sound", 2);
      collectSound.setVolume(sound);

      explodeSound = new Sound("explode.sound", 2);
      explodeSound.setVolume(sound);

      failSound = new Sound("fail.sound", 1);
      failSound.setVolume(sound);

      finishSound = new Sound("finish.sound", 1);
      finishSound.setVolume(sound);
    }

    gameGroup = new SpriteGroup();
    gameGroup.addImage(tilesetImage);
    gameGroup.addImage(spritesImage);

    if (volume > 0) {
      gameGroup.addSound(collectSound);
      gameGroup.addSound(explodeSound);
      gameGroup.addSound(failSound);
      gameGroup.addSound(finishSound);
    }

    gameGroup.load(false);

    // The index is an int count, then for each level an int title length, the title chars, an int
    // score value and 12 int details. Read errors are ignored.
    DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(new StringBuffer().append("/").append(levelPrefix).append("i").toString()));
    try
    {
      levelCount = stream.readInt();

      levelTitles = new char[levelCount][];
      levelScores = new int[levelCount];
      levelDetails = new int[levelCount][];
      for (int i = 0; i < levelCount; i++) {
        int l = stream.readInt();
        levelTitles[i] = new char[l];
        for (int j = 0; j < l; j++) {
          levelTitles[i][j] = stream.readChar();
        }
        levelScores[i] = stream.readInt();
        levelDetails[i] = new int[12];
        for (int j = 0; j < 12; j++) {
          levelDetails[i][j] = stream.readInt();
        }

      }

      stream.close();
    }
    catch (Exception localException)
    {
    }
    // Defaults for a new save. loadLevelData overwrites them when a record exists, and it writes
    // into the two arrays allocated below.
    skips = 3;

    levelIndex = 0;
    solvedCount = 0;
    unlocked = 0;

    savedNames = new char[levelCount][];
    bestScores = new int[levelCount];

    loadLevelData();

    player = new Player(2, 2);
    player.setAnimation(Tables.playerAnims[0], 1, 1);

    tileMap = new TileMap();
    tileMap.tileset = tilesetImage;
    tileMap.tileWidth = Tables.dimensions[0];
    tileMap.tileHeight = Tables.dimensions[1];
    // Tiles 45, 46, 48 and 50 alternate with tiles 96 to 99, at 500 to 650 ms per frame.
    tileMap.animatedTiles = new int[] { 45, 46, 48, 50 };
    tileMap.animationFrames = new int[][] { { 45, 96 }, { 46, 97 }, { 48, 98 }, { 50, 99 } };
    tileMap.animationTimes = new long[][] { { 500L, 500L }, { 550L, 550L }, { 600L, 600L }, { 650L, 650L } };
    tileMap.viewWidth = 240;
    tileMap.viewHeight = 320;
    tileMap.prepare(3);

    state = 3;

    beginRound(false);
  }

  private static final void loadLevelData() {
    // Progress record: skips, current level, solved count, unlocked count, then name and best
    // score for each of the first unlocked levels.
    byte[] data = loadRecord(new StringBuffer().append(levelPrefix).append("s").toString());
    if (data != null) {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
      try
      {
        skips = stream.readInt();
        levelIndex = stream.readInt();
        solvedCount = stream.readInt();
        unlocked = stream.readInt();
        // A name length of 0 is read back as a null name, the mark of a skipped level.
        for (int d = 0; d < unlocked; d++) {
          int l = stream.readInt();
          if (l > 0) {
            char[] name = new char[l];
            for (int i = 0; i < l; i++)
              name[i] = stream.readChar();
            savedNames[d] = name;
          } else {
            savedNames[d] = null;
          }
          bestScores[d] = stream.readInt();
        }

        stream.close();
      }
      catch (Exception localException)
      {
      }
    }
    System.gc();
  }

  /**
   * Mirrors loadLevelData, writing a null name as length 0. The record key is the set prefix plus
   * 's', such as "gs", the same keys the menu reset deletes.
   */
  private static final void saveLevelData() {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(buffer);
    try
    {
      stream.writeInt(skips);
      stream.writeInt(levelIndex);
      stream.writeInt(solvedCount);
      stream.writeInt(unlocked);
      for (int d = 0; d < unlocked; d++) {
        char[] name = savedNames[d];
        if (name != null) {
          int l = name.length;
          stream.writeInt(l);
          for (int i = 0; i < l; i++)
            stream.writeChar(name[i]);
        } else {
          stream.writeInt(0);
        }
        stream.writeInt(bestScores[d]);
      }

      byte[] data = buffer.toByteArray();
      saveRecord(new StringBuffer().append(levelPrefix).append("s").toString(), data);
    } catch (Exception localException) {  }
    System.gc();
  }

  /**
   * Returns to the select screen (mode 1) with fresh fade and key timers. With finale set, it also
   * scatters the 12 stars over the screen at speeds from 2 to 9.
   */
  private static final void beginRound(boolean finale) {
    fadeInTimer = 0L;
    fadeOutTimer = 0L;

    mode = 1;
    showFinale = finale;

    selectPhase = 0;

    elapsedTime = 0L;
    holdTimer = 0L;

    headerText = null;
    infoText1 = null;
    infoText2 = null;

    if (showFinale) {
      int s = 12;
      while (--s >= 0) {
        starX[s] = ((random() & 0x7FFFFFFF) % 240);
        starY[s] = ((random() & 0x7FFFFFFF) % 320 << 16);
        starSpeed[s] = ((random() & 0x7FFFFFFF & 0x7) + 2);
      }
    }

    updateLevelTexts();

    resetKeys();
  }

  /**
   * Draws the select screen over tile rows at the top and bottom. Normally it adds a panel with
   * the level name, the 12 detail counts beside their pictures, the record text, and one '>' per
   * remaining skip. On the finale it draws rising stars and a closing message instead.
   */
  private static final void drawWorld(ImageBuffer g)
  {
    int tx1 = 0 * Tables.dimensions[1];
    int ty1 = 13 * Tables.dimensions[1];

    int[] tx2 = { 2 * Tables.dimensions[1], 3 * Tables.dimensions[1] };
    int[] ty2 = { 13 * Tables.dimensions[1], 13 * Tables.dimensions[1] };

    int tx3 = 0 * Tables.dimensions[1];
    int ty3 = 20 * Tables.dimensions[1];

    // Enough tile columns to cover 240 px. For example, 20 px tiles give 239/20 + 1 = 12.
    int tiles = 239 / Tables.dimensions[0] + 1;

    for (int t = 0; t < tiles; t++) {
      g.drawRegion(tilesetImage, t * Tables.dimensions[0], 0, tx1, ty1, Tables.dimensions[0], Tables.dimensions[1]);

      g.drawRegion(tilesetImage, t * Tables.dimensions[0], 320 - (Tables.dimensions[1] << 1), tx2[(t & 0x1)], ty2[(t & 0x1)], Tables.dimensions[0], Tables.dimensions[1]);

      g.drawRegion(tilesetImage, t * Tables.dimensions[0], 320 - Tables.dimensions[1], tx3, ty3, Tables.dimensions[0], Tables.dimensions[1]);
    }

    if (!showFinale) {
      g.setColor(8969727);
      g.fillRect(0, Tables.dimensions[1], Tables.dimensions[0], 320 - Tables.dimensions[1] * 3);
      g.fillRect(240 - Tables.dimensions[0], Tables.dimensions[1], Tables.dimensions[0], 320 - Tables.dimensions[1] * 3);

      int boxY2 = 320 - Tables.dimensions[1];
      int boxX2 = 240 - Tables.dimensions[0];
      int boxH = Math.max(boxY2 - Tables.dimensions[1], Tables.extent + 98);

      int boxX1 = Tables.dimensions[0] >> 1;

      int boxY1 = Tables.dimensions[1] >> 1;

      g.setColor(4495803);
      g.fillRect(boxX1 - 1, boxY1 - 1, boxX2 + 2, boxH + 2);

      g.setColor(8969727);
      g.drawRect(boxX1, boxY1, boxX2 - 1, boxH - 1);

      int index = 0;
      int ty = boxY1 + (boxH - Tables.extent >> 1);
      for (int tl = 0; tl < 3; tl++) {
        int tx = 240 - Tables.totalSpan >> 1;
        for (int tc = 0; tc < 4; tc++) {
          // Icon index picks tileset column index & 3 and row index >> 2. When that row's
          // attributes have bit 0x1000000, the icon comes from the sprite sheet instead, using a
          // frame from startFrames.
          if ((Tables.tileAttributes[(index >> 2)][1] & 0x1000000) == 0) {
            g.drawRegion(tilesetImage, tx, ty, (index & 0x3) * Tables.dimensions[0], (index >> 2) * Tables.dimensions[1], Tables.dimensions[0], Tables.dimensions[1]);
          }
          else
          {
            int elem = Tables.startFrames[0][(1 + (index & 0x3))];

            g.drawRegion(spritesImage, tx, ty, Tables.frameX[elem], Tables.frameY[elem], Tables.frameWidth[elem], Tables.frameHeight[elem]);
          }

          // Each count is drawn with 2 digits, anchored right and bottom, next to its icon.
          drawNumber(g, tx + Tables.dimensions[0] + 6, ty + Tables.dimensions[1] + 7, 2, 2, levelDetails[levelIndex][index], 2);

          tx += Tables.width + Tables.halfWidth;
          index++;
        }
        ty += Tables.paddedHeight + 7;
      }

      int y = boxY1 + (boxH - Tables.extent >> 2);

      // The arrows match the moves update allows: left when above level 0, right only up to the
      // frontier level.
      boolean leftArrow = (selectPhase == 1) && (levelIndex > 0);
      boolean rightArrow = (selectPhase == 1) && (levelIndex < unlocked) && (levelIndex + 1 < levelCount);

      drawText(g, headerText, null, 120, y - 8, 1, 1, leftArrow, rightArrow, elapsedTime);

      drawText(g, null, levelTitles[levelIndex], 120, y + 8, 1, 1, false, false, 0L);

      y = boxY1 + boxH - (boxH - Tables.extent >> 2);

      drawText(g, infoText1, null, 120, y - 8, 1, 1, false, false, 0L);
      drawText(g, infoText2, null, 120, y + 8, 1, 1, false, false, 0L);

      // One '>' per remaining skip along the bottom-left corner, 10 px apart.
      int x = 1;
      int i = 0;
      while (i < skips) { drawChar(g, '>', x, 305); i++; x += 10;
      }
    }
    else {
      g.setColor(8969727);
      g.fillRect(0, Tables.dimensions[1], 240, 320 - Tables.dimensions[1] * 3);

      String s1 = null;
      String s2 = null;
      String s3 = null;
      if (tutorialMode) {
        s1 = "pozdravl\u00e4em!";
        s2 = "vy prowli";
        s3 = "obucenie!";
      } else {
        s1 = "pozdravl\u00e4em!";
        s2 = "vy pokinuli";

        s3 = "tainstvennye pe&ery!";
      }

      int l = Math.max(s1.length(), Math.max(s2.length(), s3.length()));
      int boxW = 10 * (2 + l);
      int boxX = 240 - boxW >> 1;

      // Stars are clipped to the area above the bottom tile row. Star 0 also draws frame 0 one
      // tile below itself.
      g.saveClip();
      g.clipRect(0, 0, 240, 320 - Tables.dimensions[1]);

      int s = 12;
      while (--s >= 0) {
        int x1 = starX[s];
        int y1 = (int)(starY[s] >> 16);

        int frame = 54 + (s & 0x3);
        g.drawRegion(spritesImage, x1 - (Tables.frameWidth[frame] >> 1), y1 - (Tables.frameHeight[frame] >> 1), Tables.frameX[frame], Tables.frameY[frame], Tables.frameWidth[frame], Tables.frameHeight[frame]);

        if (s == 0)
          g.drawRegion(spritesImage, x1 - (Tables.frameWidth[0] >> 1), y1 - (Tables.frameHeight[0] >> 1) + Tables.dimensions[1], Tables.frameX[0], Tables.frameY[0], Tables.frameWidth[0], Tables.frameHeight[0]);
      }
      g.restoreClip();

      g.setColor(4495803);
      g.fillRect(boxX - 1, 117, boxW + 2, 86);
      g.setColor(8969727);
      g.drawRect(boxX, 118, boxW - 1, 83);

      drawText(g, s1, null, 120, 143, 1, 1, false, false, 0L);
      drawText(g, s2, null, 120, 160, 1, 1, false, false, 0L);
      drawText(g, s3, null, 120, 177, 1, 1, false, false, 0L);
    }

    drawChar(g, '_', 227, 305);
  }

  /**
   * Builds the header as the set name plus the 1-based level number. Unlocked levels show the
   * saved name and best score, or a skipped notice when no name exists. The frontier level shows
   * an unsolved notice.
   */
  private static final void updateLevelTexts() {
    headerText = new StringBuffer().append(levelName).append(" ").append(levelIndex + 1).toString();
    if (levelIndex < unlocked) {
      char[] name = savedNames[levelIndex];

      if (name != null) {
        infoText1 = "ocki:";
        infoText2 = new StringBuffer().append(String.valueOf(name)).append(" ").append(bestScores[levelIndex]).toString();
      }
      else {
        infoText1 = "\u00fcta pe&era";
        infoText2 = "byla propu&ena.";
      }
    }
    else {
      infoText1 = "\u00fcta pe&era";
      infoText2 = "e&e ne proidena.";
    }
  }

  /**
   * One play frame: bonus countdown, animations, portal restores and input, then, when 350 ms have
   * gathered, one game step. A step settles finished moves, applies the falling rules from the
   * bottom up, moves chasers, runs player triggers and clears matched blocks. With input false, as
   * during the thrown-out fade, scrolling, the end check, soft keys and sounds are skipped.
   */
  private static final void updatePlay(long delta, boolean input) {
    fadeInTimer += delta;

    tileMap.updateAnimation(delta);

    if (bonusPoints > 0) {
      bonusTimer += delta;

      // The bonus drops one point per 250 ms and the remainder carries. For example, three 100 ms
      // frames give 300: one point drops and 50 ms carry over.
      while ((bonusPoints > 0) && (bonusTimer >= 250L)) {
        bonusTimer -= 250L;
        bonusPoints -= 1;
      }

    }

    collectedFlag = false;
    explodeFlag = false;

    updateSprites(delta);

    int px = player.cellX;
    int py = player.cellY;
    // A portal emptied by a teleport gets flag 4 back only once neither the player nor a top-layer
    // sprite is on it. The index steps back after a removal so no entry is skipped.
    for (int i = 0; i < restoreQueue.size(); i++)
    {
      Cell s = (Cell)restoreQueue.elementAt(i);

      int x = s.cellX;
      int y = s.cellY;

      if (((x != px) || (y != py)) && (cells[1][x][y] == emptySprite)) {
        s.flags |= 4;

        restoreQueue.removeElementAt(i);
        i--;
      }
    }
    int x2 = 0;
    int y2 = 0;
    int fire = 0;
    if (keyHeld(2))
      x2 = -1;
    else if (keyHeld(5))
      x2 = 1;
    if (keyHeld(1))
      y2 = -1;
    else if (keyHeld(6))
      y2 = 1;
    if (keyHeld(8)) {
      fire = 1;
    }

    // inputChanged is true only for axes and fire whose value differs from the last frame.
    player.inputChanged[0] = false;
    player.inputChanged[1] = false;
    player.inputChanged[2] = false;
    if (x2 != player.input[0]) {
      player.input[0] = x2;
      player.inputChanged[0] = true;
    }
    if (y2 != player.input[1]) {
      player.input[1] = y2;
      player.inputChanged[1] = true;
    }
    if (fire != player.input[2]) {
      player.input[2] = fire;
      player.inputChanged[2] = true;
    }

    // A step fires when 350 ms have gathered, and the excess carries. For example, 340 + 30 fires
    // a step and leaves 20.
    if ((animAccumulator += (int)delta) >= 350) {
      animAccumulator -= 350;

      animTick = true;
    }
    else {
      animTick = false;
    }

    // 每350毫秒执行一步
    if (animTick)
    {
      // Sprites that moved in the last step settle on their destination cell before the new step
      // reads the grid.
      for (int i = activeSprites.size() - 1; i >= 0; i--) {
        Sprite s = (Sprite)activeSprites.elementAt(i);
        if (s.moving) {
          s.cellX = s.fromX = s.toX;
          s.cellY = s.fromY = s.toY;
        }
      }
      int tx = player.targetCell(0);
      int ty = player.targetCell(1);

      // The scan starts at the bottom row, so a sprite moved down into a row already scanned is
      // not moved twice in one step. The cell the player is entering is skipped.
      for (int y = mapSize[1] - 1; y >= 0; y--) {
        for (int x = 0; x < mapSize[0]; x++) {
          Sprite s = cells[1][x][y];

          if (((tx != x) || (ty != y)) && ((s.attributes & 0x80000) != 0))
          {
            // 查找第一条条件满足的规则
            int[][][] rules = Tables.patternRules;
            // Rule r applies when cond[0] has the bit for this tile's row (tile >> 2) and every
            // (dx, dy, flags) triple after it names a cell inside the map that has all those
            // flags.
            int bit = 1 << (s.tile >> 2);
            int moveIndex = -1;
            for (int r = 0; r < rules.length; r++) {
              int[] cond = rules[r][1];
              if ((cond[0] & bit) != 0) {
                boolean failed = false;
                for (int k = 1; k < cond.length; k += 3) {
                  int cx = x + cond[k];
                  int cy = y + cond[k + 1];
                  if ((cx < 0) || (cy < 0) || (cx >= mapSize[0]) || (cy >= mapSize[1])) {
                    failed = true;
                    break;
                  }
                  if (!hasFlags(cx, cy, cond[k + 2], false)) {
                    failed = true;
                    break;
                  }
                }
                if (!failed) {
                  moveIndex = r;
                  break;
                }
              }
            }

            s.flags &= ~1;
            s.moving = false;

            // A match on rule 1, like no match at all, leaves the sprite where it is with its
            // moving flag cleared.
            if ((moveIndex != 1) && (moveIndex >= 0)) {
              int[] moves = Tables.patternRules[moveIndex][0];
              for (int m = 0; m < moves.length; m++) {
                switch (moves[m]) {
                case 1:
                  setCell(x, y, 1, emptySprite);
                  explode(s);
                  break;
                case 2:
                  moveCell(x, y, x, y + 1);
                  break;
                case 4:
                  moveCell(x, y, x - 1, y + 1);
                  break;
                case 8:
                  moveCell(x, y, x + 1, y + 1);
                  break;
                case 128:
                  // Move 128 reads a cell offset from the next two entries. A kind 12 sprite found
                  // there that is still listed is destroyed and its score added.
                  if (moves.length - m >= 3) {
                    int gx = x + moves[m + 1];
                    int gy = y + moves[m + 2];
                    Sprite goal = cells[1][gx][gy];
                    if ((goal.kind == 12) && (goals.contains(goal)) && (activeSprites.contains(goal))) {
                      goals.removeElement(goal);
                      explode(goal);
                      setCell(gx, gy, 1, emptySprite);
                      addScore(Tables.goalScores[goal.tile - 12]);
                    }
                    // Skips the two offset entries, so they are never read as moves.
                    m += 2;
                  }
                  break;
                case 256:
                {
                  // The sprite uses the portal beneath it, if active (flag 4), to jump to the next
                  // portal of the same colour, wrapping to the first. The target must be empty and
                  // active; it is then turned off until restoreQueue turns it back on.
                  Cell portal = cells[0][x][y];
                  if ((portal.kind == 40) && ((portal.flags & 4) != 0)) {
                    Vector vector = groupFor(portal.tile);
                    int next = vector.indexOf(portal) + 1;
                    if (next >= vector.size()) {
                      next = 0;
                    }
                    Cell target = (Cell)vector.elementAt(next);
                    int occupied = cells[1][target.cellX][target.cellY] != emptySprite ? 1 : 0;
                    int closed = (target.flags & 4) == 0 ? 1 : 0;
                    if ((occupied == 0) && (closed == 0)) {
                      int destX = target.cellX;
                      int destY = target.cellY;
                      Sprite mover = cells[1][x][y];
                      setCell(x, y, 1, emptySprite);
                      setCell(destX, destY, 1, mover);
                      mover.moveTo(destX, destY, true);
                      if (closed == 0) {
                        target.flags &= ~4;
                        restoreQueue.addElement(target);
                      }
                    }
                  }
                  break;
                }
                }
              }
            }
          }
        }
      }

      // A kind 12 sprite within goalRanges of the player on both axes chases; otherwise it
      // wanders. When chasing, its direction is set toward the player on the larger axis, and the
      // direction leading away from the player on the other axis is passed as the one to avoid.
      for (int i = goals.size() - 1; i >= 0; i--) {
        Sprite t = (Sprite)goals.elementAt(i);

        int prev = t.direction;

        int type = t.tile & 0x3;
        int range = Tables.goalRanges[type];

        int desired = 0;

        int dx = player.cellX - t.cellX;
        int dy = player.cellY - t.cellY;

        if ((Math.abs(dx) >= range) || (Math.abs(dy) >= range))
        {
          desired = 0;
        } else {
          if (Math.abs(dx) > Math.abs(dy)) {
            if (dy < 0) desired = 128; else if (dy >= 0) desired = 2;
            if (dx < 0) t.direction = 8; else if (dx > 0) t.direction = 32;
          } else {
            if (dy < 0) t.direction = 2; else if (dy > 0) t.direction = 128;
            if (dx < 0) desired = 32; else if (dx >= 0) desired = 8;
          }
        }

        int move;
        if (desired != 0) {
          // After 8 chase steps in a row, the sprite stays put for one step (16 means stay) and
          // the count restarts.
          if (t.waitCount < 8) { t.waitCount += 1;

            move = pickDirection(t, Tables.chaseRules[type], desired);
          } else {
            t.waitCount = 0;
            move = 16; }
        }
        else {
          t.waitCount = 0;

          move = pickDirection(t, Tables.wanderRules[type], desired);
        }

        // 2 moves up, 128 down, 8 left and 32 right. 16 or any other value stays in place.
        switch (move) {
        case 2:
          moveCell(t.cellX, t.cellY, t.cellX, t.cellY - 1);
          break;
        case 128:
          moveCell(t.cellX, t.cellY, t.cellX, t.cellY + 1);
          break;
        case 8:
          moveCell(t.cellX, t.cellY, t.cellX - 1, t.cellY);
          break;
        case 32:
          moveCell(t.cellX, t.cellY, t.cellX + 1, t.cellY);
        }

        // A type 2 sprite changes its animation only when its horizontal direction changes.
        if ((type == 2) && (move != prev))
        {
          if (move == 8) {
            t.setAnimation(Tables.goalAnims[2], 1, 1);
          } else if (move == 32) {
            t.setAnimation(Tables.goalAnims[3], 1, 1);
          }
        }
        t.direction = move;
      }

      // Triggers run only on a step, and only in normal play.
      if (input) {
        processTriggers(-1);
      }

      linkBlocks();
      player.finishStep(false);
    }

    player.move(delta);
    // The player's animation runs at three quarters speed during play.
    player.animate(delta * 3L >> 2);

    if (input)
    {
      updateScrolling(delta);

      // Counts top sprites with a tile below 12. When none are left, convertSpawnPoints decides
      // whether the level ends.
      int count = 0;
      for (int i = activeSprites.size() - 1; i >= 0; i--) {
        Sprite t = (Sprite)activeSprites.elementAt(i);
        int type = t.tile;
        if (type < 12) {
          count++;
        }
      }

      if ((count == 0) && (convertSpawnPoints())) {
        enterResults();

        return;
      }

      // Soft keys work only after the 750 ms fade-in: key 0 pauses and key 1 gives up through
      // startPlayerExit.
      if (fadeInTimer >= 750L) {
        if (softKeyPressed(0)) {
          pauseBlink = 0L;
          mode = 3;
        }

        if (softKeyPressed(1)) startPlayerExit();

      }

    }

    // At most one effect sound plays per frame, and a collect wins over an explosion.
    if ((input) && (volume > 0)) {
      if (collectedFlag) {
        collectSound.play(0);
      } else { if (explodeFlag) {
          explodeSound.play(0);
        }
      }
    }
    clearPressed();
  }

  /**
   * Copies the shown tiles into the map, redraws the changed buffer cells, and blits the ring
   * buffer in four parts. It then draws moving and kind 12 sprites, portals, effects, the player,
   * and the score bar. Lists are drawn in reverse order, so earlier entries end up on top.
   */
  private static final void drawPlayfield(ImageBuffer g, boolean showScores, boolean showSoftKeys)
  {
    for (int x = mapSize[0] - 1; x >= 0; x--) {
      for (int y = mapSize[1] - 1; y >= 0; y--) {
        Sprite s = cells[1][x][y];

        // A cell shows its top tile only while the top sprite is still. Moving and kind 12 sprites
        // are drawn separately, so their cell shows the ground tile.
        if ((s == emptySprite) || (s.moving) || (s.kind == 12))
          s = cells[0][x][y];
        if (tileIds[x][y] != s.tile)
        {
          int tile = s.tile;
          if (tileMap.tiles[x][y] != tile) {
            tileMap.tiles[x][y] = tile;

            // The buffer holds columns by rows tiles and wraps around, so map cell (x, y) is
            // stored at (x % columns, y % rows).
            tileMap.dirty[(x % tileMap.columns)][(y % tileMap.rows)] = true; tileMap.anyDirty = true;
          }
        }
      }
    }
    int viewX = viewOffset[0] >> 16;
    int viewY = viewOffset[1] >> 16;

    tileMap.scrollTo(viewX, viewY);

    TileMap tm = tileMap;

    // 重绘缓冲区中变化的图块
    if (tm.anyDirty) {
      int rows = tm.rows;
      for (int row = 0; row < rows; row++) {
        int my = tm.originY + row;
        // Rows before wrapY belong to the next lap of the ring, one full buffer height further
        // down the map. Columns work the same way with wrapX.
        if (row < tm.wrapY) {
          my += tm.rows;
        }
        int cols = tm.columns;
        for (int col = 0; col < cols; col++) {
          if (tm.dirty[col][row]) {
            tm.dirty[col][row] = false;
            boolean outside = false;
            if ((my < 0) || (my >= tm.mapHeight)) {
              outside = true;
            }
            int mx = tm.originX + col;
            if (col < tm.wrapX) {
              mx += tm.columns;
            }
            if ((mx < 0) || (mx >= tm.mapWidth)) {
              outside = true;
            }
            // Cells outside the map are filled with a solid colour.
            if (outside) {
              tm.buffer.setColor(16776960);
              tm.buffer.fillRect(col * tm.tileWidth, row * tm.tileHeight, tm.tileWidth, tm.tileHeight);
            } else {
              int tile = tm.tiles[mx][my];
              if (tm.animatedTiles != null) {
                tile = tm.frameMapping[tile];
              }
              tm.buffer.drawRegionAnchored(tm.tileset, col * tm.tileWidth, row * tm.tileHeight, 0, tm.tileSourceX[tile], tm.tileSourceY[tile], tm.tileWidth, tm.tileHeight);
            }
          }
        }
      }
      tm.anyDirty = false;
    }

    // 缓冲区按环形偏移分四块绘制
    int sx = tm.columns * tm.tileWidth;
    int sy = tm.rows * tm.tileHeight;
    int sw = tm.wrapX * tm.tileWidth;
    int sh = tm.wrapY * tm.tileHeight;
    int dx1 = 0 - tm.scrollX;
    int dx2 = dx1 + sx - sw;
    int dy = 0 - tm.scrollY;
    int dy2 = dy + sy - sh;
    int restWidth = sx - sw;
    int restHeight = sy - sh;

    g.drawRegion(tm.buffer, dx1, dy, sw, sh, restWidth, restHeight);

    g.drawRegion(tm.buffer, dx2, dy, 0, sh, sw, restHeight);

    g.drawRegion(tm.buffer, dx1, dy2, sw, 0, restWidth, sh);

    g.drawRegion(tm.buffer, dx2, dy2, 0, 0, sw, sh);
    for (int i = activeSprites.size() - 1; i >= 0; i--) {
      Sprite s = (Sprite)activeSprites.elementAt(i);
      if ((s.moving) || (s.kind == 12))
        drawSprite(g, s, viewX, viewY);
    }
    for (int p = 3; p >= 0; p--) {
      for (int i = portals[p].size() - 1; i >= 0; i--)
        drawSprite(g, (Sprite)portals[p].elementAt(i), viewX, viewY);
    }
    for (int i = effects.size() - 1; i >= 0; i--) {
      Cell t = (Cell)effects.elementAt(i);

      int frame = t.frame;
      g.drawRegion(spritesImage, (t.pixelX >> 16) - Tables.frameDx[frame] - viewX, (t.pixelY >> 16) - Tables.frameDy[frame] - viewY, Tables.frameX[frame], Tables.frameY[frame], Tables.frameWidth[frame], Tables.frameHeight[frame]);
    }

    int frame = player.frame;
    g.drawRegion(spritesImage, (player.position[0] >> 16) + player.drawOffsetX - Tables.frameDx[frame] - viewX, (player.position[1] >> 16) + player.drawOffsetY - Tables.frameDy[frame] - viewY, Tables.frameX[frame], Tables.frameY[frame], Tables.frameWidth[frame], Tables.frameHeight[frame]);

    g.setColor(0);

    if (showSoftKeys) {
      drawChar(g, '^', 1, 305);
      drawChar(g, '_', 227, 305);
    }

    if (showScores)
    {
      drawChar(g, '#', 1, 1);
      drawChar(g, '$', 13, 1);
      // The score widens to 5 digits above 9999, while the bonus always shows 4.
      drawNumber(g, 16, 1, 0, 0, score, score > 9999 ? 5 : 4);

      drawChar(g, '(', 183, 1);
      drawChar(g, ')', 195, 1);
      drawNumber(g, 198, 1, 0, 0, bonusPoints, 4);
    }
  }

  /**
   * Shows the pause label and a marker at the middle of each edge. edgeDirections gives the x sign
   * at d and the y sign at d + 1, so four markers read five entries.
   */
  private static final void drawPause(ImageBuffer g) {
    drawText(g, "pauza", null, 120, 160, 1, 1, false, false, 0L);

    // Markers at the middle of each edge pulse between 3/4 and 1/2 tile size every 256 ms.
    int s = (pauseBlink & 0x100) == 0L ? 3 : 2;

    int w = Tables.dimensions[0] * s >> 2;
    int h = Tables.dimensions[1] * s >> 2;

    for (int d = 0; d < 4; d++) {
      // 120 plus or minus (120 - w) puts the marker's anchor w px in from the edge.
      int x = 120 + Tables.edgeDirections[d] * (120 - w);
      int y = 160 + Tables.edgeDirections[(d + 1)] * (160 - h);

      int index = Tables.arrowFrames[d] + 95;

      g.drawRegion(spritesImage, x - Tables.frameDx[index], y - Tables.frameDy[index], Tables.frameX[index], Tables.frameY[index], Tables.frameWidth[index], Tables.frameHeight[index]);
    }
  }

  /**
   * Gives up the level: plays the fail sound, stops the player, and throws it with velocityX 2 and
   * velocityY -4 in scaledDimensions units. fadeOutTimer starts at -1000, so about 1000 ms pass
   * before the fade shows. updateResults then runs mode 4.
   */
  private static final void startPlayerExit()
  {
    // Returns early if the player is already thrown off (mode 4).
    if (mode == 4) return;

    if (volume > 0) failSound.play(0);

    player.motion[0] = 0;
    player.motion[2] = 0;

    player.velocityX = (2 * Tables.scaledDimensions[0]);
    player.velocityY = (-4 * Tables.scaledDimensions[1]);

    // screenSize[0] << 15 is half the screen width in 16.16, so a player right of centre is thrown
    // left.
    if (player.position[0] - viewOffset[0] > screenSize[0] << 15)
      player.velocityX = (-player.velocityX);
    player.active = false;
    player.setAnimation(Tables.playerAnims[20], 1, 1);
    player.falling = true;

    fadeOutTimer = -1000L;
    mode = 4;

    resetKeys();
  }

  /**
   * Keeps the world running without input until the fade ends. It then drops the level and returns
   * to selection without saving anything.
   */
  private static final void updateResults(long delta) {
    if (fadeOutTimer < 1000L) {
      fadeOutTimer += delta;

      updatePlay(delta, false);
    }
    else {
      clearLevel();

      beginRound(false);
    }
  }

  /**
   * Level finished: the total is score plus the remaining bonus. It counts as a best when the
   * level has no saved name or the total beats the stored score. The player is halted and mode 5
   * shows the result box.
   */
  public static final void enterResults() {
    if (volume > 0) finishSound.play(0);

    int total = score + bonusPoints;

    resultText = new StringBuffer("ocki:").append(total).toString();
    newBest = (savedNames[levelIndex] == null) || (total > bestScores[levelIndex]);

    resultTimer = 0L;
    resultDone = false;

    mode = 5;

    player.actions[2] = 4;
    player.active = true;
    player.halt();

    resetKeys();
  }

  /**
   * Result box: confirm opens name entry when the run is a best; otherwise it closes the box and
   * fades out without saving. A level without a saved name always counts as a best, so every first
   * solve goes through name entry.
   */
  private static final void updateNameEntry(long delta) {
    updateSprites(delta);
    tileMap.updateAnimation(delta);
    player.animate(delta);

    resultTimer += delta;

    if (resultDone) {
      if (fadeOutTimer < 1000L) {
        fadeOutTimer += delta;

        clearPressed();
        return;
      }
      clearLevel();

      beginRound(false);
      return;
    }
    if (keyPressed(8)) {
      if (newBest)
      {
        // Fills the buffer with the last name used, padding the rest with spaces.
        int i = 0;
        while (i < 10) { nameBuffer[i] = ' '; i++; }

        int l = savedName.length;
        System.arraycopy(savedName, 0, nameBuffer, 0, l);
        nameLength = l;

        alphabetIndex = 0;

        nameTimer = 0L;
        nameConfirmed = false;

        nameHoldTimer = 0L;
        nameChanged = false;

        slotEmpty = (savedNames[levelIndex] == null);
        returnsSkip = (slotEmpty) && (levelIndex < unlocked);

        mode = 6;
        clearPressed();
        return;
      }
      resultDone = true;
    }

    clearPressed();
  }

  /**
   * Name entry: keys 2 and 5 scroll the alphabet with the same 500/75 ms repeat as the select
   * screen, and confirm appends, deletes or finishes. After the fade, it stores the name and total
   * for this level and advances progress.
   */
  private static final void updateNameInput(long delta) {
    updateSprites(delta);
    tileMap.updateAnimation(delta);
    player.animate(delta);

    nameTimer += delta;

    if (nameConfirmed) {
      if (fadeOutTimer < 1000L) {
        fadeOutTimer += delta;

        clearPressed();
        return;
      }
      clearLevel();

      // Only an edited name replaces the default name kept in settings.
      if (nameChanged) {
        savedName = new char[nameLength];
        System.arraycopy(nameBuffer, 0, savedName, 0, nameLength);
        saveSettings();
      }

      savedNames[levelIndex] = new char[nameLength];
      System.arraycopy(nameBuffer, 0, savedNames[levelIndex], 0, nameLength);
      bestScores[levelIndex] = score + bonusPoints;

      // Solving a level that a skip had opened gives the skip back.
      if (returnsSkip) {
        skips++;
      }

      // Beating the frontier level opens the next one and moves the cursor there, unless it was
      // the last level; in that case unlocked reaches levelCount.
      if (levelIndex == unlocked) {
        unlocked++;
        if (levelIndex + 1 < levelCount) {
          levelIndex++;
        }
      }

      boolean finale = false;
      // solvedCount grows only on a first solve. When it reaches levelCount, the finale shows and
      // selection restarts at level 0.
      if ((slotEmpty) && (++solvedCount == levelCount)) {
        levelIndex = 0;
        finale = true;
      }

      saveLevelData();

      beginRound(finale);
      return;
    }

    boolean leftPressed = keyPressed(2);
    boolean rightPressed = keyPressed(5);
    boolean leftHeld = keyHeld(2);
    boolean rightHeld = keyHeld(5);

    if (leftHeld | rightHeld) {
      nameHoldTimer += delta;
      if (nameHoldTimer >= 500L) {
        leftPressed |= leftHeld;
        rightPressed |= rightHeld;

        nameHoldTimer = 425L;
      }
    }
    else {
      nameHoldTimer = 0L;
    }

    if ((leftPressed) && (--alphabetIndex < 0)) {
      alphabetIndex = alphabetLength - 1;
    }
    if ((rightPressed) && (++alphabetIndex == alphabetLength)) {
      alphabetIndex = 0;
    }

    if (keyPressed(8)) {
      // Index 0 finishes, but only with at least one char. The last index deletes, and any other
      // index appends, up to 10 chars.
      if (alphabetIndex == 0) {
        if (nameLength > 0) {
          nameConfirmed = true;
        }
      } else if (alphabetIndex == alphabetLength - 1) {
        if (nameLength > 0) {
          nameLength--;
          nameChanged = true;
        }
      } else if (nameLength < 10) {
        nameBuffer[nameLength] = alphabet[alphabetIndex];
        nameLength++;
        nameChanged = true;
      }
    }

    clearPressed();
  }

  /**
   * Draws the prompt and the name so far, with a '@' cursor that blinks every 512 ms. Below it is
   * a 9-symbol strip of the alphabet centred on the current symbol, which sits inside the frame at
   * x 112.
   */
  private static final void drawNameEntry(ImageBuffer g) {
    if (!nameConfirmed) {
      // The prompt has 17 chars, so the box is sized for 20: (20 + 2) * 10 + 2 = 222 px.
      int l = Math.max("vvedite vawe im\u00e4.".length(), 20);

      int boxW = (l + 2) * 10 + 2;
      int boxX = 240 - boxW >> 1;

      g.setColor(0);
      g.fillRect(boxX - 1, 117, boxW + 2, 86);
      g.setColor(16746581);
      g.drawRect(boxX, 118, boxW - 1, 83);

      drawText(g, "vvedite vawe im\u00e4.", null, 120, 132, 1, 0, false, false, 0L);

      // Centres n chars of 10 px. For example, 3 chars start at (230 - 30) >> 1 = 100.
      int x = 230 - nameLength * 10 >> 1;
      for (int i = 0; i < nameLength; i++) {
        drawChar(g, nameBuffer[i], x, 153);
        x += 10;
      }
      if ((nameLength < 10) && ((nameTimer & 0x200) == 0L)) {
        drawChar(g, '@', x, 153);
      }
      // Fifteen spaces draw nothing themselves but place the blinking '<' and '>' around the
      // strip. The text starts at 45, so the markers sit at 20 or 25 and at 205 or 210.
      drawText(g, "               ", null, 120, 174, 1, 0, true, true, nameTimer);

      int x1 = 42;

      // The strip starts 4 symbols before the current one, wrapping around, so the current symbol
      // is the fifth, drawn at 42 + 4 * 18 = 114.
      int ic = alphabetIndex - 4;
      if (ic < 0) ic += alphabetLength;

      for (int i = 0; i < 9; i++) {
        drawChar(g, alphabet[ic], x1, 174);

        ic++; if (ic == alphabetLength) ic = 0;
        x1 += 18;
      }

      g.setColor(16746581);
      g.drawRect(112, 172, 15, 17);
    }
  }

  /**
   * Reads the map resource named by the prefix plus the index, such as "/g3": an int width, an int
   * height, then one byte per cell, row by row. Tiles with attribute 0x80000 become top-layer
   * sprites of their own. Other tiles use the shared ground sprite, except switch doors, portals
   * and tile 49, which get their own objects and are listed by colour. Portals start active, with
   * flag 4 set.
   */
  private static final void loadLevel() {
    int startX = 0;
    int startY = 0;
    try
    {
      DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(new StringBuffer().append("/").append(levelPrefix).append(levelIndex).toString()));
      mapSize[0] = stream.readInt();
      mapSize[1] = stream.readInt();
      cells = new Sprite[2][mapSize[0]][mapSize[1]];
      tileIds = new int[mapSize[0]][mapSize[1]];
      for (int y = 0; y < mapSize[1]; y++) {
        for (int x = 0; x < mapSize[0]; x++) {
          short tile = (short)stream.readByte();
          Sprite ground = floorSprite;
          Sprite top = emptySprite;
          // 96 为玩家起点
          if (tile == 96) {
            startX = x;
            startY = y;
            // The start cell is stored as tile 44, the tile of floorSprite.
            tile = 44;
          } else if (hasAttribute(tile, 524288)) {
            top = new Sprite(tile, x, y);
            activeSprites.addElement(top);
            if (top.kind == 12) {
              int color = top.tile & 3;
              top.setAnimation(Tables.goalAnims[Tables.goalAnimIndex[color]], 1, 1);
              goals.addElement(top);
              top.direction = 16;
            }
          } else {
            // A tile below 24, or one whose attribute row does not match, ends the load at once,
            // before the player is reset and placed.
            if (tile < 24) {
              return;
            }
            if ((tile & 0xFC) != Tables.tileAttributes[tile >> 2][0]) {
              return;
            }
            ground = sprites[tile - 24];
            int color = tile & 3;
            switch (ground.kind) {
            case 32:
              ground = new Sprite(tile, x, y);
              objectSwitchDoors[color].addElement(ground);
              break;
            case 36:
              ground = new Sprite(tile, x, y);
              groundSwitchDoors[color].addElement(ground);
              break;
            case 40:
              (ground = new Sprite(tile, x, y)).setAnimation(Tables.portalAnims[color], 1, 1);
              portals[color].addElement(ground);
              ground.flags |= 4;
              break;
            }
            if (tile == 49) {
              ground = new Sprite(tile, x, y);
              spawnPoints.addElement(ground);
            }
          }
          cells[0][x][y] = ground;
          cells[1][x][y] = top;
          tileIds[x][y] = tile;
        }
      }
      stream.close();
    }
    catch (Exception localException)
    {
    }
    player.reset();
    player.placeAt(startX, startY);
  }

  /**
   * Empties every per-level list and drops the grids. loadLevel only appends to these lists, so
   * this must run between levels.
   */
  private static final void clearLevel() {
    activeSprites.removeAllElements();
    goals.removeAllElements();
    effects.removeAllElements();
    restoreQueue.removeAllElements();
    spawnPoints.removeAllElements();
    objectSwitchDoors[0].removeAllElements();
    objectSwitchDoors[1].removeAllElements();
    objectSwitchDoors[2].removeAllElements();
    objectSwitchDoors[3].removeAllElements();
    groundSwitchDoors[0].removeAllElements();
    groundSwitchDoors[1].removeAllElements();
    groundSwitchDoors[2].removeAllElements();
    groundSwitchDoors[3].removeAllElements();
    portals[0].removeAllElements();
    portals[1].removeAllElements();
    portals[2].removeAllElements();
    portals[3].removeAllElements();
    cells = null;
    tileIds = null;
    tileMap.tiles = null;
    System.gc();
  }

  /**
   * Advances the animations of goals, portals and effects. Effects whose animation is gone or has
   * no plays remaining are removed, iterating backward so removals do not skip entries.
   */
  private static final void updateSprites(long delta) {
    for (int i = goals.size() - 1; i >= 0; i--) {
      Sprite t = (Sprite)goals.elementAt(i);

      t.animate(delta);
    }

    for (int p = 3; p >= 0; p--) {
      for (int i = portals[p].size() - 1; i >= 0; i--) {
        Sprite t = (Sprite)portals[p].elementAt(i);

        t.animate(delta);
      }
    }
    int i = effects.size();
    while (--i >= 0) {
      Cell t = (Cell)effects.elementAt(i);

      t.animate(delta);

      boolean alive = (t.animation != null) && (t.animation.remaining != 0);
      if (!alive) {
        effects.removeElementAt(i);
      }
    }
  }

  /**
   * Draws a sprite at its pixel position. Sprites without attribute 0x1000000 are drawn from the
   * tileset cell given by their tile number; the rest use a sprite-sheet frame shifted by frameDx
   * and frameDy.
   */
  private static final void drawSprite(ImageBuffer g, Sprite s, int viewX, int viewY) {
    int step = animAccumulator;
    // 移动中的精灵在两格之间插值
    if (((s.attributes & 0x80000) != 0) && (s.moving)) {
      // 187 is about 65536 / 350, so step * 187 is the finished share of the 350 ms step in 16.16.
      // For example, halfway at 175 ms it gives 32725, about half a cell.
      s.pixelX = ((s.fromX << 16) + step * (s.toX - s.fromX) * 187) * Tables.dimensions[0];
      s.pixelY = ((s.fromY << 16) + step * (s.toY - s.fromY) * 187) * Tables.dimensions[1];
    }
    if ((s.attributes & 0x1000000) == 0) {
      g.drawRegion(tilesetImage, (s.pixelX >> 16) - viewX, (s.pixelY >> 16) - viewY, (s.tile & 3) * Tables.dimensions[0], (s.tile >> 2) * Tables.dimensions[1], Tables.dimensions[0], Tables.dimensions[1]);
      return;
    }
    int frame = s.frame;
    g.drawRegion(spritesImage, (s.pixelX >> 16) - Tables.frameDx[frame] - viewX, (s.pixelY >> 16) - Tables.frameDy[frame] - viewY, Tables.frameX[frame], Tables.frameY[frame], Tables.frameWidth[frame], Tables.frameHeight[frame]);
  }

  /**
   * Only replaces the reference in the grid; lists such as activeSprites are not touched.
   */
  public static final void setCell(int x, int y, int layer, Sprite s) {
    cells[layer][x][y] = s;
  }

  // 相邻的同类方块相互消除
  private static final void linkBlocks() {
    // Scanning from the bottom-right, a still tile below 12 that matches a still left or upper
    // neighbour marks that neighbour with flag 2 and is removed. The marked neighbour is reached
    // later and removed because of its flag. Two equal blocks side by side therefore both go,
    // scoring 50 each.
    for (int y = mapSize[1] - 1; y >= 0; y--) {
      for (int x = mapSize[0] - 1; x >= 0; x--) {
        Sprite s = cells[1][x][y];
        int tile = s.tile;
        int flags = s.flags;
        if ((tile <= 11) && (!s.moving)) {
          boolean linked = (flags & 2) != 0;
          if (x > 0) {
            Sprite left = cells[1][x - 1][y];
            if ((tile == left.tile) && (!left.moving)) {
              linked = true;
              left.setFlag(2, true);
            }
          }
          if (y > 0) {
            Sprite above = cells[1][x][y - 1];
            if ((tile == above.tile) && (!above.moving)) {
              linked = true;
              above.setFlag(2, true);
            }
          }
          if (linked) {
            removeCell(x, y, 1);
            addScore(50);
          }
        }
      }
    }
  }

  /**
   * Moves the top-layer reference and starts the sprite's move. Both cells must lie inside the
   * map.
   */
  public static final void moveCell(int fromX, int fromY, int toX, int toY) {
    Sprite s = cells[1][fromX][fromY];
    setCell(fromX, fromY, 1, emptySprite);
    setCell(toX, toY, 1, s);
    s.moveTo(toX, toY, false);
  }

  /**
   * A ground cell goes back to the shared floor with no effect. A top cell explodes first, which
   * also drops it from activeSprites.
   */
  private static final void removeCell(int x, int y, int layer) {
    if (layer == 0) {
      setCell(x, y, layer, floorSprite);
      return;
    }
    explode(cells[layer][x][y]);
    setCell(x, y, layer, emptySprite);
  }

  /**
   * Tells whether some player rule allows a move on axis 0 or 1 in direction -1 to 1. The mask
   * gets bit 32 unless blocks are ignored, and bit 0x10 on a step frame. With both off the mask is
   * 0, no rule passes findRule, and the answer is false. After each match that has the wrong
   * direction, the search resumes at the next rule.
   */
  public static final boolean canMove(int axis, int direction, boolean ignoreBlocks) {
    int mask = 0;
    if ((axis >= 0) && (axis <= 1) && (direction >= -1) && (direction <= 1)) {
      if (!ignoreBlocks) {
        mask = 32;
      }
      if (animTick) {
        mask |= 0x10;
      }
      int rule = -1;
      do {
        if (((rule = findRule(96, player.targetCell(0), player.targetCell(1), Tables.playerRules, rule + 1, mask, true)) >= 0) && (Tables.playerRules[rule][1][axis + 1] == direction)) {
          return true;
        }
      } while (rule != -1);
      return false;
    }
    return false;
  }

  /**
   * Runs the player rules for the cell being entered, after clearing bits 0x30 from mask: -1
   * allows every other action and 64 allows only rules carrying bit 64. Action 64 throws the
   * player out and ends the search. Action 256 applies the top object, then the ground object, on
   * that cell. The search resumes after each match until findRule returns -1.
   */
  public static final void processTriggers(int mask) {
    int rule = -1;
    int flags = ~0x30 & mask;
    do {
      if ((rule = findRule(96, player.targetCell(0), player.targetCell(1), Tables.playerRules, rule + 1, flags, true)) >= 0) {
        switch (Tables.playerRules[rule][1][0]) {
        case 64:
          startPlayerExit();
          rule = -1;
          break;
        case 256:
          for (int layer = 1; layer >= 0; layer--) {
            int cx = player.targetCell(0);
            int cy = player.targetCell(1);
            Cell c = cells[layer][cx][cy];
            if ((c.attributes & 0x100000) != 0) {
              // 开关消灭同色的对象
              if (c.kind == 20) {
                // A kind 20 switch destroys every object switch door of its colour, and a kind 24
                // switch every ground switch door of its colour.
                Vector vector = groupFor(0x20 | c.tile & 3);
                while (vector.size() > 0) {
                  Sprite s = (Sprite)vector.lastElement();
                  removeCell(s.cellX, s.cellY, 0);
                  explode(s);
                  vector.removeElementAt(vector.size() - 1);
                }
              } else if (c.kind == 24) {
                Vector vector = groupFor(0x24 | c.tile & 3);
                while (vector.size() > 0) {
                  Sprite s = (Sprite)vector.lastElement();
                  removeCell(s.cellX, s.cellY, 0);
                  explode(s);
                  vector.removeElementAt(vector.size() - 1);
                }
              }
              // 传送到同色的下一个传送门
              if ((c.kind == 40) && ((c.flags & 4) != 0)) {
                Vector vector = groupFor(c.tile);
                int next = vector.indexOf(c) + 1;
                if (next >= vector.size()) {
                  next = 0;
                }
                Cell target = (Cell)vector.elementAt(next);
                Cell occupant;
                int blocked;
                // If the target portal is taken, the occupant is pushed aside when its attributes
                // allow it. Attribute 0x800 tries left, then right; attribute 0x1000 tries down,
                // then up. The destination cell must have flag 8192.
                if ((blocked = (occupant = cells[1][target.cellX][target.cellY]) != emptySprite ? 1 : 0) != 0) {
                  if ((occupant.attributes & 0x800) != 0) {
                    if (hasFlags(occupant.cellX - 1, occupant.cellY, 8192, false)) {
                      moveCell(occupant.cellX, occupant.cellY, occupant.cellX - 1, occupant.cellY);
                      blocked = 0;
                    } else if (hasFlags(occupant.cellX + 1, occupant.cellY, 8192, false)) {
                      moveCell(occupant.cellX, occupant.cellY, occupant.cellX + 1, occupant.cellY);
                      blocked = 0;
                    }
                  }
                  if ((blocked != 0) && ((occupant.attributes & 0x1000) != 0)) {
                    if (hasFlags(occupant.cellX, occupant.cellY + 1, 8192, false)) {
                      moveCell(occupant.cellX, occupant.cellY, occupant.cellX, occupant.cellY + 1);
                      blocked = 0;
                    } else if (hasFlags(occupant.cellX, occupant.cellY - 1, 8192, false)) {
                      moveCell(occupant.cellX, occupant.cellY, occupant.cellX, occupant.cellY - 1);
                      blocked = 0;
                    }
                  }
                }
                // The player lands on the target portal, which stays off until restoreQueue turns
                // it back on after the player leaves.
                if (blocked == 0) {
                  player.placeAt(target.cellX, target.cellY);
                  if ((target.flags & 4) != 0) {
                    target.flags &= ~4;
                    restoreQueue.addElement(target);
                  }
                }
              }
              if (c.kind == 28) {
                addScore(Tables.itemScores[c.tile - 28]);
                collectedFlag = true;
              }
              // Switches and items are used up: they are removed from their layer and from
              // activeSprites.
              if ((c.kind == 20) || (c.kind == 24) || (c.kind == 28)) {
                if (layer == 0) {
                  setCell(cx, cy, 0, floorSprite);
                  activeSprites.removeElement(c);
                } else {
                  setCell(cx, cy, layer, emptySprite);
                  activeSprites.removeElement(c);
                }
              }
            }
          }
          break;
        }
      }
    } while (rule != -1);
  }

  /**
   * Returns the list for a tile's kind (tile & ~3) and colour (tile & 3), or null for kinds that
   * have no list.
   */
  private static final Vector groupFor(int tile) {
    int color = tile & 3;
    switch (tile & ~3) {
    case 12:
      return goals;
    case 32:
      return objectSwitchDoors[color];
    case 36:
      return groundSwitchDoors[color];
    case 40:
      return portals[color];
    default:
      return null;
    }
  }

  /**
   * Returns the first rule index at or after start that passes three tests, or -1. Its action word
   * rule[1][0] must share a bit with mask, and its tile list must contain 96. Every condition from
   * rule[2] onward, read as (dx, dy, flags), must hold at a cell inside the map.
   */
  private static final int findRule(int tile, int x, int y, int[][][] rules, int start, int mask, boolean ignored) {
    int length = rules.length;
    for (int r = start; r < length; r++) {
      int[][] rule = rules[r];
      if ((rule[1][0] & mask) != 0) {
        int[] tiles = rule[0];
        int k = tiles.length - 1;
        while ((k >= 0) && (tiles[k] != 96)) {
          k--;
        }
        if (k >= 0) {
          boolean failed = false;
          int count = rule.length;
          for (int c = 2; c < count; c++) {
            int[] cond = rule[c];
            int cx = x + cond[0];
            int cy = y + cond[1];
            if ((cx < 0) || (cy < 0) || (cx >= mapSize[0]) || (cy >= mapSize[1])) {
              failed = true;
              break;
            }
            if (!hasFlags(cx, cy, cond[2], true)) {
              failed = true;
              break;
            }
          }
          if (!failed) {
            return r;
          }
        }
      }
    }
    return -1;
  }

  /**
   * True when the cell has every bit of mask. An empty top cell reads the player if the player
   * stands there and ignorePlayer is false; otherwise it reads the ground. An occupied cell reads
   * its top sprite plus the ground bits outside 0xA600. A mask of 0 is always true.
   */
  public static final boolean hasFlags(int x, int y, int mask, boolean ignorePlayer) {
    Cell c = cells[1][x][y];
    int extra = 0;
    if (c == emptySprite) {
      if ((!ignorePlayer) && (player.cellX == x) && (player.cellY == y)) {
        c = player;
      } else {
        c = cells[0][x][y];
      }
    } else {
      Cell ground = cells[0][x][y];
      extra = (ground.attributes | ground.flags) & ~0xA600;
    }
    if (((extra | (c.attributes | c.flags)) & mask) == mask) {
      return true;
    }
    return false;
  }

  /**
   * A tile is valid only when its row (tile >> 2) matches that row's stored base tile. For a valid
   * tile, the mask is then tested against the row's attribute word.
   */
  public static final boolean hasAttribute(int tile, int mask) {
    int row;
    if ((row = tile >> 2) << 2 != Tables.tileAttributes[row][0]) {
      return false;
    }
    if ((Tables.tileAttributes[row][1] & mask) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Builds a set of free neighbour directions from the 3 by 3 area, counting cells with flag 8192,
   * and removes avoid. It takes the first rule whose from-mask matches the current direction,
   * whose needed bits are all free, and whose blocked bits are all not free. With no match, the
   * direction stays the same.
   */
  private static final int pickDirection(Sprite s, int[][] rules, int avoid) {
    int current = s.direction;
    int free = 0;
    int gx = s.cellX;
    int gy = s.cellY;
    for (int y = gy + 1; y >= gy - 1; y--) {
      for (int x = gx + 1; x >= gx - 1; x--) {
        if ((x >= 0) && (y >= 0) && (x < mapSize[0]) && (y < mapSize[1]) && (hasFlags(x, y, 8192, true))) {
          free |= 1 << Tables.directionBits[y + 1 - gy][x + 1 - gx];
        }
      }
    }
    int allowed = free & ~avoid;
    for (int i = 0; i < rules.length; i++) {
      if (((current & rules[i][0]) != 0) && ((rules[i][2] & allowed) == rules[i][2]) && ((rules[i][3] & ~allowed) == rules[i][3])) {
        int result = rules[i][1];
        // 0x200：从允许的方向中随机选择
        if ((result & 0x200) != 0) {
          int choices = result & allowed;
          if (choices == 0) {
            return 16;
          }
          int bits = choices;
          int count = 0;
          for (; bits != 0; bits >>= 1) {
            if ((bits & 1) == 1) {
              count++;
            }
          }
          if (count == 1) {
            return choices;
          }
          // A uniform pick among the set bits. For example, choices 8 and 32 with random 200 give
          // 200 * 2 >> 8 = 1, the second set bit, 32.
          int pick = (random() & 0xFF) * count >> 8;
          int bit = -1;
          while (pick >= 0) {
            bit++;
            if ((choices & 1 << bit) != 0) {
              pick--;
            }
          }
          return 1 << bit;
        }
        return result;
      }
    }
    return current;
  }

  /**
   * Eases the view toward a target that centres a tile-sized box at the player's position, clamped
   * to the map. Each frame it covers 3 * delta / 1000 of the gap, for example 30% at 100 ms; a
   * delta of 0 jumps straight there.
   */
  private static final void updateScrolling(long delta) {
    for (int axis = 0; axis <= 1; axis++) {
      int maxScroll = Tables.scaledDimensions[axis] * mapSize[axis] - (screenSize[axis] << 16);
      int maxTarget = Tables.scaledDimensions[axis] * mapSize[axis] - (screenSize[axis] << 16);
      int target = Math.max(0, Math.min(maxTarget, player.position[axis] - (screenSize[axis] - Tables.dimensions[0] << 15)));
      int pos;
      if (delta == 0L) {
        pos = target;
      } else {
        int diff = target - viewOffset[axis];
        long factor = (delta << 16) / 1000L;
        pos = viewOffset[axis] + (int)(diff * factor * 3L >> 16);
      }
      if (pos < 0) {
        pos = 0;
      }
      if (pos > maxScroll) {
        pos = maxScroll;
      }
      viewOffset[axis] = pos;
    }
  }

  /**
   * Runs only the player rules that carry bit 64.
   */
  public static final void checkTraps() {
    processTriggers(64);
  }

  /**
   * Replaces a sprite with a one-shot tile 98 effect at its cell and flags the explosion sound for
   * this frame.
   */
  private static final void explode(Sprite s) {
    Cell effect = new Cell(98, s.cellX, s.cellY, Tables.explosionAnim[0][1]);
    activeSprites.removeElement(s);
    effect.playAnimation(Tables.explosionAnim, 0, 1);
    effects.addElement(effect);
    explodeFlag = true;
  }

  /**
   * Returns true when there are no spawn points. Otherwise it puts a new tile 51 sprite on the
   * ground layer of each spawn cell, stores it back in the list, and returns false.
   */
  private static final boolean convertSpawnPoints() {
    int size;
    if ((size = spawnPoints.size()) == 0) {
      return true;
    }
    while (--size >= 0) {
      Cell spot = (Cell)spawnPoints.elementAt(size);
      int x = spot.cellX;
      int y = spot.cellY;
      Sprite opened = new Sprite((short)51, x, y);
      spawnPoints.setElementAt(opened, size);
      setCell(x, y, 0, opened);
    }
    return false;
  }

  /**
   * Adds to the run score. bonusPoints are added only at the end, in enterResults.
   */
  public static final void addScore(int points) {
    score += points;
  }
}
