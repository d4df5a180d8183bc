package bralaRio;

import java.applet.AudioClip;
import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * An AudioClip read from a stream and played with javax.sound.sampled, for when
 * Applet.newAudioClip can't be used.
 */
class SunAudioClip implements AudioClip {
  private final Clip _clip;

  SunAudioClip(InputStream in) throws Exception {
    AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
    _clip = AudioSystem.getClip();
    _clip.open(audio);
  }

  public synchronized void play() {
    _clip.stop();
    _clip.setFramePosition(0);
    _clip.start();
  }

  public synchronized void loop() {
    _clip.loop(Clip.LOOP_CONTINUOUSLY);
  }

  public synchronized void stop() {
    _clip.stop();
  }
}
