import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, so every instance shares one menu. It has two modes: a selectable item list
 * using order, and a scrolling text view when listMode is set.
 */
class MenuPanel {
  private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  
  private static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  
  private static int width = 0;
  
  private static int height = 0;
  
  private static String[] items;
  
  public static int[] order;
  
  public static boolean[] selected;
  
  static int cursor;
  
  private static int drawnCursor;
  
  static int scrollTop = 0;
  
  private static int prevScrollTop = 0;
  
  private static String title;
  
  private static int titleColor = 0;
  
  private static int titleBgColor = 16777215;
  
  private static int selectedColor = 16777215;
  
  private static int itemColor = 16777215;
  
  private static int backgroundColor = 0;
  
  private static int lineColor = 16777215;
  
  static boolean dirty = false;
  
  static boolean listMode = false;
  
  private static int firstVisible = 0;
  
  private static int prevFirst = 0;
  
  private static int itemCount = 0;
  
  private static int lineHeight = 0;
  
  private static StringList textLines;
  
  private static int visibleRows = 10;
  
  private static Image icon;
  
  private static int[] history;
  
  private static int historyPos;
  
  /**
   * Constructing a panel resets the shared size and history for every instance.
   */
  MenuPanel(int panelWidth, int panelHeight) {
    width = panelWidth;
    height = panelHeight;
    history = new int[16];
    historyPos = 0;
  }
  
  void setColors(int titleFg, int titleBg, int selectedFg, int itemFg, int background, int line) {
    titleColor = titleFg;
    titleBgColor = titleBg;
    selectedColor = selectedFg;
    itemColor = itemFg;
    backgroundColor = background;
    lineColor = line;
  }
  
  /**
   * order[k] is the item index shown at row k, and selected is indexed by item. After this call
   * exactly the cursor's item is flagged. order must be non-empty, with entries below
   * labels.length. The old arrays are released before the new one is allocated.
   */
  void setItems(String heading, String[] labels, int[] itemOrder) {
    items = null;
    selected = null;
    order = null;
    title = null;
    System.gc();
    items = labels;
    selected = new boolean[items.length];
    clearFlags(selected);
    cursor = 0;
    scrollTop = 0;
    order = itemOrder;
    title = heading;
    selected[order[cursor]] = true;
    dirty = true;
  }
  
  /**
   * Moves the selected flag from the item previously at index to the new item.
   */
  void setOrderAt(int index, int item) {
    selected[order[index]] = false;
    order[index] = item;
    selected[order[index]] = true;
    dirty = true;
  }
  
  int getSelected() {
    return order[cursor];
  }
  
