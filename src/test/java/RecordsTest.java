/*
 * Gives up a Normal game after some play and checks that the time is added to Normal's total, that
 * the records screen opens, and that a new canvas reads the same totals and scores from the
 * RecordStore.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest {
  @Test
  public void playTimeIsRecordedShownAndKeptForTheNextRun() {
    Phone.start();
    Phone.startBoard(1);
    // 2.5 s of play, so Normal's total gains at least 2 whole seconds.
    Phone.sleep(2500);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(20);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    Phone.waitForState(50);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForState(10);
    int[] played = (int[]) Phone.get("totalTimes");
    // Index 1 is Normal, the level Phone.startBoard(1) chose.
    assertTrue(played[1] >= 2);

    Phone.press(Phone.SELECT);
    Phone.waitForState(20);
    Phone.press(Phone.DOWN, 2);
    Phone.press(Phone.SELECT);
    // Down twice opens the entry with state 70; the test waits for its drawStep to reach 1 before
    // reading the soft key.
    Phone.waitFor(() -> Phone.state() == 70 && Phone.field("drawStep") == 1);
    assertEquals("Back", Phone.softKey(1));
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForState(20);

    JongCanvas next = Phone.nextRun();
    assertArrayEquals(played, (int[]) Phone.get(next, "totalTimes"));
    assertArrayEquals((int[]) Phone.get("hiScores"), (int[]) Phone.get(next, "hiScores"));
  }
}
