/*
 * Checks that each file name in JongCanvas's soundFiles array loads into a fresh MidiPlayer that
 * reaches the prefetched state.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
  @Test
  public void everyMidiFileOfTheNokia7600Loads() {
    String[] files = (String[]) Phone.get(JongCanvas.class, null, "soundFiles");
    for (int i = 0; i < files.length; i++) {
      MidiPlayer player = new MidiPlayer();
      player.loadMidi(files[i]);
      // The file name is the assertion message, so a failure names the file that did not load.
      assertEquals(files[i], Player.PREFETCHED, player.player.getState());
    }
  }
}
