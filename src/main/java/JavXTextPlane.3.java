import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.print.Printable;
import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.Timer;

class JavXTextPlane extends JComponent implements Printable {

  public FontMetrics gf_fontM;
  public int fntHLine, lineIx, minLineIx, maxLineIx,
             columIx, minColumIx, maxColumIx,
             windowNumbr, w, gf_w, gf_fontHLine;
  public int scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
  char[][] screenBuffer;
  int[][] attrbOpt;
  int[][] attrbBGCol;
  int[][] attrbFGCol;
  int curAttrbOpt, defAttrbOpt, curAttrbBGCol,
      curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
  public boolean cursorBlink, wTextAttrb, textWin, cursorOn, cursorInsrt;
  ConnectionControl applet;
  public Timer cursorTimer;
  PvxFont winDefPvxFont, defPvxFont;
  LinkedList lnkedList;
  JavXDialogFrame debugwin;
  public boolean ctrlAdded;

public void scanRead(int b) {
    switch (b) {
      case 27:
        int b2 = applet.read();
        int b3 = applet.read();
        switch (b2) {
          case '!':
            switch (b3) {
              case 'w':
                speedVisible();
                return;
              default:
                return;
            }
          case '+':
            switch (b3) {
              case 69:
                ConnectionControl.tabAsEnter = true;
                return;
              case 83:
                applet.speedVisible = true;
                return;
              case 87:
                wTextAttrb = false;
                textWin = false;
                return;
              default:
                return;
            }
          case '-':
            switch (b3) {
              case 69:
                ConnectionControl.tabAsEnter = false;
                return;
              case 83:
                applet.speedVisible = false;
                return;
              case 87:
                wTextAttrb = true;
                textWin = true;
                return;
              default:
                return;
            }
          case '@':
            int b4;
            int b5 = applet.read();
            switch (b3) {
              case '1':
                if ((b5 < maxColumIx) && (b5 >= 0)) {
                  b4 = b5 + minColumIx;
                  if (b4 > maxColumIx)
                    b4 = maxColumIx;
                  setRepaint(Math.min(b4 * w,  columIx * w),  lineIx * fntHLine,
                          Math.max(b4 * w,  columIx * w), fntHLine);
                  columIx = b4;
                }
                return;
              case '2':
                if ((b5 < maxColumIx) && (b5 >= 0)) {
                  int b6 = applet.read();
                  if ((b6 <= maxLineIx) && (b6 >= 0)) {
                    b4 = b5 + minColumIx;
                    b6 += minLineIx;
                    if (b6 > maxLineIx)
                      b6 = maxLineIx;
                    if (b4 > maxColumIx)
                      b4 = maxColumIx;
                    setRepaint(Math.min(b4 * w,  columIx * w),
                            Math.min(b6 * fntHLine, lineIx * fntHLine),
                            Math.max(b4 * w, columIx * w),
                            Math.max(b6 *fntHLine, lineIx * fntHLine));
                    columIx = b4;
                    lineIx = b6;
                    if (debugwin != null) {
                      debugwin.canvas.columIx = columIx;
                      debugwin.canvas.lineIx = lineIx;
                    }
                  }
                }
                return;
              default:
                return;
            }
          case 66:
            switch (b3) {
              case 48:
                curAttrbBGCol = 0;
                return;
              case 49:
                curAttrbBGCol = 9;
                return;
              case 50:
                curAttrbBGCol = 10;
                return;
              case 51:
                curAttrbBGCol = 11;
                return;
              case 52:
                curAttrbBGCol = 12;
                return;
              case 53:
                curAttrbBGCol = 13;
                return;
              case 54:
                curAttrbBGCol = 14;
                return;
              case 55:
                curAttrbBGCol = 7;
                return;
              case 56:
                curAttrbBGCol = 8;
                return;
              case 57:
                curAttrbBGCol = 1;
                return;
              case 58:
                curAttrbBGCol = 2;
                return;
              case 59:
                curAttrbBGCol = 3;
                return;
              case 60:
                curAttrbBGCol = 4;
                return;
              case 61:
                curAttrbBGCol = 5;
                return;
              case 62:
                curAttrbBGCol = 6;
                return;
              case 63:
                curAttrbBGCol = 15;
                return;
              case 75:
                applet.backgr = true;
                return;
              case 83:
                if (columIx > minColumIx) {
                  columIx--;
                  setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                }
                return;
              case 82:
                curAttrbOpt |= 16;
                return;
              case 85:
                curAttrbOpt |= 1;
                return;
              case 87:
                curAttrbOpt |= 32;
                return;
              default:
                return;
            }
          case 67:
            switch (b3) {
              case 48:
                cursorOn = false;
                cursorInsrt = false;
                cursorBlink = false;
                cursorTimer.stop();
                return;
              case 49:
                cursorOn = true;
                cursorInsrt = false;
                cursorBlink = true;
                if (!cursorTimer.isRunning()) {
                  cursorTimer.restart();
                }
                return;
              case 50:
                cursorOn = true;
                cursorInsrt = true;
                cursorBlink = true;
                if (!cursorTimer.isRunning()) {
                  cursorTimer.restart();
                }
                return;
              case 69:
                if ((columIx == maxColumIx) && ((curAttrbOpt & 32) != 0)) {
                  wrapLineEnd();
                }
                Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                for (int i = lineIx + 1; i < maxLineIx; i++) {
                  Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
                  Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
                  Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
                  Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
                }
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 70:
                clearAndHome();
                columIx = minColumIx;
                lineIx = minLineIx;
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 72:
                columIx = minColumIx;
                lineIx = minLineIx;
                return;
              case 76:
                if ((columIx == maxColumIx) && ((curAttrbOpt & 32) != 0)) {
                  wrapLineEnd();
                }
                Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth, fntHLine * 2);
                return;
              case 82:
                columIx = minColumIx;
                setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                return;
              case 83:
                resetWindow();
                columIx = minColumIx;
                lineIx = minLineIx;
                lnkedList = new LinkedList();
                ImageVector ive = new ImageVector("*default*");
                ive.fontObj = winDefPvxFont;
                lnkedList.addElement(ive);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 68:
            switch (b3) {
              case 67:
                Arrays.fill(screenBuffer[lineIx], columIx, (maxColumIx - 1), ' ');
                Arrays.fill(attrbOpt[lineIx], columIx, (maxColumIx - 1), curAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], columIx, (maxColumIx - 1), curAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], columIx, (maxColumIx - 1), curAttrbFGCol);
                screenBuffer[lineIx][maxColumIx - 1] = ' ';
                attrbOpt[lineIx][maxColumIx - 1] = defAttrbOpt;
                attrbBGCol[lineIx][maxColumIx - 1] = defAttrbBGCol;
                attrbFGCol[lineIx][maxColumIx - 1] = defAttrbFGCol;
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 70:
                defAttrbOpt = curAttrbOpt;
                defAttrbBGCol = curAttrbBGCol;
                defAttrbFGCol = curAttrbFGCol;
                return;
              case 78:
                if (lineIx < (maxLineIx - 1)) {
                  lineIx++;
                }
                else {
                  lineIx = minLineIx;
                }
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 79:
                ctrlAdded = true;
                applet.getMainWindow().highWindow.scrlRemoveCtls(scrOffCol, scrOffRow, (scrWinWidth + scrOffCol), (scrWinHeight + scrOffRow));
                return;
              default:
                return;
            }
          case 69:
            switch (b3) {
              case 82:
                curAttrbOpt = ((curAttrbOpt | 16) ^ 16);
                return;
              case 85:
                curAttrbOpt = ((curAttrbOpt | 1) ^ 1);
                return;
              case 87:
                curAttrbOpt = ((curAttrbOpt | 32) ^ 32);
                return;
              default:
                return;
            }
          case 70:
            switch (b3) {
              case 48:
                setForeground(0);
                return;
              case 49:
                setForeground(1);
                return;
              case 50:
                setForeground(2);
                return;
              case 51:
                setForeground(3);
                return;
              case 52:
                setForeground(4);
                return;
              case 53:
                setForeground(5);
                return;
              case 54:
                setForeground(6);
                return;
              case 55:
                setForeground(7);
                return;
              case 56:
                setForeground(8);
                return;
              case 57:
                setForeground(9);
                return;
              case 58:
                setForeground(10);
                return;
              case 59:
                setForeground(11);
                return;
              case 60:
                setForeground(12);
                return;
              case 61:
                setForeground(13);
                return;
              case 62:
                setForeground(14);
                return;
              case 63:
                setForeground(15);
                return;
              case 70:
                resetWindow();
                columIx = minColumIx;
                lineIx = minLineIx;
                lnkedList = new LinkedList();
                ImageVector iv = new ImageVector("*default*");
                iv.fontObj = winDefPvxFont;
                lnkedList.addElement(iv);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 71:
            switch (b3) {
              case 69:
                if ((curAttrbOpt & 8) != 0) {
                  curAttrbOpt = curAttrbOpt ^ 8;
                }
                return;
              case 70:
                winDefPvxFont = lnkedList.end.val.fontObj;
                defPvxFont = winDefPvxFont;
                gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                gf_w = gf_fontM.charWidth('X');
                gf_fontHLine = gf_fontM.getHeight();
                return;
              case 83:
                curAttrbOpt |= 8;
                return;
              default:
                return;
            }
          case 73:
            switch (b3) {
              case 67:
                char chtempa = screenBuffer[lineIx][columIx + 1];
                screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                int attrCurOpt = attrbOpt[lineIx][columIx + 1];
                int attrCurBGCol = attrbBGCol[lineIx][columIx + 1];
                int attrCurFGCol = attrbFGCol[lineIx][columIx + 1];
                attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
                attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
                attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
                for(int i = columIx + 1; i < (maxColumIx - 1); i++) {
                  char chtempb = screenBuffer[lineIx][i + 1];
                  screenBuffer[lineIx][i + 1] = chtempa;
                  chtempa = chtempb;
                  int attrBOpt = attrbOpt[lineIx][i + 1];
                  int attrBBGCol = attrbBGCol[lineIx][i + 1];
                  int attrBFGCol = attrbFGCol[lineIx][i + 1];
                  attrbOpt[lineIx][i + 1] = attrCurOpt;
                  attrbBGCol[lineIx][i + 1] = attrCurBGCol;
                  attrbFGCol[lineIx][i + 1] = attrCurFGCol;
                  attrCurOpt = attrBOpt;
                  attrCurBGCol = attrBBGCol;
                  attrCurFGCol = attrBFGCol;
                }
                screenBuffer[lineIx][columIx] = ' ';
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              default:
                return;
            }
          case 76:
            switch (b3) {
              case 68:
                for (int i = lineIx; i < (maxLineIx - 1); i++) {
                  System.arraycopy(screenBuffer[i + 1], minColumIx, screenBuffer[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbOpt[i + 1], minColumIx, attrbOpt[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbBGCol[i + 1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbFGCol[i + 1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx);
                }
                Arrays.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                Arrays.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                Arrays.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 70:
                if (debugwin != null) {
                  debugwin.canvas.lineFeed();
                  return;
                }
                if (lineIx < (maxLineIx - 1)) {
                  setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, (fntHLine * 2));
                  lineIx++;
                  columIx = minColumIx;
                }
                else {
                  scrollUpLine();
                }
                return;
              case 73:
                for (int i = maxLineIx - 1; i > lineIx; i--) {
                  System.arraycopy(screenBuffer[i - 1], minColumIx, screenBuffer[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbOpt[i - 1], minColumIx, attrbOpt[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbBGCol[i - 1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx);
                  System.arraycopy(attrbFGCol[i - 1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx);
                }
                Arrays.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                Arrays.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                Arrays.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                Arrays.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
              case 84:
                if (columIx > minColumIx) {
                  columIx--;
                }
                else if (lineIx > minLineIx) {
                  lineIx--;
                  columIx = maxColumIx - 1;
                }
                else {
                  lineIx = maxLineIx - 1;
                  columIx = maxColumIx - 1;
                }
                return;
              default:
                return;
            }
          case 82:
            switch (b3) {
              case 66:
                Toolkit.getDefaultToolkit().beep();
                return;
              case 77:
                showMenu();
                return;
              case 83:
                setRepaint(0, 0, getWidth(), getHeight());
                doPaint();
                return;
              case 84:
                if (columIx < maxColumIx - 1) {
                  columIx++;
                }
                else if (lineIx < maxLineIx - 1) {
                  lineIx++;
                  columIx = minColumIx;
                }
                else {
                  lineIx = minLineIx;
                  columIx = minColumIx;
                }
                return;
              default:
                return;
            }
          case 83:
            switch (b3) {
              case 66:
                curAttrbOpt |= 64;
                return;
              case 78:
                applet.sxFlag = false;
                return;
              case 82:
                setScroll(false);
                return;
              case 88:
                applet.sxFlag = true;
                return;
              case 70:
                curAttrbOpt = ((curAttrbOpt | 64) ^ 64);
                return;
              default:
                return;
            }
          case 85:
            switch (b3) {
              case 80:
                if (lineIx > minLineIx) {
                  lineIx--;
                }
                else {
                  lineIx = maxLineIx - 1;
                }
                return;
              default:
                return;
            }
          case 87:
            switch (b3) {
              case 80:
              case 82:
                if (windowNumbr > 1) {
                  speedVisible();
                  applet.getMainWindow().destroyNxtWind(windowNumbr);
                }
                return;
              case 83:
                if (applet.oldCvs != null) {
                  applet.getMainWindow().gotoWindow(applet.oldCvs.windowNumbr);
                }
                return;
              case 67:
                applet.getMainWindow().cloneHighWin();
                return;
              default:
                return;
            }
          case 109:
            switch (b3) {
              case 110:
                sendSequence(applet.read(), applet.read(), true, 0, null);
                return;
              default:
                return;
            }
          default:
            return;
        }
      default:
        sendToScreen(b);
        break;
    }
  }

}
