package unnamed;

import java.util.Vector;

// 一组一起加载和释放的图像与声音
public final class SpriteGroup
{
  /**
   * Raw Vectors: elements are cast back to ImageBuffer and Sound.
   */
  private final Vector images = new Vector();
  private final Vector sounds = new Vector();

  public void addImage(ImageBuffer image)
  {
    images.addElement(image);
  }

  public void addSound(Sound sound)
  {
    sounds.addElement(sound);
  }

  // Loads what is not loaded yet. Callers pass false.
  public void load(boolean again)
  {
    // again is not read. Each load skips whatever is already loaded.
    for (int i = 0; i < images.size(); i++) ((ImageBuffer)images.elementAt(i)).load();
    for (int i = 0; i < sounds.size(); i++) ((Sound)sounds.elementAt(i)).load();
  }

  public void unload()
  {
    // Releases images and closes clips. A later load opens them again.
    for (int i = 0; i < images.size(); i++) ((ImageBuffer)images.elementAt(i)).release();
    for (int i = 0; i < sounds.size(); i++) ((Sound)sounds.elementAt(i)).unload();
  }

  // Once a frame: keeps the looping sounds playing.
  public void poll()
  {
    for (int i = 0; i < sounds.size(); i++) ((Sound)sounds.elementAt(i)).poll();
  }
}
