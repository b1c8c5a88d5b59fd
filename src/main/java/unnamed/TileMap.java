package unnamed;

// 地图图块的环形缓冲区：只重绘滚动进视图或改变了的格子
public final class TileMap
{
  // 图块集 + 图块尺寸 + 视图尺寸
  public ImageBuffer tileset = null;
  public int tileWidth = 0;
  public int tileHeight = 0;
  public int viewWidth = 0;
  public int viewHeight = 0;

  // 动画图块、它们的帧和每帧时间
  public int[] animatedTiles = null;
  public int[][] animationFrames = null;
  public long[][] animationTimes = null;
  private int[] animationIndex = null;
  private long[] animationTimer = null;

  // 地图（[x][y] 图块编号）
  public int mapWidth = 0;
  public int mapHeight = 0;
  public int[][] tiles = null;

  // 图块在图块集中的位置 + 动画图块当前显示的图块
  public int[] tileSourceX = null;
  public int[] tileSourceY = null;
  public int[] frameMapping = null;

  // 环形缓冲区：columns x rows 个图块
  public ImageBuffer buffer = null;
  public int columns = 0;
  public int rows = 0;
  public boolean[][] dirty = null;
  public boolean anyDirty = false;

  // 第一个可见图块所在圈的起点、它在缓冲区中的位置、图块内的像素偏移
  public int originX = 0;
  public int originY = 0;
  public int wrapX = 0;
  public int wrapY = 0;
  public int scrollX = 0;
  public int scrollY = 0;

  // 最后一次 scrollTo 的像素位置
  private int viewX = 0;
  private int viewY = 0;

  // Parts: 1 the tiles' places in the tileset, 2 the frame mapping and animation timers, 4 the
  // ring buffer for the current map.
  public void prepare(int parts)
  {
    if ((parts & 1) != 0) {
      // Tiles are numbered row by row. With a 160 px wide tileset and 16 px tiles there are 10 a
      // row, so tile 23 sits at 48,32.
      int perRow = tileset.getWidth() / tileWidth;
      int count = perRow * (tileset.getHeight() / tileHeight);
      tileSourceX = new int[count];
      tileSourceY = new int[count];
      for (int t = 0; t < count; t++) {
        tileSourceX[t] = t % perRow * tileWidth;
        tileSourceY[t] = t / perRow * tileHeight;
      }
    }
    if ((parts & 2) != 0) {
      // Part 2 needs part 1 done first, since its length comes from tileSourceX.
      frameMapping = new int[tileSourceX.length];
      // Every tile starts as itself. Only animated tiles are remapped.
      for (int t = 0; t < frameMapping.length; t++) frameMapping[t] = t;
      if (animatedTiles != null) {
        animationIndex = new int[animatedTiles.length];
        animationTimer = new long[animatedTiles.length];
      }
    }
    if ((parts & 4) != 0) {
      // Enough tiles to cover the view with a partial tile at each edge.
      columns = (viewWidth + tileWidth - 1) / tileWidth + 1;
      rows = (viewHeight + tileHeight - 1) / tileHeight + 1;
      // Made once. Later calls keep the first buffer.
      if (buffer == null) buffer = new ImageBuffer(columns * tileWidth, rows * tileHeight);
      dirty = new boolean[columns][rows];
      // Places the ring at the last scrollTo position, so a scroll made before prepare is kept.
      place(viewX, viewY);
      markAll();
    }
  }

  // The view's top-left corner in pixels, negative where the map is smaller than the screen.
  public void scrollTo(int px, int py)
  {
    viewX = px;
    viewY = py;
    // Before part 4 there is no ring, so the position is only remembered.
    if (columns == 0) return;
    int oldX = originX;
    int oldWrapX = wrapX;
    int oldY = originY;
    int oldWrapY = wrapY;
    place(px, py);
    for (int col = 0; col < columns; col++) {
      // A column is redrawn only when the map column it shows changes. Scrolling one tile right
      // changes just the slot that wraps.
      if (mapX(col, oldX, oldWrapX) != mapX(col, originX, wrapX)) {
        for (int row = 0; row < rows; row++) dirty[col][row] = true;
        anyDirty = true;
      }
    }
    for (int row = 0; row < rows; row++) {
      if (mapY(row, oldY, oldWrapY) != mapY(row, originY, wrapY)) {
        for (int col = 0; col < columns; col++) dirty[col][row] = true;
        anyDirty = true;
      }
    }
  }

  private void place(int px, int py)
  {
    // floorDiv and floorMod handle negative positions. px -5 with 16 px tiles gives tile -1 and
    // scroll 11, not tile 0 and -5.
    int fx = Math.floorDiv(px, tileWidth);
    int fy = Math.floorDiv(py, tileHeight);
    scrollX = px - fx * tileWidth;
    scrollY = py - fy * tileHeight;
    // Tile 25 with 12 columns gives wrap 1 and origin 24. Slot 1 shows 25, and slot 0, on the next
    // lap, shows 36.
    wrapX = Math.floorMod(fx, columns);
    wrapY = Math.floorMod(fy, rows);
    originX = fx - wrapX;
    originY = fy - wrapY;
  }

  // The map cell a slot shows: slots before the wrap point belong to the next lap of the ring.
  private int mapX(int col, int origin, int wrap)
  {
    return origin + col + (col < wrap ? columns : 0);
  }

  private int mapY(int row, int origin, int wrap)
  {
    return origin + row + (row < wrap ? rows : 0);
  }

  private void markAll()
  {
    for (int col = 0; col < columns; col++) {
      for (int row = 0; row < rows; row++) dirty[col][row] = true;
    }
    anyDirty = true;
  }

  // Steps each animated tile through its frames and marks dirty the slots that show it.
  public void updateAnimation(long ms)
  {
    if (animatedTiles == null) return;
    for (int i = 0; i < animatedTiles.length; i++) {
      long[] times = animationTimes[i];
      int before = animationIndex[i];
      animationTimer[i] += ms;
      // One call can pass several frames when ms spans them. Every frame time must be above 0, or
      // this loop never ends.
      while (animationTimer[i] >= times[animationIndex[i]]) {
        animationTimer[i] -= times[animationIndex[i]];
        animationIndex[i] = (animationIndex[i] + 1) % times.length;
      }
      // Slots are marked only when the frame shown has changed.
      if (animationIndex[i] == before) continue;
      int tile = animatedTiles[i];
      frameMapping[tile] = animationFrames[i][animationIndex[i]];
      for (int col = 0; col < columns; col++) {
        int mx = mapX(col, originX, wrapX);
        // Slots outside the map, seen when the view is negative or past the end, are skipped.
        if ((mx < 0) || (mx >= mapWidth)) continue;
        for (int row = 0; row < rows; row++) {
          int my = mapY(row, originY, wrapY);
          if ((my >= 0) && (my < mapHeight) && (tiles[mx][my] == tile)) {
            dirty[col][row] = true;
            anyDirty = true;
          }
        }
      }
    }
  }
}
