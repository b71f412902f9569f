/*
 * Plays MIDI resources through one Player: loadMidi releases the old player, then creates,
 * realizes and prefetches a new one for play, playLooped and stop to use. Every failure is caught
 * and printed or ignored.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {
  static Sound soundDevice = new Sound(0, 1L);
  Player player;

  public void loadMidi(String fileName) {
    try {
      // On the first load player is still null; the empty catch swallows that exception and
      // loading goes on.
      player.stop();
      player.deallocate();
      player.close();
    }
    catch (Exception e) {
    }

    try {
      player = Manager.createPlayer(getClass().getResourceAsStream("/" + fileName), "audio/midi");
      player.realize();
      player.prefetch();
    } catch (Exception e) {
      System.out.println("e>" + e);
    }
  }

  public void play()
  {
    try
    {
      player.start();
    } catch (Exception e) {
      System.out.println("e>" + e);
    }
  }

  public void playLooped()
  {
    try
    {
      player.setLoopCount(-1);
      player.start();
    } catch (Exception e) {
      System.out.println("e>" + e);
    }
  }

  public void stop()
  {
    try
    {
      player.stop();
    } catch (Exception e) {
    }
  }
}
