package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

// 声音：每个声部一个 Clip；没有音频设备时保持静音
public final class Sound
{
  private final String resource;
  private final Clip[] clips;
  private int nextVoice = 0;

  // 音量 0..100 + 是否循环 + 是否应在播放
  int volume = 100;
  private boolean looping = false;
  boolean playing = false;

  public Sound(String resource, int voices)
  {
    this.resource = resource;
    // One Clip per voice, so a sound can overlap itself.
    clips = new Clip[voices];
  }

  // Opens one clip a voice from the classpath resource; SpriteGroup.load calls it.
  final void load()
  {
    // If clips[0] is set, loading has already run.
    if (clips[0] != null) return;
    try (InputStream in = GameBase.class.getResourceAsStream("/" + resource)) {
      // Read once into memory, so each voice gets its own stream over the same bytes.
      byte[] data = in.readAllBytes();
      for (int i = 0; i < clips.length; i++) {
        Clip clip = AudioSystem.getClip();
        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
        clips[i] = clip;
      }
    } catch (Exception e) {
      // No audio device or no mixer: the sound stays silent.
    }
    // Applies the stored volume to the new clips. Otherwise they would play at their default gain.
    setVolume(volume);
  }

  final void unload()
  {
    stop();
    for (int i = 0; i < clips.length; i++) {
      if (clips[i] != null) clips[i].close();
      clips[i] = null;
    }
  }

  public void setVolume(int volume)
  {
    this.volume = volume;
    for (Clip clip : clips) {
      if ((clip != null) && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
        FloatControl gain = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
        // Maps 0..100 to decibels: 50 gives about -6 dB and 10 gives -20 dB. 0 takes the control's
        // minimum.
        float db = volume > 0 ? (float)(20.0 * Math.log10(volume / 100.0)) : gain.getMinimum();
        // Clamped to the control's range, since FloatControl.setValue throws outside it.
        gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
      }
    }
  }

  // Plays on the next voice from sample frame start, so two voices may overlap.
  public void play(int start)
  {
    // playing records the request even when no clip opened.
    playing = true;
    Clip clip = clips[nextVoice];
    // Round robin: the following voice plays next, wrapping at the voice count.
    nextVoice = (nextVoice + 1) % clips.length;
    if (clip != null) {
      // Stopping first lets a voice that is still running restart from start.
      clip.stop();
      clip.setFramePosition(start);
      clip.start();
    }
  }

  public void stop()
  {
    playing = false;
    for (Clip clip : clips) {
      if (clip != null) clip.stop();
    }
  }

  public void setLooping(boolean looping)
  {
    this.looping = looping;
  }

  // Starts a looping sound again once it has run to its end.
  final void poll()
  {
    // Only the first voice is watched and restarted.
    Clip clip = clips[0];
    // After stop, playing is false, so a looping sound does not come back.
    if (looping && playing && (clip != null) && !clip.isRunning()) {
      clip.setFramePosition(0);
      clip.start();
    }
  }
}
