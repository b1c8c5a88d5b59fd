/*
 * Plays the game through key taps, held keys and counted frames, then checks the level select,
 * skips, name entry and saved records by reading the game's fields by name. Each test begins with
 * start or level, and where a test checks what an earlier run left behind it calls start(false).
 * The helpers below replay the key sequences that win the two tutorial levels and finish the name
 * entry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Play.*;

import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class LevelsTest
{
  private static String saved(int level) throws Exception
  {
    // One entry per level, null where no name is stored.
    char[] name = ((char[][])get("savedNames"))[level];
    return name == null ? null : String.valueOf(name);
  }

  private static void winTutorial1() throws Exception
  {
    // The frames after the last step let the win run before the result box is reached.
    hold(RIGHT, 3);
    frames(27);
  }

  private static void winTutorial2() throws Exception
  {
    // The seven frames between the up and down moves let the up move play out first.
    hold(UP, 3);
    frames(7);
    hold(DOWN, 4);
    hold(RIGHT, 3);
    frames(27);
  }

  // Fire at the result box, then the name "a" is entered and confirmed.
  private static void enterNameA() throws Exception
  {
    tap(FIRE);
    tap(RIGHT);
    tap(FIRE);
    tap(LEFT);
    tap(FIRE);
    // Forty frames let the entry end and return to the level select.
    frames(40);
  }

  // Fire at the result box, then the name offered is confirmed as it is.
  private static void confirmName() throws Exception
  {
    tap(FIRE);
    // The first FIRE opens name entry, mode 6, as in the win test where mode 5 comes before it.
    assertEquals(6, getInt("mode"));
    assertFalse((Boolean)get("nameConfirmed"));
    tap(FIRE);
    // Only the second FIRE confirms the name that was offered.
    assertTrue((Boolean)get("nameConfirmed"));
    frames(40);
  }

  @Test
  void theLevelSelectShowsTheLevelItsBlocksAndItsState() throws Exception
  {
    start(true);
    toMenu();
    enter(0);
    assertEquals(1, getInt("selectPhase"));
    assertEquals("pe&era 1", get("headerText"));
    assertEquals("nacalo", String.valueOf(((char[][])get("levelTitles"))[0]));
    // Twelve values for level 0, of which only the first two are nonzero.
    assertArrayEquals(new int[] { 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, ((int[][])get("levelDetails"))[0]);
    assertEquals("e&e ne proidena.", get("infoText2"));
    // A fresh start has three skips.
    assertEquals(3, getInt("skips"));

    // Menu entry 1 opens a second list, which has two levels.
    start(true);
    toMenu();
    enter(1);
    assertEquals("obucenie 1", get("headerText"));
    assertEquals(2, getInt("levelCount"));
  }

  @Test
  void leftAndRightBrowseTheUnlockedLevelsAndRepeatWhenHeld() throws Exception
  {
    start(true);
    toMenu();
    enter(0);
    // With only level 0 unlocked, RIGHT stays put; each SOFT_LEFT skip unlocks one more level for
    // RIGHT to reach, and LEFT goes back.
    tap(RIGHT);
    assertEquals(0, getInt("levelIndex"));
    tap(SOFT_LEFT);
    tap(RIGHT);
    tap(SOFT_LEFT);
    tap(LEFT);
    assertEquals(0, getInt("levelIndex"));

    GameBase.keyEvent(RIGHT, true);
    // After nine frames the held key has moved one level, and the tenth frame repeats the move.
    frames(9);
    assertEquals(1, getInt("levelIndex"));
    frames(1);
    assertEquals(2, getInt("levelIndex"));
    GameBase.keyEvent(RIGHT, false);
  }

  @Test
  void aSkipUnlocksTheNextLevelButNeverTheLast() throws Exception
  {
    start(true);
    toMenu();
    enter(0);
    tap(SOFT_LEFT);
    assertEquals(2, getInt("skips"));
    assertEquals(1, getInt("unlocked"));
    assertEquals("byla propu&ena.", get("infoText2"));
    // A second skip of level 0 costs nothing, since level 1 is already unlocked.
    tap(SOFT_LEFT);
    assertEquals(2, getInt("skips"));

    tap(RIGHT);
    tap(SOFT_LEFT);
    tap(RIGHT);
    assertEquals(2, getInt("levelIndex"));
    tap(SOFT_LEFT);
    // Skips run 3, 2 at level 0, then 1 at level 1; at the last level the skip changes neither the
    // count nor unlocked.
    assertEquals(1, getInt("skips"));
    assertEquals(2, getInt("unlocked"));
  }

  @Test
  void theRightSoftKeySavesAndGoesBackToTheMenu() throws Exception
  {
    start(true);
    toMenu();
    enter(1);
    tap(SOFT_LEFT);
    tap(SOFT_RIGHT);
    frames(25);
    // State 2 with the cursor on the entry that opened the list, and the skip saved in the "ts"
    // record.
    assertEquals(2, getInt("state"));
    assertEquals("obucenie", ((String[])get("menuLabels"))[getInt("menuCursor")]);
    assertTrue(Files.exists(record("ts")));
  }

  @Test
  void aWinOffersTheNameEntryAndShowsTheBestOnTheLevelSelect() throws Exception
  {
    level(true, 0);
    winTutorial1();
    // Mode 5 is the result box after a win; FIRE moves on to name entry, mode 6.
    assertEquals(5, getInt("mode"));
    tap(FIRE);
    assertEquals(6, getInt("mode"));
    tap(RIGHT);
    tap(FIRE);
    tap(RIGHT);
    tap(FIRE);
    tap(LEFT);
    tap(LEFT);
    tap(LEFT);
    tap(FIRE);
    tap(RIGHT);
    tap(FIRE);
    frames(40);

    // After the name is confirmed the select returns in mode 1 with the next level chosen and
    // unlocked.
    assertEquals(1, getInt("mode"));
    assertEquals(1, getInt("levelIndex"));
    assertEquals(1, getInt("unlocked"));
    assertEquals("a", saved(0));
    tap(LEFT);
    assertEquals("ocki:", get("infoText1"));
    // Going back to level 0 shows the stored name with its best score.
    assertEquals("a " + ((int[])get("bestScores"))[0], get("infoText2"));

    tap(RIGHT);
    play();
    winTutorial2();
    tap(FIRE);
    // The next win offers the name saved last time.
    assertEquals("a", String.valueOf((char[])get("nameBuffer"), 0, getInt("nameLength")));
  }

  @Test
  void aSkippedLevelWonGivesItsSkipBack() throws Exception
  {
    start(true);
    toMenu();
    enter(1);
    tap(SOFT_LEFT);
    assertEquals(2, getInt("skips"));
    play();
    winTutorial1();
    enterNameA();
    // Winning a skipped level returns its skip, from 2 back to 3.
    assertEquals(3, getInt("skips"));
    assertEquals("a", saved(0));
  }

  @Test
  void winningEveryGameLevelShowsTheFinale() throws Exception
  {
    level(false, 0);
    hold(RIGHT, 2);
    hold(LEFT, 3);
    hold(DOWN, 7);
    hold(RIGHT, 3);
    frames(27);
    enterNameA();
    assertEquals(1, getInt("levelIndex"));

    play();
    hold(RIGHT, 7);
    hold(DOWN, 4);
    hold(LEFT, 7);
    hold(RIGHT, 2);
    hold(DOWN, 3);
    hold(LEFT, 2);
    hold(DOWN, 1);
    hold(RIGHT, 3);
    hold(LEFT, 3);
    hold(DOWN, 3);
    hold(RIGHT, 4);
    frames(27);
    confirmName();
    assertEquals(2, getInt("levelIndex"));

    play();
    hold(RIGHT, 6);
    hold(DOWN, 9);
    frames(27);
    confirmName();
    // The third game level won shows the finale; after it FIRE and 25 frames lead back to state 2.
    assertTrue((Boolean)get("showFinale"));
    assertEquals(3, getInt("solvedCount"));
    frames(40);
    tap(FIRE);
    frames(25);
    assertEquals(2, getInt("state"));
  }

  @Test
  void progressIsKeptAfterARestart() throws Exception
  {
    level(true, 0);
    winTutorial1();
    enterNameA();

    // start(false) keeps the records, so progress, skips and the name are read back.
    start(false);
    toMenu();
    enter(1);
    assertEquals(1, getInt("levelIndex"));
    assertEquals(1, getInt("unlocked"));
    assertEquals(1, getInt("solvedCount"));
    assertEquals(3, getInt("skips"));
    assertEquals("a", saved(0));
  }
}
