import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void loadingScreenWithTheJadTextThenTheTitle() {
    Phone.launch();
    // logo (white), progress bar (0x6666FF) and GmodeLoadingText-1..3 (0xF0F0F0) while loading
    Phone.waitFor(() -> Phone.state() == 0 && Phone.pixels(0xFFFFFF) > 0 && Phone.pixels(0x6666FF) > 0
        && Phone.pixels(0xF0F0F0) > 0);
    // Soft key labels are checked only after state 10, the title that follows loading state 0.
    Phone.waitForState(10);
    assertEquals("Start", Phone.softKey(0));
    assertEquals("Exit", Phone.softKey(1));
    // "Press 5 to start" blinks in yellow
    Phone.waitFor(() -> Phone.pixels(0xFFFF00) > 0);
  }
}
