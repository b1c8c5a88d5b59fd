/*
 * Tests the playfield's own rules by playing levels through Play and reading GameScreen's static
 * cells, vectors and counters. These rules are touching blocks exploding, objects falling and
 * sliding, goals wandering and dying, and switches clearing doors. They also cover portals,
 * animated tiles and the scrolling view. Cells are 30 px and positions are 16.16 fixed point, so
 * 60 << 16 is a two-cell offset. Waits are whole 350 ms steps of seven frames. The last test
 * drives a Cell with handmade animation scripts and needs no level.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Play.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class PlayfieldTest
{
  /**
   * Top-layer tile of a cell that holds nothing.
   */
  private static final int EMPTY = 97;

  @Test
  void blocksOfOneTileThatTouchVanishInAnExplosionScoring50Each() throws Exception
  {
    level(false, 0);
    hold(RIGHT, 2);
    frames(7);
    for (int x = 3; x <= 6; x++) assertEquals(EMPTY, top(x, 2).tile);
    assertEquals(100, getInt("score"));
    Vector effects = (Vector)get("effects");
    // Two explosion effects are live just after the match, and they are gone 14 frames (700 ms)
    // later.
    assertEquals(2, effects.size());
    frames(14);
    assertEquals(0, effects.size());
  }

  @Test
  void aFallingObjectStopsOnWhatHoldsItUp() throws Exception
  {
    level(false, 1);
    // Within five steps the object from (8, 1) falls two rows and stops on the closed door, ground
    // 32, at (8, 4).
    frames(35);
    assertEquals(EMPTY, top(8, 1).tile);
    assertEquals(20, top(8, 3).tile);
    assertEquals(32, ground(8, 4));
  }

  @Test
  void aBoulderSlidesOffARoundThing() throws Exception
  {
    level(false, 2);
    // After three steps the boulder from (3, 3) has slid off the round tile 16 below it and rests
    // at (2, 4).
    frames(21);
    assertEquals(EMPTY, top(3, 3).tile);
    assertEquals(17, top(2, 4).tile);
    assertEquals(16, top(3, 4).tile);
  }

  @Test
  void floatingBlocksStayWherePushed() throws Exception
  {
    level(true, 1);
    hold(UP, 2);
    // Four steps after the push, the block is still at (4, 5) and (4, 6) is still empty.
    frames(28);
    assertEquals(8, top(4, 5).tile);
    assertEquals(EMPTY, top(4, 6).tile);
  }

  @Test
  void goalsAnimateWanderAndDieOnAHazard() throws Exception
  {
    level(false, 2);
    Vector goals = (Vector)get("goals");
    Sprite wanderer = (Sprite)goals.elementAt(0);
    Set<Integer> shown = new HashSet<>();
    // Fourteen frames make two steps; only frames 58 and 59 show, and the wanderer has moved left
    // of x = 5.
    for (int i = 0; i < 14; i++) {
      frames(1);
      shown.add(wanderer.frame);
    }
    assertEquals(Set.of(58, 59), shown);
    assertTrue(wanderer.cellX < 5);

    // Four steps later one goal has died on a hazard, and the kill shows in the score.
    frames(28);
    assertEquals(1, goals.size());
    assertEquals(200, getInt("score"));
  }

  @Test
  void aGoalChasesThePlayerWithinItsRange() throws Exception
  {
    level(false, 2);
    Sprite goal = (Sprite)((Vector)get("goals")).elementAt(0);
    boolean leftEnd = false;
    boolean rightEnd = false;
    // Twelve steps are enough for the goal to reach both x = 1 and x = 5, the ends of its range.
    for (int i = 0; i < 12; i++) {
      frames(7);
      leftEnd |= goal.cellX == 1;
      rightEnd |= goal.cellX == 5;
    }
    assertTrue(leftEnd && rightEnd);

    // Once the player has gone down, the goal stays within x <= 2 for ten steps instead of ranging
    // to x = 5.
    hold(DOWN, 3);
    frames(42);
    for (int i = 0; i < 10; i++) {
      frames(7);
      assertTrue(goal.cellX <= 2);
    }
  }

  @Test
  void aGoalDiesUnderAFallingBoulder() throws Exception
  {
    level(false, 1);
    hold(RIGHT, 2);
    // Three steps later no goal is left, the boulder rests at (4, 3) and the kill scores 100.
    frames(21);
    assertEquals(0, ((Vector)get("goals")).size());
    assertEquals(16, top(4, 3).tile);
    assertEquals(100, getInt("score"));
  }

  @Test
  void switchesRemoveTheDoorsOfTheirColour() throws Exception
  {
    level(false, 1);
    hold(RIGHT, 7);
    hold(DOWN, 2);
    // Two steps down, the door under the resting object is still shut. One step more opens it to
    // floor 44 and lets the object fall from (8, 3).
    assertEquals(32, ground(8, 4));
    hold(DOWN, 1);
    assertEquals(44, ground(8, 4));
    assertEquals(EMPTY, top(8, 3).tile);

    hold(DOWN, 1);
    hold(LEFT, 7);
    // Tile 36 at (3, 7) is a door of the second colour; it turns into 44 on the step that reaches
    // its switch.
    assertEquals(36, ground(3, 7));
    hold(LEFT, 1);
    assertEquals(44, ground(3, 7));
    assertEquals(44, ground(1, 5));
  }

  @Test
  void portalsCarryObjectsAndCloseBehindThemUntilTheCellIsFree() throws Exception
  {
    level(false, 2);
    hold(RIGHT, 2);
    afterTick();
    // Right after the step, the object has left (4, 1) and appears at (6, 2). Bit 4 of the portal
    // cell (6, 1) is still clear and is set on the very next frame.
    assertEquals(EMPTY, top(4, 1).tile);
    assertEquals(3, top(6, 2).tile);
    assertEquals(0, GameScreen.cells[0][6][1].flags & 4);
    frames(1);
    assertEquals(4, GameScreen.cells[0][6][1].flags & 4);
    frames(7);
    assertEquals(EMPTY, top(6, 2).tile);
    assertEquals(EMPTY, top(7, 2).tile);
    assertEquals(51, ground(8, 10));
  }

  @Test
  void animatedFloorTilesChangeFrame() throws Exception
  {
    level(false, 0);
    TileMap map = (TileMap)get("tileMap");
    Set<Integer> shown = new HashSet<>();
    for (int i = 0; i < 30; i++) {
      frames(1);
      // Over 30 frames, tile 45 is drawn only as itself or as 96.
      shown.add(map.frameMapping[45]);
    }
    assertEquals(Set.of(45, 96), shown);
  }

  @Test
  void theViewFollowsThePlayerAndPausePansOverTheWholeMap() throws Exception
  {
    level(false, 0);
    assertEquals(0, GameScreen.viewOffset[1]);
    hold(LEFT, 1);
    hold(DOWN, 7);
    frames(40);
    // Seven steps down scroll the view more than 35 px.
    assertTrue(GameScreen.viewOffset[1] > 35 << 16);

    Player p = player();
    // Held, the key repeats its press as a keyboard does; it still pauses only once.
    GameBase.keyEvent(SOFT_LEFT, true);
    frames(1);
    GameBase.keyEvent(SOFT_LEFT, true);
    frames(1);
    GameBase.keyEvent(SOFT_LEFT, false);
    assertEquals(3, getInt("mode"));
    hold(UP, 2);
    hold(RIGHT, 2);
    // While paused, the arrows pan the view and leave the player on row 9. Up and right reach (60,
    // 0) px; down and left reach (0, 40) px.
    assertEquals(0, GameScreen.viewOffset[1]);
    assertEquals(60 << 16, GameScreen.viewOffset[0]);
    hold(DOWN, 2);
    hold(LEFT, 2);
    assertEquals(40 << 16, GameScreen.viewOffset[1]);
    assertEquals(0, GameScreen.viewOffset[0]);
    assertEquals(9, p.cellY);

    tap(SOFT_LEFT);
    assertEquals(2, getInt("mode"));
  }

  private static int colour(int tile)
  {
    // Gives each tile below 100 its own 24-bit colour, linear in the tile number; tile 1 gives
    // 0x10020B.
    return 0x100000 + tile * 0x20B;
  }

  @Test
  void theRingBufferShowsTheRightCellsAfterAScrollThatWrapsIt() throws Exception
  {
    level(false, 1);
    TileMap map = (TileMap)get("tileMap");
    // A 120 by 750 image holds 100 tiles of 30 px, four to a row: tile t fills ((t & 3) * 30, (t
    // >> 2) * 30), so tile 5 sits at (30, 30).
    ImageBuffer tileset = new ImageBuffer(120, 750);
    for (int t = 0; t < 100; t++) {
      tileset.setColor(colour(t));
      tileset.fillRect((t & 3) * 30, (t >> 2) * 30, 30, 30);
    }
    map.tileset = tileset;
    map.prepare(4);

    // Pausing and panning move the view to (60, 100) px, far enough to make both ring-buffer wrap
    // offsets nonzero.
    frames(15);
    tap(SOFT_LEFT);
    hold(RIGHT, 1);
    hold(DOWN, 2);
    int vx = GameScreen.viewOffset[0] >> 16;
    int vy = GameScreen.viewOffset[1] >> 16;
    assertEquals(60, vx);
    assertEquals(100, vy);
    assertNotEquals(0, map.wrapX);
    assertNotEquals(0, map.wrapY);

    // Every 13 px, the pixel with alpha masked off must match the map tile under it. At view (60,
    // 100), screen point (0, 0) falls in map cell (2, 3).
    for (int sy = 0; sy < 320; sy += 13) {
      for (int sx = 0; sx < 240; sx += 13) {
        int tile = map.tiles[(sx + vx) / 30][(sy + vy) / 30];
        assertEquals(colour(tile), screen.image.getRGB(sx, sy) & 0xFFFFFF, sx + "," + sy);
      }
    }
  }

  @Test
  void animationEntriesJumpBranchAndEndAfterOnePass()
  {
    // Traced: entry 0 shows frame 5. After 100 ms the -2 entry with 0x7FFFFFFF branches to entry 4
    // (frame 7, offsets 1 and -1). After 100 ms more, the -1 entry jumps back to entry 0.
    int[][] always = { { 100, 5, 0, 0 }, { -2, 0x7FFFFFFF, 4 }, { 100, 6, 0, 0 }, { -1, 0 }, { 100, 7, 1, -1 }, { -1, 0 } };
    Cell c = new Cell(98, 0, 0, 0);
    c.playAnimation(always, 1, 1);
    assertEquals(5, c.frame);
    c.animate(100L);
    assertEquals(7, c.frame);
    assertEquals(1, c.drawOffsetX);
    assertEquals(-1, c.drawOffsetY);
    c.animate(100L);
    assertEquals(5, c.frame);

    // With 0 in the -2 entry the branch is not taken, so play falls through to entry 2 (frame 6)
    // and then jumps back to frame 5.
    int[][] never = { { 100, 5, 0, 0 }, { -2, 0, 4 }, { 100, 6, 0, 0 }, { -1, 0 }, { 100, 7, 0, 0 } };
    c.playAnimation(never, 1, 1);
    c.animate(100L);
    assertEquals(6, c.frame);
    c.animate(100L);
    assertEquals(5, c.frame);

    // The explosion runs from frame 89 to frame 94 by 599 ms. remaining reaches 0 at 600 ms, and
    // later time leaves frame 94 showing.
    c.playAnimation(Tables.explosionAnim, 0, 1);
    assertEquals(89, c.frame);
    c.animate(599L);
    assertEquals(94, c.frame);
    assertEquals(1, c.animation.remaining);
    c.animate(1L);
    assertEquals(0, c.animation.remaining);
    c.animate(1000L);
    assertEquals(94, c.frame);
  }
}
