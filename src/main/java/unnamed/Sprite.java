package unnamed;

// 可移动的格子对象：一步的起点和终点，以及怪物的方向
public class Sprite
extends Cell
{
  // 进行中的一步
  public boolean moving = false;
  public int fromX = 0;
  public int fromY = 0;
  public int toX = 0;
  public int toY = 0;

  // 怪物的方向 + 等待步数
  public int direction = 0;
  public int waitCount = 0;

  // A shared prototype for a ground tile.
  public Sprite(short tile)
  {
    this(tile, 0, 0);
  }

  public Sprite(short tile, int x, int y)
  {
    super(tile, x, y, 0);
    // At rest, a sprite's step runs from its own cell to its own cell.
    fromX = toX = x;
    fromY = toY = y;
    // Tiles drawn from the sprite sheet start on their colour's frame of the startFrames row.
    if ((attributes & 0x1000000) != 0) {
      // Every row is scanned, so the last row matching kind decides. If none matches, frame stays
      // 0.
      for (int r = 0; r < Tables.startFrames.length; r++) {
        // tile & 3 picks one of the four entries after kind in the row.
        if (Tables.startFrames[r][0] == kind) frame = Tables.startFrames[r][1 + (tile & 3)];
      }
    }
  }

  public void setFlag(int bit, boolean on)
  {
    if (on) flags |= bit; else flags &= ~bit;
  }

  // Starts a step to x,y, or a jump there. GameScreen commits it at the next step.
  public void moveTo(int x, int y, boolean jump)
  {
    // A jump has from equal to to, so there is no distance to glide.
    fromX = jump ? x : cellX;
    fromY = jump ? y : cellY;
    toX = x;
    toY = y;
    moving = true;
    // Flag 1 marks the sprite as moved in this step.
    flags |= 1;
  }

  // As playAnimation, but an animation of the same entries already running goes on.
  public void setAnimation(int[][] frames, int loop, int passes)
  {
    // Only the same array object counts as the same animation, not equal contents.
    if ((animation == null) || (animation.frames != frames)) playAnimation(frames, loop, passes);
  }
}
