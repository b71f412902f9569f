/*
 * Opens the help topics from the main menu and checks each topic's opening text, scrolling and
 * Back. MenuPanel's private static fields are read by reflection: panel reads an int field and
 * line reads one line of the text list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpTest {
  static int panel(String name) {
    // The owner is null because the fields are static.
    return ((Integer) Phone.get(MenuPanel.class, null, name)).intValue();
  }

  static String line(int i) {
    return ((StringList) Phone.get(MenuPanel.class, null, "textLines")).itemAt(i);
  }

  @BeforeClass
  public static void start() {
    Phone.start();
  }

  @Test
  public void eachTopicShowsItsTextScrollsAndBackReturnsToIt() {
    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    // Down three times reaches the fourth entry, item 5 of {0, 3, 4, 5, 6, 8}.
    Phone.press(Phone.DOWN, 3);
    Phone.press(Phone.SELECT);
    int[] topics = {13, 14, 15, 16};
    assertArrayEquals(topics, Phone.menuItems());
    // the opening words of help1, help2, help3 and, on this 176x220 screen, help5
    String[] opening = {"Jong is", "Easy", "Link", "Arrow keys"};
    for (int t = 0; t < 4; t++) {
      Phone.press(Phone.SELECT);
      Phone.waitFor(() -> MenuPanel.listMode && Phone.softKey(1).equals("Back"));
      assertTrue(line(t == 3 ? 1 : 0).startsWith(opening[t]));
      Phone.press(Phone.DOWN);
      // One Down scrolls the text by a single line.
      assertEquals(1, panel("firstVisible"));
      if (t == 2)
        assertSame(JongCanvas.tileImages[6], Phone.get(MenuPanel.class, null, "icon"));
      Phone.press(Phone.RIGHT_SOFT);
      Phone.waitFor(() -> !MenuPanel.listMode);
      assertArrayEquals(topics, Phone.menuItems());
      // Back returns to the list with the cursor on the topic just shown, so the Down that follows
      // moves to the next topic.
      assertEquals(t, MenuPanel.cursor);
      Phone.press(Phone.DOWN);
    }
  }

  @Test
  public void aTextThatEndsInAWordAndNoNewLineKeepsThatWord() {
    // The text ends in a word without a new line, yet that word must still make a line.
    JongCanvas.menu.setText("/lastword.txt");
    assertEquals(1, panel("itemCount"));
    assertEquals("Link two tiles", line(0));
  }
}
