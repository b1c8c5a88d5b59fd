package unnamed;

// 玩家：按输入一步一格地走、推，死亡时被抛出屏幕
public final class Player
extends Sprite
{
  // 人物的 16.16 像素位置
  public int[] position = new int[2];

  // GameScreen 每帧写入：按住的 x、y（-1/0/1）和确认键（0/1），以及是否与上一帧不同
  public int[] input = new int[3];
  public boolean[] inputChanged = new boolean[3];

  // 进行中的一步：dx、dy，推动时为 1
  public int[] motion = new int[3];

  // 动画选择：playerAnimIndex 表、上一步和这一步的方向
  public int[] actions = new int[3];

  // 死亡后飞出：16.16 像素每秒
  public int velocityX = 0;
  public int velocityY = 0;
  public boolean active = true;
  public boolean falling = false;

  // 两步之间按下又松开的方向 + 本帧的输入已被一步用掉
  private final int[] tapped = new int[2];
  private boolean inputUsed = false;

  public Player(int x, int y)
  {
    // Tile 96, cast to short because that is the type Sprite's constructor takes.
    super((short)96, x, y);
    reset();
    placeAt(x, y);
  }

  // The cell being stepped into, or the one stood on.
  public int targetCell(int axis)
  {
    // With no step under way motion is 0, so this returns cellX or cellY itself.
    return (axis == 0 ? cellX : cellY) + motion[axis];
  }

  // Fresh for a new level: active, on the ground, standing, no motion, velocity or input.
  public void reset()
  {
    active = true;
    falling = false;
    velocityX = 0;
    velocityY = 0;
    for (int i = 0; i < 3; i++) {
      motion[i] = 0;
      input[i] = 0;
      inputChanged[i] = false;
    }
    tapped[0] = 0;
    tapped[1] = 0;
    // actions[0] of 2 is what finishStep picks on the ground when not pushing.
    actions[0] = 2;
    actions[1] = 4;
    actions[2] = 4;
  }

  // On that cell at once, with no step under way.
  public void placeAt(int x, int y)
  {
    cellX = x;
    cellY = y;
    motion[0] = 0;
    motion[1] = 0;
    motion[2] = 0;
    glide();
  }

  private void endStep()
  {
    // Commits the step: the cell becomes the target and motion clears.
    cellX += motion[0];
    cellY += motion[1];
    motion[0] = 0;
    motion[1] = 0;
    motion[2] = 0;
  }

  // Ends the step and starts none.
  public void halt()
  {
    endStep();
    showActions();
  }

  // Called at each 350 ms step: the step under way ends on its target, then the next one starts
  // from the input, x before y.
  public void finishStep(boolean halt)
  {
    endStep();
    // A figure thrown off by a death keeps its animation and wins nothing.
    if (!active) return;
    // Checks the cell just reached, in layer 0, before any new step can start.
    if (GameScreen.cells[0][cellX][cellY].tile == 51) {
      GameScreen.enterResults();
      return;
    }
    if (!halt) {
      for (int axis = 0; axis <= 1; axis++) {
        // A held direction wins over a tap made between steps, so a short press still moves one
        // cell.
        int dir = input[axis] != 0 ? input[axis] : tapped[axis];
        if ((dir != 0) && (GameScreen.canMove(axis, dir, input[2] != 0))) {
          motion[axis] = dir;
          int ax = cellX + motion[0];
          int ay = cellY + motion[1];
          Cell ahead = GameScreen.cells[1][ax][ay];
          // Bit 0x800 (x) or 0x1000 (y) on the layer 1 cell ahead makes it move one more cell the
          // same way, and the step counts as a push.
          if ((ahead.attributes & (axis == 0 ? 0x800 : 0x1000)) != 0) {
            GameScreen.moveCell(ax, ay, ax + motion[0], ay + motion[1]);
            motion[2] = 1;
          }
          // Only one axis per step: x is tried first, and y only when x cannot move.
          break;
        }
      }
    }
    // Taps are used up by this step whether it moved or not.
    tapped[0] = 0;
    tapped[1] = 0;
    // Stops the next move from turning this frame's input into a fresh tap.
    inputUsed = true;

    int below = cellY + motion[1] + 1;
    // The bottom row always counts as ground, because the cell below it is outside the map.
    boolean air = (below < GameScreen.mapSize[1]) && GameScreen.hasFlags(cellX + motion[0], below, 0x2000, true);
    actions[0] = (air ? 0 : 2) + motion[2];
    // Shifts the history: this step's direction becomes the previous one.
    actions[1] = actions[2];
    // Adding 1 maps motion -1..1 onto indices 0..2.
    actions[2] = Tables.directionBits[motion[1] + 1][motion[0] + 1];
    showActions();
  }

  private void showActions()
  {
    setAnimation(Tables.playerAnims[Tables.playerAnimIndex[actions[0]][actions[1]][actions[2]]], 1, 1);
  }

  // Each frame: glides between cells as drawSprite glides sprites, or flies while falling.
  public void move(long ms)
  {
    if (!inputUsed) {
      for (int axis = 0; axis <= 1; axis++) {
        if (inputChanged[axis] && (input[axis] != 0)) tapped[axis] = input[axis];
      }
    }
    inputUsed = false;

    if (falling) {
      // Velocity is per second. Multiplying in long before dividing keeps small frames: 6553600 at
      // 25 ms moves 163840.
      position[0] += (int)(velocityX * ms / 1000L);
      position[1] += (int)(velocityY * ms / 1000L);
      // Gravity: 12 tile heights per second, each second.
      velocityY += (int)(12L * Tables.scaledDimensions[1] * ms / 1000L);
      return;
    }
    glide();
  }

  private void glide()
  {
    for (int axis = 0; axis <= 1; axis++) {
      int cell = axis == 0 ? cellX : cellY;
      // cell << 16 puts the cell in 16.16 form. animAccumulator adds the part of the step done,
      // and the sum is scaled by Tables.dimensions.
      position[axis] = ((cell << 16) + GameScreen.animAccumulator * motion[axis] * 187) * Tables.dimensions[axis];
    }
  }
}
