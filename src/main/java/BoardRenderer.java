/*
 * Draws the screen of a tile-pairing board on a 128-pixel-wide display: the background and reveal
 * wipe, the timer bar, a level dialog, cursor and hint frames, a row-by-row board sweep, partial
 * repaints, a path-and-vanish animation, and message and caption boxes. Each effect is a flag plus
 * counters set by a start or set method and read by a matching paint method, which returns at once
 * while its flag is off. Animated effects advance one step per paint call. Tile, cursor,
 * selection, hint, match and path data come from the shared PairLinkGame. Board cells are 1-based:
 * cell (c, r) has its top-left at x = 20 + 11(c-1), y = 17 + offsetY + 12(r-1).
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BoardRenderer implements GameConstants
{
   private JongCanvas canvas;
   private PairLinkGame state;
   private Image[] images;
   /**
    * Same array as the game's grid, indexed [column][row]; a negative entry is an empty cell and
    * is never drawn.
    */
   private int[][] board;
   private boolean redrawNeeded;
   /**
    * 0 until a wipe finishes, then 1, which makes later full redraws show images[3] instead of the
    * level background.
    */
   private int phase;
   private boolean wiping;
   /**
    * Half the side of the square reveal window, in pixels.
    */
   private int wipeRadius;
   private boolean timeChanged;
   private String timeText;
   private boolean dialogVisible;
   private String[] dialogLabels;
   private int dialogBoard;
   private boolean highlightVisible;
   private int highlightTicks;
   private int cursorTicks;
   private boolean cursorVisible;
   private int blinkTicks;
   private boolean sweepActive;
   /**
    * First board row drawn by paintSweep; rows sweepRow..sweepEnd are drawn.
    */
   private int sweepRow;
   private int sweepEnd;
   private int sweepCount;
   private int sweepPhase;
   final int idleMode = 0;
   final int activeMode = 1;
   /**
    * Dirty region in board cells, with right and bottom exclusive and clamped to 1..9.
    */
   private boolean regionDirty;
   private int dirtyLeft;
   private int dirtyTop;
   private int dirtyRight;
   private int dirtyBottom;
   private int vanishStep = 0;
   private boolean vanishing = false;
   private final int stepLimit = 1;
   private int[] trailX = new int[4];
   private int[] trailY = new int[4];
   /**
    * Number of path segments drawn so far, capped at 3.
    */
   private int trailStep;
   private boolean messageVisible;
   private String messageText;
   private Font font;
   private boolean captionActive;
   private boolean captionDone;
   private String captionText;
   private char[] captionChars = new char[100];
   private int captionLength;
   private int cursorBlink;
   /**
    * Start index and character count of the two caption lines currently on screen.
    */
   private int[] lineStart = new int[2];
   private int[] lineLength = new int[2];

   BoardRenderer(JongCanvas canvas, PairLinkGame game)
   {
      this.canvas = canvas;
      state = game;
      images = JongCanvas.tileImages;
      board = state.grid;
   }

   void resetFlags()
   {
      redrawNeeded = false;
      wiping = false;
      timeChanged = false;
      dialogVisible = false;
      highlightVisible = false;
      cursorVisible = false;
      sweepActive = false;
      regionDirty = false;
      vanishing = false;
      messageVisible = false;
      captionActive = false;
   }

   void resetPhase()
   {
      phase = 0;
   }

   void requestRedraw()
   {
      redrawNeeded = true;
   }

   /**
    * Repaints the whole screen when a redraw is requested or a wipe is running; 0x14 is
    * Graphics.TOP | LEFT.
    */
   void paintWipe(Graphics g)
   {
      if(!redrawNeeded && !wiping)
         return;
      g.setClip(0, 0, 128, JongCanvas.clipHeight);
      g.setColor(GameConstants.levelBackgroundColors[JongCanvas.levelIndex]);
      g.fillRect(0, 0, 128, JongCanvas.clipHeight);
      if(phase == 1 && !wiping)
         g.drawImage(images[3], 0, JongCanvas.largeScreen ? 0 : -8, 0x14);
      else
         g.drawImage(images[14 + JongCanvas.levelIndex], 0, JongCanvas.offsetY, 0x14);
      redrawNeeded = false;
      if(!wiping)
         return;
      // the picture is revealed through a growing square centred on the screen
      int i = 64 - wipeRadius;
      // The window stays centred: with wipeRadius 10 on a 128-high clip it spans x 54..74 and y
      // 54..74.
      int j = JongCanvas.clipHeight / 2 - wipeRadius;
      // Once the square would pass the left or top edge, the full picture is shown and the wipe
      // ends; on a screen shorter than wide, the top edge is reached first.
      if(i < 0 || j < 0)
      {
         g.setClip(0, 0, 128, JongCanvas.clipHeight);
         wiping = false;
         phase = 1;
      } else
      {
         g.setClip(i, j, 2 * wipeRadius, 2 * wipeRadius);
         // Growing by 4 per frame from 2, the wipe takes about 16 frames on a 128-high screen.
         wipeRadius += 4;
      }
      g.drawImage(images[3], 0, JongCanvas.largeScreen ? 0 : -8, 0x14);
      g.setClip(0, 0, 128, JongCanvas.clipHeight);
   }

   void startWipe()
   {
      wiping = true;
      wipeRadius = 2;
   }

   boolean isWiping()
   {
      return wiping;
   }

   /**
    * Converts milliseconds to a right-aligned minutes and zero-padded seconds string; 125000 ms
    * gives " 2' 05". Negative input is clamped to 0.
    */
   void setTime(int i)
   {
      int totalSeconds = i / 1000;
      int minutes = totalSeconds / 60;
      int seconds = totalSeconds % 60;
      if(minutes < 0)
         minutes = 0;
      if(seconds < 0)
         seconds = 0;
      timeText = minutes < 10 ? " " + minutes : "" + minutes;
      timeText = timeText + "\'";
      timeText += " ";
      timeText += seconds < 10 ? "0" + seconds : "" + seconds;
      timeChanged = true;
   }

   /**
    * Draws the top status bar only after setTime has changed the text, so an unchanged timer costs
    * nothing. A negative hint count draws images[5] in place of a number.
    */
   void paintTimer(Graphics g, int hints)
   {
      if(!timeChanged)
         return;
      // Large screens have a plain title strip; otherwise the strip of the background image under
      // the bar is restored.
      if(JongCanvas.largeScreen)
      {
         g.setColor(GameConstants.levelTitleColors[JongCanvas.levelIndex]);
         g.fillRect(0, 0, 128, 13);
      } else
      {
         g.setClip(0, 0, 128, 13);
         g.drawImage(images[14 + JongCanvas.levelIndex], 0, JongCanvas.offsetY, 0x14);
      }
      g.setColor(0xfffff);
      g.setFont(JongCanvas.fontSmallPlain);
      g.drawImage(images[0], 1, 1, 0x14);
      drawTile(g, state.getTargetTile(), 32, 1);
      g.drawImage(images[2], 54, 2, 0x14);
      g.drawString("" + timeText, 64, 2, 0x14);
      timeChanged = false;
      // 0x18 is TOP | RIGHT, so the icon's right edge sits at x 108, just left of the hint count.
      g.drawImage(images[1], 108, 2, 0x18);
      if(hints >= 0)
         g.drawString("" + hints, 110, 2, 0x14);
      else
         g.drawImage(images[5], 112, 2, 0x14);
   }

   void showDialog(boolean flag)
   {
      setDialog(flag, null, 0);
   }

   /**
    * While visible, labels must hold at least two strings: the first is the centred title line and
    * the second the time value.
    */
   void setDialog(boolean visible, String[] labels, int layout)
   {
      dialogVisible = visible;
      dialogLabels = labels;
      dialogBoard = layout;
   }

   /**
    * Covers the whole screen with the level-choice panel: title, sliding arrows, a miniature
    * layout and the target, time and search counts.
    */
   void paintDialog(Graphics g)
   {
      if(!dialogVisible)
         return;
      g.setColor(GameConstants.levelBackgroundColors[JongCanvas.levelIndex]);
      g.fillRect(0, 0, 128, JongCanvas.clipHeight);
      g.setColor(GameConstants.levelTitleColors[JongCanvas.levelIndex]);
      g.fillRect(0, 0, 128, 17);
      g.drawLine(0, (JongCanvas.clipHeight - 3 * canvas.lineHeight) + 4, 127, (JongCanvas.clipHeight - 3 * canvas.lineHeight) + 4);
      int lineY = 1;
      int lineX = 2;
      g.setColor(0xffffff);
      canvas.drawLeftText(g, JongCanvas.menuLabels[0], lineX, lineY, 0);
      g.setFont(JongCanvas.fontSmallPlain);
      lineY = lineY + (canvas.lineHeight + 5);
      g.drawString(dialogLabels[0], 64, lineY++, 0x11);
      // The arrows move inward by arrowPhase & 3, between 0 and 3 pixels, so they appear to pulse
      // as the phase changes.
      int leftArrowX = 16 + (JongCanvas.arrowPhase & 0x3);
      // Each arrow is clipped to a small box so only one arrow shape from images[10] shows.
      g.setClip(leftArrowX, lineY, 7, 6);
      g.drawImage(images[10], leftArrowX, lineY, 0x14);
      int rightArrowX = 0x70 - (JongCanvas.arrowPhase & 0x3);
      g.setClip(rightArrowX - 8, lineY, 8, 6);
      g.drawImage(images[10], rightArrowX, lineY, 0x18);
      g.setClip(0, 0, 128, JongCanvas.clipHeight);
      // miniature preview of the board layout
      for(int row = 0; row < 8; row++)
         for(int col = 0; col < 8; col++)
            if(GameConstants.LEVEL_LAYOUTS[dialogBoard][row + 1][col + 1] != -1)
               g.drawImage(images[7], 44 + col * 5, JongCanvas.clipHeight / 3 + (row - 1) * 6, 0x14);

      lineY = JongCanvas.clipHeight - canvas.lineHeight * 2 + 2;
      g.drawImage(images[0], 1, lineY, 0x14);
      drawTile(g, state.getTargetTile(), 32, lineY + 1);
      canvas.drawLeftText(g, "Time", 54, lineY - 8, 0);
      g.drawImage(images[2], 54, lineY + 2, 0x14);
      g.drawString(dialogLabels[1], 64, lineY + 4, 0x14);
      g.drawString("Search", 126, lineY - 8, 0x18);
      g.drawImage(images[1], 108, lineY + 3, 0x18);
      // The hint count shown comes from the level table, not from the running game.
      int hintLeft = GameConstants.HINT_COUNTS[JongCanvas.levelIndex];
      if(hintLeft >= 0)
         g.drawString("" + hintLeft, 110, lineY + 4, 0x14);
      else
         g.drawImage(images[5], 112, lineY + 3, 0x14);
   }

   void setHighlight(boolean flag)
   {
      highlightVisible = flag;
      highlightTicks = 0;
   }

   /**
    * Frames both hint cells; hintX and hintY must hold two valid board positions while the
    * highlight is on.
    */
   void paintHighlight(Graphics g)
   {
      if(!highlightVisible)
         return;
      for(int i = 0; i < 2; i++)
      {
         int x = 20 + 11 * (state.hintX[i] - 1);
         int y = 17 + JongCanvas.offsetY + 12 * (state.hintY[i] - 1);
         g.setColor(0xa0c0);
         g.drawRect(x - 1, y - 1, 11, 12);
      }

      highlightTicks++;
   }

   void paintSelection(Graphics g)
   {
      if(state.selectedTile == -1)
         return;
      int x = 20 + 11 * (state.selX - 1);
      int y = 17 + JongCanvas.offsetY + 12 * (state.selY - 1);
      // A selected tile that is also a hint cell gets a different frame colour, so both marks stay
      // visible.
      if((state.selX == state.hintX[0] && state.selY == state.hintY[0]) || (state.selX == state.hintX[1] && state.selY == state.hintY[1]))
         g.setColor(0xffa000);
      else
         g.setColor(0xffa0c0);
      g.drawRect(x - 1, y - 1, 11, 12);
      cursorTicks++;
   }

   public void setSelection(int i)
   {
      state.selectedTile = i;
   }

   void setCursorVisible(boolean flag)
   {
      cursorVisible = flag;
      blinkTicks = 0;
   }

   /**
    * Frames the cursor cell. Bit 2 of blinkTicks flips the colour every 4 frames, with a separate
    * alternate colour when the cursor is on a hint cell.
    */
   void paintCursor(Graphics g)
   {
      if(!cursorVisible)
         return;
      int x = 20 + 11 * (state.cursorX - 1);
      int y = 17 + JongCanvas.offsetY + 12 * (state.cursorY - 1);
      if((state.cursorX == state.hintX[0] && state.cursorY == state.hintY[0]) || (state.cursorX == state.hintX[1] && state.cursorY == state.hintY[1]))
         g.setColor((blinkTicks & 4) == 0 ? 0xff0000 : 0xff80);
      else
         g.setColor((blinkTicks & 4) == 0 ? 0xff0000 : 0xffff00);
      g.drawRect(x - 1, y - 1, 11, 12);
      g.setColor(0xff0000);
      blinkTicks++;
   }

   /**
    * Draws one tile from the sheet in images[6] by shifting the sheet so the wanted tile lands at
    * (x, y) and clipping to it. For tile 10, the sheet column is 2 and the row is 1, so the offset
    * is (22, 12). The clip is reset to the full screen afterward.
    */
   void drawTile(Graphics g, int tile, int x, int y)
   {
      // tiles are stored in a sheet of 8 columns, 11x12 pixels each
      int sheetX = 11 * (tile % 8);
      int sheetY = 12 * (tile / 8);
      g.setClip(x, y, 10, 11);
      g.drawImage(images[6], x - sheetX, y - sheetY, 0x14);
      g.setClip(0, 0, 128, JongCanvas.clipHeight);
   }

   void startSweep()
   {
      sweepPhase = 0;
      sweepCount = 0;
      sweepActive = true;
   }

   void stopSweep()
   {
      sweepPhase = 0;
      sweepCount = 0;
      sweepActive = false;
   }

   int getSweepPhase()
   {
      return sweepPhase;
   }

   void resumeSweep()
   {
      if(sweepPhase == 0)
         return;
      sweepActive = true;
   }

   /**
    * Phase 0 reveals the board from the bottom up, one row per call: call 1 draws row 8, call 8
    * draws rows 1..8, and then the sweep stops in phase 1.
    */
   void paintSweep(Graphics g)
   {
      if(!sweepActive)
         return;
      switch(sweepPhase)
      {
      case 0:
         sweepRow = 8 - sweepCount;
         sweepEnd = 8;
         sweepCount++;
         if(sweepCount >= 8)
         {
            sweepActive = false;
            sweepPhase++;
         }
         break;

      // Reached only through resumeSweep after a finished sweep: it draws all rows once more,
      // using the last sweepRow, then stops.
      case 1:
         sweepActive = false;
         break;

      default:
         break;
      }
      int y = 17 + JongCanvas.offsetY + 12 * (sweepRow - 1);
      for(int row = sweepRow; row <= sweepEnd; row++)
      {
         int x = 20;
         for(int col = 1; col <= 8; col++)
         {
            int tile = board[col][row];
            if(tile >= 0)
               drawTile(g, tile, x, y);
            x += 11;
         }

         y += 12;
      }

   }

   /**
    * Takes cell coordinates and grows the dirty box to cover the new rectangle as well. For
    * example, markDirty(3, 4, 2, 1) alone gives columns 3..4 of row 4.
    */
   void markDirty(int x, int y, int width, int height)
   {
      int right = x + width;
      int bottom = y + height;
      if(!regionDirty)
      {
         regionDirty = true;
         dirtyLeft = x;
         dirtyTop = y;
         dirtyRight = right;
         dirtyBottom = bottom;
      } else
      {
         if(x < dirtyLeft)
            dirtyLeft = x;
         if(y < dirtyTop)
            dirtyTop = y;
         if(dirtyRight < right)
            dirtyRight = right;
         if(dirtyBottom < bottom)
            dirtyBottom = bottom;
      }
      // The clamp keeps the box inside the 8x8 board, so paintDirty never reads border cells or
      // draws past the grid.
      if(dirtyLeft < 1)
         dirtyLeft = 1;
      if(dirtyTop < 1)
         dirtyTop = 1;
      if(dirtyRight > 9)
         dirtyRight = 9;
      if(dirtyBottom > 9)
         dirtyBottom = 9;
   }

   /**
    * Restores the background, then redraws tiles inside the dirty box, clipped to one pixel beyond
    * the cells for the frame lines, and clears the region.
    */
   void paintDirty(Graphics g)
   {
      if(!regionDirty)
         return;
      int x = 20 + 11 * (dirtyLeft - 1) - 1;
      int y = 17 + JongCanvas.offsetY + 12 * (dirtyTop - 1) - 1;
      g.setClip(x, y, (dirtyRight - dirtyLeft) * 11 + 1, (dirtyBottom - dirtyTop) * 12 + 1);
      g.drawImage(images[14 + JongCanvas.levelIndex], 0, JongCanvas.offsetY, 0x14);
      for(int col = dirtyLeft; col < dirtyRight; col++)
         for(int row = dirtyTop; row < dirtyBottom; row++)
         {
            int tile = board[col][row];
            if(tile >= 0)
               drawTile(g, tile, 20 + 11 * (col - 1), 17 + JongCanvas.offsetY + 12 * (row - 1));
         }

      g.setClip(0, 0, 128, JongCanvas.clipHeight);
      regionDirty = false;
   }

   void startVanish()
   {
      vanishStep = 0;
      vanishing = true;
      initTrail();
   }

   boolean isVanishing()
   {
      return vanishing;
   }

   /**
    * The path is drawn over three calls first; only after that do both matched tiles play the
    * 6-frame vanish strip in images[11], 11 pixels per frame, over a restored background.
    */
   void paintVanish(Graphics g)
   {
      if(!vanishing)
         return;
      paintTrail(g);
      if(trailStep < 3)
         return;
      for(int i = 0; i < 2; i++)
      {
         int x = 20 + 11 * (state.matchX[i] - 1);
         int y = 17 + JongCanvas.offsetY + 12 * (state.matchY[i] - 1);
         int k = 11 * vanishStep;
         g.setClip(x, y, 10, 11);
         g.drawImage(images[14 + JongCanvas.levelIndex], 0, JongCanvas.offsetY, 0x14);
         g.drawImage(images[11], x - k, y, 0x14);
      }

      g.setClip(0, 0, 128, JongCanvas.clipHeight);
      vanishStep++;
      if(vanishStep >= 6)
         vanishing = false;
   }

   /**
    * Converts the four path points to the centres of their cells, for example x = 20 + 11c - 6,
    * which is 5 pixels right of the cell's left edge. Points on the border, beyond the tiles, are
    * clamped onto the screen; on small screens they are also kept below the 13-pixel timer bar.
    */
   private void initTrail()
   {
      for(int i = 0; i < 4; i++)
      {
         trailX[i] = 20 + 11 * state.pathX[i] - 5 - 1;
         trailY[i] = 17 + JongCanvas.offsetY + 12 * state.pathY[i] - 5 - 1;
         trailX[i] = Math.max(trailX[i], 2);
         trailX[i] = Math.min(trailX[i], 126);
         if(JongCanvas.largeScreen)
         {
            trailY[i] = Math.max(trailY[i], 2);
            trailY[i] = Math.min(trailY[i], JongCanvas.clipHeight - 2);
         } else
         {
            trailY[i] = Math.max(trailY[i], 14);
            trailY[i] = Math.min(trailY[i], JongCanvas.clipHeight - 17 + 4);
         }
      }

      trailStep = 0;
   }

   /**
    * Each call draws one more segment, working back from the last path point. Call 1 draws 3 to 2,
    * call 2 adds 2 to 1, and call 3 adds 1 to 0.
    */
   private void paintTrail(Graphics g)
   {
      int iX[] = {
         0
      };
      int iY[] = {
         0
      };
      int ihColor = 0xe0ff;
      trailStep++;
      trailStep = Math.min(trailStep, 3);
      // The offset arrays hold one zero entry, so the path is drawn once with no shift.
      for(int i = 0; i < iX.length; i++)
      {
         int offX = iX[i];
         int offY = iY[i];
         g.setColor(ihColor);
         for(int j = 0; j < trailStep; j++)
            g.drawLine(trailX[3 - j] + offX, trailY[3 - j] + offY, trailX[2 - j] + offX, trailY[2 - j] + offY);

      }

   }

   void setMessageVisible(boolean visible)
   {
      setMessage(visible, null);
   }

   void setMessage(boolean visible, String msg)
   {
      messageVisible = visible;
      messageText = msg;
   }

   /**
    * Shows the message in a framed box 96 pixels wide; text wider than that widens the box to 112.
    * The text is centred at x 64, since 0x11 is TOP | HCENTER.
    */
   void paintMessage(Graphics g)
   {
      if(!messageVisible)
         return;
      int left = 16;
      int width = 96;
      Font messageFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      g.setFont(messageFont);
      if(messageFont.stringWidth(messageText) > width)
      {
         left = 8;
         width = 128 - left * 2;
      }
      int top = 36;
      int height = 47;
      g.setColor(0x7e00);
      g.fillRect(left - 1, top, width + 2, height + 2);
      g.setColor(0xff00);
      g.fillRect(left, top + 1, width, height);
      g.setColor(0);
      g.fillRect(left + 1, top + 2, width - 2, height - 2);
      g.setColor(0xffffff);
      g.drawString(messageText, 64, top + 18, 0x11);
   }

   /**
    * Selects the caption font, resets the paging state and lays out the first two lines. It
    * returns true if the text does not fit in those two lines.
    */
   boolean startCaption(String s)
   {
      if(JongCanvas.isNokia)
         font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      else
         font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      captionActive = true;
      cursorBlink = 0;
      captionText = s;
      captionLength = s.length();
      lineStart[0] = 0;
      lineLength[0] = 0;
      lineStart[1] = 0;
      lineLength[1] = 0;
      captionDone = false;
      captionChars = s.toCharArray();
      return layoutLines();
   }

   // advances to the next two lines of text that fit the screen width; returns true while more text remains
   boolean layoutLines()
   {
      // Skips past both lines already shown, so each call shows the next page.
      lineStart[0] += lineLength[0] + lineLength[1];
      lineLength[0] = 0;
      lineLength[1] = 0;
      for(int i = 0; i < 100; i++)
      {
         if(lineStart[0] + lineLength[0] >= captionLength)
         {
            captionDone = true;
            break;
         }
         if(font.substringWidth(captionText, lineStart[0], lineLength[0] + 1) > 124)
            break;
         lineLength[0]++;
      }

      // The second line is laid out only when text remains after the first line.
      if(!captionDone)
      {
         lineStart[1] = lineStart[0] + lineLength[0];
         for(int i = 0; i < 100; i++)
         {
            if(lineStart[1] + lineLength[1] >= captionLength)
            {
               captionDone = true;
               break;
            }
            if(font.substringWidth(captionText, lineStart[1], lineLength[1] + 1) > 124)
               break;
            lineLength[1]++;
         }

      }
      return !captionDone;
   }

   boolean isCaptionPending()
   {
      return captionActive && !captionDone;
   }

   void stopCaption()
   {
      captionActive = false;
   }

   /**
    * Draws the caption box near the bottom of the screen, with the current two lines drawn from
    * captionChars.
    */
   void paintCaption(Graphics g)
   {
      if(!captionActive)
         return;
      g.setFont(font);
      int top = JongCanvas.clipHeight - 48;
      g.setColor(0xff00);
      g.fillRect(0, top - 2 - 4, 128, 18 * 2);
      g.setColor(0);
      g.fillRect(1, top + 1 - 2 - 4, 128 - 2, 16 * 2);
      g.setColor(0xffffff);
      if(lineLength[0] > 0)
         g.drawChars(captionChars, lineStart[0], lineLength[0], 2, top + 3 - 4 - 4, 0x14);
      if(lineLength[1] > 0)
         g.drawChars(captionChars, lineStart[1], lineLength[1], 2, (top + 15) - 3, 0x14);
      if(!captionDone)
      {
         // blinking arrow shows that more text follows
         g.setColor((cursorBlink++ & 8) == 0 ? 0xff0000 : 0x808080);
         g.drawLine(114, top + 24, 118, top + 24);
         g.drawLine(115, top + 25, 117, top + 25);
         g.drawLine(116, top + 26, 116, top + 26);
      }
   }
}
