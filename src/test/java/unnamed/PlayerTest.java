/*
 * Tests the player's moves, pushes, pickups and portals, and each way a try ends, by starting a
 * fresh level through the menu and sending timed keys through Play. Time is counted in 50 ms
 * frames, seven to a 350 ms step, so frames(7) waits one step. The assertions read GameScreen's
 * static fields and the Player. Mode 2 is play, 4 the fall after a loss, 1 the level select and 5
 * a win.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Play.*;

import org.junit.jupiter.api.Test;

class PlayerTest
{
  @Test
  void theArrowsMoveOneCellAStepGlidingBetweenCells() throws Exception
  {
    // afterTick lines the hold up with a fresh step, so seven held frames cover exactly one step.
    level(false, 0);
    Player p = player();
    afterTick();
    hold(DOWN, 1);
    assertEquals(1, p.motion[1]);
    frames(3);
    // Positions are 16.16 fixed point with 30 px cells, so partway from row 2 to row 3 lies
    // strictly between 60 << 16 and 90 << 16.
    assertTrue((p.position[1] > 60 << 16) && (p.position[1] < 90 << 16));
    frames(4);
    assertEquals(3, p.cellY);
    assertEquals(0, p.motion[1]);
    assertEquals(90 << 16, p.position[1]);
  }

  @Test
  void aTapBetweenTwoStepsIsNotLost() throws Exception
  {
    level(false, 0);
    afterTick();
    // The key is down for only two frames (100 ms), inside a 350 ms step, yet the player still
    // reaches row 3, so the press is kept for the next step.
    tap(DOWN);
    frames(14);
    assertEquals(3, player().cellY);
  }

  @Test
  void wallsAndClosedDoorsStopThePlayer() throws Exception
  {
    level(true, 0);
    Player p = player();
    hold(LEFT, 2);
    hold(DOWN, 2);
    assertEquals(1, p.cellX);
    assertEquals(9, p.cellY);

    level(false, 1);
    p = player();
    // This route ends against a closed door, leaving the player on (3, 6).
    hold(RIGHT, 7);
    hold(DOWN, 4);
    hold(LEFT, 5);
    hold(DOWN, 3);
    frames(7);
    assertEquals(3, p.cellX);
    assertEquals(6, p.cellY);
  }

  @Test
  void thePlayerPushesABlockWithRoomBehindItAndFollows() throws Exception
  {
    level(true, 0);
    hold(RIGHT, 1);
    frames(7);
    // The block's tile 0 now sits one cell further right at (3, 9), and the player has followed to
    // x = 2.
    assertEquals(0, top(3, 9).tile);
    assertEquals(2, player().cellX);
  }

  @Test
  void holdingFireAllowsOnlyPushes() throws Exception
  {
    level(true, 0);
    Player p = player();
    // Fire stays down through both holds: the move up is refused, but the push to the right still
    // happens.
    GameBase.keyEvent(FIRE, true);
    hold(UP, 2);
    assertEquals(9, p.cellY);
    hold(RIGHT, 1);
    frames(7);
    GameBase.keyEvent(FIRE, false);
    assertEquals(2, p.cellX);
    assertEquals(0, top(3, 9).tile);
  }

  @Test
  void floatingBlocksArePushedDownToo() throws Exception
  {
    level(true, 1);
    hold(LEFT, 1);
    hold(UP, 3);
    hold(RIGHT, 1);
    hold(DOWN, 1);
    frames(7);
    assertEquals(8, top(4, 7).tile);
    assertEquals(6, player().cellY);
  }

  @Test
  void steppingOntoAnItemCollectsIt() throws Exception
  {
    level(false, 0);
    hold(LEFT, 1);
    hold(DOWN, 4);
    assertEquals(400, getInt("score"));
    // The item's cell becomes ground 44, and the score and the collect sound show the pickup.
    assertEquals(44, ground(1, 5));
    assertTrue(sound("collectSound").playing);
  }

  @Test
  void anOpenPortalCarriesThePlayerToTheNextWhichStaysClosedUntilLeft() throws Exception
  {
    level(false, 2);
    Player p = player();
    hold(RIGHT, 3);
    frames(7);
    assertEquals(6, p.cellX);
    assertEquals(1, p.cellY);
    // Three more steps on the exit portal do not move the player. Bit 4 of its flags stays clear
    // while he stands there and is set once he steps off.
    frames(21);
    assertEquals(6, p.cellX);
    assertEquals(0, GameScreen.cells[0][6][1].flags & 4);
    hold(RIGHT, 1);
    frames(7);
    assertEquals(7, p.cellX);
    assertEquals(4, GameScreen.cells[0][6][1].flags & 4);
  }

  /**
   * Checks a loss: mode 4 with the fail sound, the figure still falling 10 frames later, and the
   * level select after 40 more frames.
   */
  private static void assertThrownOffAndBackToTheLevelSelect() throws Exception
  {
    Player p = player();
    assertEquals(4, getInt("mode"));
    assertTrue(p.falling);
    assertFalse(p.active);
    assertTrue(sound("failSound").playing);
    int y = p.position[1];
    frames(10);
    assertNotEquals(y, p.position[1]);
    frames(40);
    assertEquals(1, getInt("mode"));
  }

  @Test
  void aHazardEndsTheTry() throws Exception
  {
    level(false, 1);
    hold(RIGHT, 7);
    hold(DOWN, 4);
    hold(LEFT, 3);
    hold(DOWN, 2);
    assertThrownOffAndBackToTheLevelSelect();
  }

  @Test
  void aGoalEndsTheTryOnContact() throws Exception
  {
    level(false, 2);
    hold(DOWN, 3);
    frames(42);
    hold(DOWN, 2);
    frames(14);
    assertThrownOffAndBackToTheLevelSelect();
  }

  @Test
  void aBoulderFallingOntoThePlayerEndsTheTry() throws Exception
  {
    level(false, 0);
    hold(DOWN, 3);
    hold(RIGHT, 6);
    hold(DOWN, 4);
    frames(7);
    // One step after the player arrives, play goes on; the boulder ends the try within three more
    // steps.
    assertEquals(2, getInt("mode"));
    frames(21);
    assertThrownOffAndBackToTheLevelSelect();
  }

  @Test
  void theRightSoftKeyGivesUp() throws Exception
  {
    level(false, 0);
    frames(15);
    tap(SOFT_RIGHT);
    assertThrownOffAndBackToTheLevelSelect();
  }

  @Test
  void clearingTheLastBlocksWinsAndTheFigureFacesFront() throws Exception
  {
    level(true, 0);
    // bonusPoints counts down while playing, and the win text carries 100 plus what is left of it.
    int bonus = getInt("bonusPoints");
    hold(RIGHT, 3);
    frames(7);
    assertEquals(5, getInt("mode"));
    assertEquals("ocki:" + (100 + getInt("bonusPoints")), get("resultText"));
    assertTrue(getInt("bonusPoints") < bonus);
    assertTrue(sound("finishSound").playing);
    Player p = player();
    // actions[2] = 4 selects the front-facing entry of the animation table.
    assertEquals(4, p.actions[2]);
    assertSame(Tables.playerAnims[Tables.playerAnimIndex[p.actions[0]][p.actions[1]][4]], p.animation.frames);
  }

  @Test
  void aClosedExitOpensOnceTheBlocksAreGoneAndWinsWhenSteppedOn() throws Exception
  {
    level(true, 1);
    // Ground 49 at the exit becomes 51 once the blocks are cleared, and the win comes one step
    // after the player reaches it.
    assertEquals(49, ground(7, 9));
    hold(UP, 3);
    frames(7);
    assertEquals(2, getInt("mode"));
    assertEquals(51, ground(7, 9));
    hold(DOWN, 4);
    hold(RIGHT, 3);
    assertEquals(2, getInt("mode"));
    frames(7);
    assertEquals(5, getInt("mode"));
  }

  @Test
  void theAnimationFollowsTheMoves() throws Exception
  {
    level(true, 0);
    Player p = player();
    frames(7);
    assertSame(Tables.playerAnims[0], p.animation.frames);
    hold(RIGHT, 1);
    assertSame(Tables.playerAnims[19], p.animation.frames);
    frames(7);
    assertSame(Tables.playerAnims[22], p.animation.frames);
    hold(UP, 1);
    assertSame(Tables.playerAnims[10], p.animation.frames);
  }
}
