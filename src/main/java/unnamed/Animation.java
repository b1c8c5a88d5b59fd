package unnamed;

// 一个正在播放的动画：条目表、当前条目、已过时间和剩余遍数
final class Animation
{
  /**
   * Compared by reference in Sprite.setAnimation, so one animation should share one array.
   */
  int[][] frames = null;
  int index = 0;
  long time = 0L;
  /**
   * When loop is true, wrapping past the last entry leaves remaining as it is.
   */
  boolean loop = false;

  // Passes still to play. A looping animation keeps its count, a one-pass one ends at 0.
  int remaining = 0;
}
