/*
 * Checks the main menu's entries and labels, the wrap at both ends, the click played when the
 * cursor moves, and Back to the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

public class MainMenuTest {
  @Test
  public void menuListsItsItemsWrapsAndBackReturnsToTitle() {
    Phone.start();
    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    assertArrayEquals(new int[] {0, 3, 4, 5, 6, 8}, Phone.menuItems());
    assertEquals("Select Game", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    Phone.press(Phone.DOWN);
    assertEquals("Options", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    byte[][] tones = (byte[][]) Phone.get(JongCanvas.class, null, "soundData");
    // The Sound object must hold the very array tones[2], so the check is by identity.
    assertSame("moving clicks", tones[2], Phone.get(Sound.class, JongCanvas.sound, "data"));
    // Up twice from Options passes Select Game and wraps to Exit, the last entry.
    Phone.press(Phone.UP, 2);
    assertEquals("Exit", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    Phone.press(Phone.DOWN);
    assertEquals("Select Game", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(10);
    assertEquals("Start", Phone.softKey(0));
  }
}
