package unnamed;

// 地图上的一个格子对象：图块、种类、属性、位置和动画
public class Cell
{
  public int tile = 0;
  public int kind = 0;
  public int attributes = 0;

  // 运行时标志：1 上一步移动过，2 已相连，4 传送门打开
  public int flags = 0;

  public int cellX = 0;
  public int cellY = 0;

  // 16.16 定点像素位置
  public int pixelX = 0;
  public int pixelY = 0;

  // 精灵表中的帧 + 当前条目的绘制偏移
  public int frame = 0;
  public int drawOffsetX = 0;
  public int drawOffsetY = 0;

  public Animation animation = null;

  public Cell(int tile, int x, int y, int frame)
  {
    this.tile = tile;
    // The two low bits of tile do not change kind or attributes. Sprite reads them on their own.
    kind = Tables.tileAttributes[tile >> 2][0];
    attributes = Tables.tileAttributes[tile >> 2][1];
    cellX = x;
    cellY = y;
    // The pixel position starts at the cell's corner: the cell index times
    // Tables.scaledDimensions.
    pixelX = x * Tables.scaledDimensions[0];
    pixelY = y * Tables.scaledDimensions[1];
    this.frame = frame;
  }

  // loop 1 repeats the entries for ever; otherwise they play passes times and remaining ends at 0.
  public void playAnimation(int[][] frames, int loop, int passes)
  {
    animation = new Animation();
    animation.frames = frames;
    animation.loop = loop == 1;
    animation.remaining = passes;
    // animate(0) shows the first timed entry's frame and offsets at once, before any time passes.
    animate(0L);
  }

  // Entries: {ms, frame, dx, dy} shows frame for ms; {-1, n} goes to entry n; {-2, p, n} goes to
  // entry n when a random draw falls below p, else on to the next entry.
  public void animate(long ms)
  {
    Animation a = animation;
    // passes 0 means nothing ever plays, even with loop 1, because remaining starts at 0.
    if ((a == null) || (a.remaining == 0)) return;
    a.time += ms;
    // Jump and zero-length entries are used up within one call. A jump cycle with no timed entry,
    // or a looping table whose times are all 0, never leaves this loop.
    while (true) {
      if (a.index >= a.frames.length) {
        a.index = 0;
        // Each wrap counts one pass. Only a one-pass animation counts remaining down.
        if ((!a.loop) && (--a.remaining == 0)) return;
      }
      int[] e = a.frames[a.index];
      if (e[0] == -1) {
        a.index = e[1];
      } else if (e[0] == -2) {
        // The sign bit is masked, so the draw is 0..2^31-1 and p is out of 2^31. For example, p of
        // 2^30 jumps about half the time.
        a.index = (GameBase.random() & 0x7FFFFFFF) < e[1] ? e[2] : a.index + 1;
      } else {
        frame = e[1];
        drawOffsetX = e[2];
        drawOffsetY = e[3];
        // The frame is set before the time check, so the entry waiting is the one shown. Leftover
        // time carries over: 130 ms against a 100 ms entry leaves 30 for the next one.
        if (a.time < e[0]) return;
        a.time -= e[0];
        a.index++;
      }
    }
  }
}
