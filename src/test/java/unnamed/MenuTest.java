/*
 * Checks the start-up sequence and the menu: the sound prompt, the logo, the music and its volume,
 * the menu wrapping at both ends, the volume setting and its saved value, the reset dialog, and
 * leaving the program. The "gs", "ts" and "nastroiki" records are files reached through record, so
 * a test can write saved state or check that it is gone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Play.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class MenuTest
{
  private static Sound titleSound() throws Exception
  {
    return (Sound)get("titleSound");
  }

  @Test
  void startGoesFromTheSoundPromptThroughTheLogoToTheMenuWithMusic() throws Exception
  {
    start(true);
    frames(20);
    // After twenty frames the game is still waiting at the prompt.
    assertEquals(1, getInt("state"));
    assertEquals(0, getInt("phase"));

    tap(SOFT_LEFT);
    assertEquals(1, getInt("phase"));
    assertEquals(2, getInt("volume"));
    frames(100);
    assertEquals(2, getInt("phase"));
    frames(30);
    assertEquals(2, getInt("state"));
    assertEquals(1, getInt("subState"));
    assertTrue(titleSound().playing);
    // Volume 2 on the 0 to 7 scale gives the Sound 100 * 2 / 7, which is 28 in integer division.
    assertEquals(100 * 2 / 7, titleSound().volume);
  }

  @Test
  void theRightSoftKeyAtThePromptMutes() throws Exception
  {
    start(true);
    tap(SOFT_RIGHT);
    frames(130);
    assertEquals(2, getInt("state"));
    // The right soft key sets volume 0, and the title music never starts.
    assertEquals(0, getInt("volume"));
    assertFalse(titleSound().playing);
  }

  @Test
  void theMenuWrapsAtBothEndsAndThePupilsDrift() throws Exception
  {
    start(true);
    toMenu();
    String[] labels = (String[])get("menuLabels");
    // LEFT from the first entry wraps to the last, and RIGHT goes back to the first and then on.
    tap(LEFT);
    assertEquals("vyhod", labels[getInt("menuCursor")]);
    tap(RIGHT);
    assertEquals("igra", labels[getInt("menuCursor")]);
    tap(RIGHT);
    assertEquals("obucenie", labels[getInt("menuCursor")]);

    boolean drifted = false;
    // Only checks that some frame out of 200 has a nonzero offset, not which frame.
    for (int i = 0; i < 200; i++) {
      frames(1);
      drifted |= (getInt("offsetX") != 0) || (getInt("offsetY") != 0);
    }
    assertTrue(drifted);
  }

  @Test
  void theVolumeWrapsAndIsReadBackAtTheNextStart() throws Exception
  {
    start(true);
    toMenu();
    enter(2);
    assertEquals(2, getInt("subState"));
    // From 2, two LEFTs reach 0 and stop the music; a third wraps to 7 and starts it again, and
    // RIGHT from 7 wraps back to 0.
    tap(LEFT);
    tap(LEFT);
    assertEquals(0, getInt("volume"));
    assertFalse(titleSound().playing);
    tap(LEFT);
    assertEquals(7, getInt("volume"));
    assertTrue(titleSound().playing);
    tap(RIGHT);
    assertEquals(0, getInt("volume"));
    tap(LEFT);
    // The volume is left at 7 here, and the next start reads that value back.
    tap(FIRE);
    assertEquals(1, getInt("subState"));

    start(false);
    tap(SOFT_LEFT);
    assertEquals(7, getInt("volume"));
  }

  private static void saveProgressAndName() throws Exception
  {
    // Sixteen zero bytes each for the progress records; the settings record is two ints, 5 and 3,
    // then "ana" as three UTF-16 chars, and 5 is read back as the saved volume.
    Files.write(record("gs"), new byte[16]);
    Files.write(record("ts"), new byte[16]);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(5);
    out.writeInt(3);
    out.writeChars("ana");
    Files.write(record("nastroiki"), bytes.toByteArray());
  }

  @Test
  void resetWithDaDeletesTheProgressAndTheNameButKeepsTheVolume() throws Exception
  {
    start(true);
    saveProgressAndName();
    start(false);
    toMenu();
    enter(3);
    assertEquals(3, getInt("subState"));
    // The moves end with the cursor on the choice that deletes, which FIRE then confirms.
    tap(RIGHT);
    tap(LEFT);
    tap(RIGHT);
    tap(FIRE);
    assertFalse(Files.exists(record("gs")));
    assertFalse(Files.exists(record("ts")));
    assertEquals(0, ((char[])get("savedName")).length);

    start(false);
    // The volume in the settings record survives the reset.
    assertEquals(5, getInt("savedVolume"));
    assertEquals(0, ((char[])get("savedName")).length);
  }

  @Test
  void resetWithNetDeletesNothing() throws Exception
  {
    start(true);
    saveProgressAndName();
    start(false);
    toMenu();
    enter(3);
    tap(FIRE);
    assertEquals(1, getInt("subState"));
    assertTrue(Files.exists(record("gs")));
    assertTrue(Files.exists(record("ts")));
    assertEquals("ana", String.valueOf((char[])get("savedName")));
  }

  @Test
  void vyhodFadesOutAndEndsTheProgram() throws Exception
  {
    start(true);
    toMenu();
    tap(LEFT);
    tap(FIRE);
    // Still running after 10 frames and stopped by 30, so the fade ends between the two.
    frames(10);
    assertTrue(GameBase.running);
    frames(20);
    assertFalse(GameBase.running);
  }
}