  void paint(Graphics graphics, Image cursorImage) {
    Font font = smallFont;
    int rowHeight = 14;
    int i = 10 + rowHeight;
    int j = i + 5;
    graphics.setFont(font);
    if (listMode) {
      // This is (height - 41) / 14 in both modes. For example, height 180 gives 9 rows.
      visibleRows = (height - (rowHeight + 15 + 12)) / rowHeight;
    } else {
      visibleRows = (height - (rowHeight + 15 + 12)) / rowHeight;
    } 
    if (dirty) {
      graphics.setColor(titleBgColor);
      graphics.fillRect(0, 0, width, i);
      graphics.setColor(0);
      graphics.drawRect(-1, 0, width + 1, i - 1);
      graphics.setColor(lineColor);
      graphics.drawLine(0, i, width - 1, i);
      graphics.setColor(0);
      // Drawing the title at four 2-pixel offsets in black, then once in colour at +1, gives an
      // outline. Anchor 20 is TOP|LEFT.
      graphics.drawString(title, 4, 3, 20);
      graphics.drawString(title, 4 + 2, 3, 20);
      graphics.drawString(title, 4, 3 + 2, 20);
      graphics.drawString(title, 4 + 2, 3 + 2, 20);
      graphics.setColor(titleColor);
      graphics.drawString(title, 4 + 1, 3 + 1, 20);
      graphics.setColor(backgroundColor);
      graphics.fillRect(0, i + 1, width, height - i + 1);
      // -1 forces both modes to redraw their rows after the full clear.
      drawnCursor = -1;
      prevFirst = -1;
      dirty = false;
    } 
    int total;
    int first;
    if (!listMode) {
      graphics.setColor(backgroundColor);
      // When the list has not scrolled, only the 20-pixel cursor column is cleared.
      if (prevScrollTop != scrollTop) {
        graphics.fillRect(0, i + 1 + 1, width, height - (i + 1 + 1));
      } else {
        graphics.fillRect(0, i + 1 + 1, 20, height - (i + 1 + 1));
      } 
      prevScrollTop = scrollTop;
      for (int k = scrollTop; k < order.length; k++) {
        graphics.setColor(itemColor);
        if (selected[order[k]]) {
          graphics.setColor(selectedColor);
          if (cursorImage != null) {
            graphics.drawImage(cursorImage, 19 - cursorImage.getWidth(), j + ((k - scrollTop) * rowHeight - (cursorImage
                .getHeight() - rowHeight) / 2) - 2, 16 | 0x4);
          } else {
            graphics.drawString(">", 10, j + (k - scrollTop) * rowHeight, 0x10 | 0x4);
          } 
        } 
        // Labels are redrawn only when the cursor moved. Otherwise only the marker column changes.
        if (drawnCursor != cursor)
          graphics.drawString(items[order[k]], 20, j + (k - scrollTop) * rowHeight, 0x10 | 0x4); 
      } 
      drawnCursor = cursor;
      total = order.length;
      first = scrollTop;
    } else {
      if (prevFirst != firstVisible) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, i + 1, width, height - i + 1);
        for (int k = firstVisible; k < itemCount; k++) {
          graphics.setColor(16777215);
          graphics.drawString(textLines.itemAt(k), 5, j + (k - firstVisible) * rowHeight, 0x10 | 0x4);
        } 
        // The icon is clipped to a 77x12 strip centred two rows above the end of the text. It is
        // drawn only if it fits above height - 12.
        if (icon != null) {
          int k = j + (itemCount - firstVisible - 2) * rowHeight;
          if (k < height - 12) {
            graphics.setClip((width - 77) / 2, k, 77, 12);
            graphics.drawImage(icon, (width - 77) / 2, k, 20);
            graphics.setClip(0, 0, width, height);
          } 
        } 
      } 
      prevFirst = firstVisible;
      total = itemCount;
      first = firstVisible;
    } 
    // This runs only when rows overflow, so total - visibleRows is positive. For example, in menu
    // mode with 20 items and 9 rows, the bar is 144 high, the thumb is 64, and at first = 11 the
    // offset is 80.
    if (visibleRows < total) {
      int barHeight = 0;
      int barX = width - 8;
      int barY = j - 2;
      if (listMode) {
        barHeight = rowHeight * visibleRows;
      } else {
        barHeight = (rowHeight + 2) * visibleRows;
      } 
      int thumbHeight = barHeight * visibleRows / total;
      int thumbOffset = (barHeight - thumbHeight) * first / (total - visibleRows);
      graphics.setColor(backgroundColor);
      graphics.fillRect(barX - 2, barY - 2, 8, barHeight + 4);
      graphics.setColor(titleBgColor);
      graphics.drawRect(barX - 1, barY - 1, 6, barHeight + 2);
      graphics.fillRect(barX + 1, barY + thumbOffset + 1, 3, thumbHeight - 1);
    } 
  }
  
  /**
   * Returns 98 or 97 after down or up, the item index on select, 99, 96 or 95 for the other keys,
   * and -1 otherwise. Down wraps to the top. Up wraps to the last item and its last page.
   */
  int handleKey(int action) {
    int i = -1;
    switch (action) {
      case 17:
        if (!listMode) {
          cursor++;
          if (cursor > order.length - 1) {
            cursor = 0;
            scrollTop = 0;
          } 
          if (scrollTop < order.length - visibleRows && cursor > scrollTop + visibleRows - 1)
            scrollTop++; 
        } else if (firstVisible < itemCount - visibleRows) {
          firstVisible++;
        } 
        i = 98;
        break;
      case 13:
      case 18:
        i = order[cursor];
        break;
      case 16:
        if (!listMode) {
          cursor--;
          if (cursor < 0) {
            cursor = order.length - 1;
            scrollTop = order.length - visibleRows;
            if (scrollTop < 0)
              scrollTop = 0; 
          } 
          if (scrollTop > 0 && cursor < scrollTop)
            scrollTop--; 
        } else if (firstVisible > 0) {
          firstVisible--;
        } 
        i = 97;
        break;
      case 19:
        i = 99;
        break;
      case 15:
        i = 96;
        break;
      case 14:
        i = 95;
        break;
    } 
    // After any key, only the cursor's item stays selected.
    clearFlags(selected);
    selected[order[cursor]] = true;
    return i;
  }
  
  void setText(String text) {
    setTextAndIcon(text, null);
  }
  
  /**
   * text is a resource path, replaced by its contents. The resource must exist and be non-empty. A
   * single leading newline is dropped.
   */
  void setTextAndIcon(String text, Image image) {
    Font font = smallFont;
    lineHeight = 12;
    text = loadText(text);
    int k = 0;
    String str1 = "";
    if (text.charAt(0) == '\n')
      text = text.substring(1, text.length()); 
    itemCount = 0;
    firstVisible = 0;
    textLines = null;
    System.gc();
    textLines = new StringList();
    while (k < text.length()) {
      // A \r is not appended. k moves to the next character, so \r\n ends the line once.
      if (text.charAt(k) != '\r') {
        str1 += text.charAt(k);
      } else {
        k++;
      } 
      if (text.charAt(k) == '\n') {
        textLines.appendItem(str1);
        itemCount++;
        str1 = "";
      } else if (text.charAt(k) == ' ') {
        // look ahead over the next word and break the line before it if it would not fit
        int i = k + 1;
        String word = str1;
        while (i < text.length() && text.charAt(i) != ' ' && text.charAt(i) != '\n') {
          word += text.charAt(i);
          if (font.stringWidth(word) > 102) {
            textLines.appendItem(str1);
            itemCount++;
            str1 = "";
            break;
          } 
          i++;
        } 
      } else if (font.stringWidth(str1) > 102) {
        textLines.appendItem(str1);
        itemCount++;
        str1 = "";
      } 
      k++;
    } 
    // The last partial line is always added, so itemCount is at least 1.
    textLines.appendItem(str1);
    itemCount++;
    if (image != null) {
      icon = image;
    } else {
      icon = null;
    } 
    // Forces the new text to be drawn on the next paint.
    prevFirst = -1;
    text = null;
    System.gc();
  }
  
  // Reads a UTF-16 resource; a leading FF FE mark means little-endian, anything else big-endian.
  private String loadText(String path) {
    String str = null;
    StringBuffer stringBuffer = new StringBuffer();
    DataInputStream dataInputStream = null;
    try {
      int i = 0;
      int j = 0;
      int k = 0;
      dataInputStream = new DataInputStream(getClass().getResourceAsStream(path));
      // The first two bytes are always consumed as a mark, whatever they hold. A missing or
      // unreadable resource returns null.
      j = dataInputStream.read();
      k = dataInputStream.read();
      if (j == 255 && k == 254) {
        i = 0;
      } else {
        i = 1;
      } 
      while ((j = dataInputStream.read()) >= 0) {
        k = dataInputStream.read();
        if (i != 0) {
          stringBuffer.append((char)((j & 0xFF) << 8 | k & 0xFF));
          continue;
        } 
        stringBuffer.append((char)((k & 0xFF) << 8 | j & 0xFF));
      } 
      dataInputStream.close();
      dataInputStream = null;
      str = stringBuffer.toString();
      stringBuffer = null;
    } catch (Exception exception) {
      if (dataInputStream != null)
        try {
          dataInputStream.close();
        } catch (Exception exception1) {} 
      dataInputStream = null;
    } 
    System.gc();
    return str;
  }
  
  void clearBuffer() {
    for (byte b = 0; b < 16; b++)
      history[b] = 0; 
    historyPos = 0;
  }
  
  void clearFlags(boolean[] flags) {
    for (int b = 0; b < flags.length; b++)
      flags[b] = false; 
  }
}
