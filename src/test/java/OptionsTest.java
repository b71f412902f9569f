/*
 * Checks the options: the sound setting is stored as soon as it changes, and Reset Game clears the
 * records only after Yes. A fresh canvas from Phone.nextRun shows what the RecordStore holds, not
 * the live fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
  @Test
  public void soundSettingIsSavedAndResetGameClearsTheRecords() {
    Phone.start();
    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertArrayEquals(new int[] {9, 17}, Phone.menuItems());

    Phone.press(Phone.SELECT);
    assertEquals("Sound Off", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    // Select turns the sound off, and Right turns it back on.
    assertFalse(((boolean[]) Phone.get(Phone.nextRun(), "soundEnabled"))[0]);
    Phone.press(Phone.RIGHT);
    assertEquals("Sound On", JongCanvas.menuLabels[JongCanvas.menu.getSelected()]);
    assertTrue(((boolean[]) Phone.get(Phone.nextRun(), "soundEnabled"))[0]);

    // records of earlier games
    ((int[]) Phone.get("hiScores"))[1] = 123000;
    ((int[]) Phone.get("totalTimes"))[2] = 600;
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertEquals("Reset all records?", 2, Phone.field("drawStep"));
    Phone.press(Phone.RIGHT_SOFT);
    // No (the right soft key) closes the question and keeps the records.
    assertEquals(0, Phone.field("stateStep"));
    assertEquals(123000, ((int[]) Phone.get("hiScores"))[1]);
    // Select asks again; Yes resets the records and goes to the title.
    Phone.press(Phone.SELECT);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(10);
    JongCanvas next = Phone.nextRun();
    assertEquals(0, ((int[]) Phone.get(next, "hiScores"))[1]);
    assertEquals(0, ((int[]) Phone.get(next, "totalTimes"))[2]);
  }
}
