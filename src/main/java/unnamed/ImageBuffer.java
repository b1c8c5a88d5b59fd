/*
 * Wraps a BufferedImage with a Graphics2D made on first use, so drawing calls can go straight to
 * the image. An image is either blank at a given size or read from a classpath resource, at
 * construction or later through load. Every drawing call goes through graphics(), which keeps one
 * context until release drops both it and the image.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;

// 图像及其绘图状态（颜色、裁剪）
public final class ImageBuffer
{
  BufferedImage image = null;
  private Graphics2D graphics = null;
  /**
   * Null for blank buffers, which makes load do nothing.
   */
  private final String resource;

  // saveClip 保存的裁剪区域
  private Shape savedClip = null;

  public ImageBuffer(String resource, boolean now)
  {
    this.resource = resource;
    // With now false the image stays null until load, and size or drawing calls need it loaded
    // first.
    if (now) load();
  }

  // A blank, transparent image, for the screen and the tile ring buffer.
  public ImageBuffer(int width, int height)
  {
    resource = null;
    image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  // Loads the classpath resource once; SpriteGroup.load calls it for images made with now false.
  final void load()
  {
    if ((image != null) || (resource == null)) return;
    try (InputStream in = GameBase.class.getResourceAsStream("/" + resource)) {
      image = ImageIO.read(in);
    } catch (Exception e) {
      // A missing resource gives a null stream, which ImageIO.read rejects; either failure is
      // rethrown with the resource name.
      throw new IllegalStateException("image " + resource, e);
    }
  }

  private Graphics2D graphics()
  {
    // One reused context, so the colour and clip set by one call hold for the next.
    if (graphics == null) graphics = image.createGraphics();
    return graphics;
  }

  public int getWidth()
  {
    return image.getWidth();
  }

  public int getHeight()
  {
    return image.getHeight();
  }

  public void release()
  {
    if (graphics != null) graphics.dispose();
    graphics = null;
    image = null;
  }

  public void setColor(int rgb)
  {
    // Only the low 24 bits are used, so the colour is always opaque.
    graphics().setColor(new Color(rgb & 0xFFFFFF));
  }

  public void setColorRgb(int r, int g, int b)
  {
    graphics().setColor(new Color(r, g, b));
  }

  public void fillRect(int x, int y, int w, int h)
  {
    graphics().fillRect(x, y, w, h);
  }

  public void drawRect(int x, int y, int w, int h)
  {
    graphics().drawRect(x, y, w, h);
  }

  public void setClip(int x, int y, int w, int h)
  {
    graphics().setClip(x, y, w, h);
  }

  public void clipRect(int x, int y, int w, int h)
  {
    graphics().clipRect(x, y, w, h);
  }

  public void saveClip()
  {
    // Holds one clip only: a second save replaces the first, and restoring before any save sets a
    // null clip, which removes clipping.
    savedClip = graphics().getClip();
  }

  public void restoreClip()
  {
    graphics().setClip(savedClip);
  }

  public void drawImage(ImageBuffer img, int x, int y)
  {
    graphics().drawImage(img.image, x, y, null);
  }

  public void drawRegion(ImageBuffer img, int x, int y, int srcX, int srcY, int w, int h)
  {
    if ((w <= 0) || (h <= 0)) return;
    // Source and destination are the same size, so the region is copied unscaled: w 16 at srcX 32
    // copies source columns 32 to 47.
    graphics().drawImage(img.image, x, y, x + w, y + h, srcX, srcY, srcX + w, srcY + h, null);
  }

  // Only anchor 0, the top-left corner, is used.
  public void drawRegionAnchored(ImageBuffer img, int x, int y, int anchor, int srcX, int srcY, int w, int h)
  {
    drawRegion(img, x, y, srcX, srcY, w, h);
  }
}
