import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Printable;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Printable {

  public int fntHLine;

  public int lineIx;

  public int columIx;

  public int w;

  public int offSetH;

  public int winWidth;

  public int winHeight;

  char[][] screenBuffer;

  Color[] screenColours;

  int[][] attrbOpt;

  int[][] attrbBGCol;

  int[][] attrbFGCol;

  int curAttrbFGCol;

  LinkedList lnkedList;

  public boolean macPlaf;

  public boolean hasFocus;

  public boolean cursorOn;

  public boolean cursorInsrt;

  Rectangle clip = new Rectangle();

  ActionListener actionListener;

  public void paintComponent(Graphics g) {
    g.getClipBounds(clip);
    int elem = Math.min((int) Math.rint(clip.width / w + clip.x / w + 2), winWidth);
    int hline = Math.min((int) Math.rint(clip.height / fntHLine + clip.y / fntHLine) + 2, winHeight);
    boolean images = false;
    int bgcol = attrbBGCol[0][0];
    int fg = 0;
    for (int line = Math.max((int) Math.rint(clip.y / fntHLine) - 1, 0); line < hline; line++) {
      int y = line * fntHLine;
      int startElement = 0;
      // First pass - fill background runs of equal colour
      for (int i = Math.max((int) Math.rint(clip.x / w) - 1, 0); i < elem; i++) {
        if ((attrbOpt[line][i] & 8) != 0 || (attrbOpt[line][i] & 1) != 0)
          images = true;
        int col;
        // 0x10 marks reversed cells, 0x40 shifts into the bright half of the palette
        if ((attrbOpt[line][i] & 0x10) != 0) {
          col = attrbFGCol[line][i];
          if ((attrbOpt[line][i] & 0x40) != 0) {
            col += 8;
            if (col > 16)
              col -= 16;
          }
        } else {
          col = attrbBGCol[line][i];
        }
        while (bgcol == col && i < elem - 1) {
          i++;
          if ((attrbOpt[line][i] & 0x10) != 0) {
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & 0x40) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          } else {
            col = attrbBGCol[line][i];
          }
          if ((attrbOpt[line][i] & 8) != 0 || (attrbOpt[line][i] & 1) != 0)
            images = true;
        }
        if (i != elem - 1) {
          int size = i * w - startElement;
          g.setColor(screenColours[bgcol]);
          if (macPlaf && bgcol == 15) {
            int clines = fntHLine / 2;
            g.fillRect(startElement, y, getWidth(), fntHLine);
            g.setColor(screenColours[7]);
            int incr = 0;
            for (int j = 0; j < clines; j++) {
              g.fillRect(startElement, y + incr, size, 2);
              incr += 4;
            }
          } else {
            g.fillRect(startElement, y, size, fntHLine);
          }
          startElement += size;
        } else {
          int size = i * w - startElement;
          g.setColor(screenColours[bgcol]);
          if (macPlaf && bgcol == 15) {
            g.fillRect(startElement, y, getWidth(), fntHLine);
            int clines = fntHLine / 2;
            g.setColor(screenColours[7]);
            int incr = 0;
            for (int j = 0; j < clines; j++) {
              g.fillRect(startElement, y + incr, size, 2);
              incr += 4;
            }
          } else if (col != bgcol) {
            g.fillRect(startElement, y, size, fntHLine);
            g.setColor(screenColours[col]);
            g.fillRect(winWidth * w - w, y, w, fntHLine);
          } else {
            g.fillRect(startElement, y, size + w, fntHLine);
          }
        }
        bgcol = col;
      }
      // Second pass - draw foreground
      int textStart = 0;
      for (int i = Math.max((int) Math.rint(clip.x / w) - 1, 0); i < elem; i++) {
        int x = i * w;
        if (images) {
          if ((attrbOpt[line][i] & 0x10) != 0)
            g.setColor(screenColours[attrbBGCol[line][i]]);
          else {
            int fgcol = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & 0x40) != 0) {
              fgcol += 8;
              if (fgcol > 16)
                fgcol -= 16;
            }
            g.setColor(screenColours[fgcol]);
          }
          if ((attrbOpt[line][i] & 8) != 0 && screenBuffer[line][i] != ' ') {
            // line-drawing characters
            switch (screenBuffer[line][i]) {
            case 'A':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'B':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'C':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'D':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'E':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'F':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            case 'G':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            case 'H':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'I':
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              g.drawLine(x + w / 2, y + fntHLine / 2, x - w / 2 / 2, y + fntHLine / 2);
              break;
            case 'J':
              g.drawLine(x + w / 2, y + fntHLine / 2, x + w / 2, y);
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              break;
            case 'K':
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y + fntHLine / 2);
              break;
            default:
              g.drawLine(x, y + fntHLine / 2, x + w, y + fntHLine / 2);
              g.drawLine(x + w / 2, y + fntHLine, x + w / 2, y);
              break;
            }
          } else {
            g.drawChars(screenBuffer[line], i, 1, x, (line + 1) * fntHLine - offSetH);
          }
          if ((attrbOpt[line][i] & 1) != 0) {
            g.drawLine(x, y + fntHLine - 1, x + w, y + fntHLine - 1);
          }
        } else {
          int col;
          if ((attrbOpt[line][i] & 0x10) != 0) {
            col = attrbBGCol[line][i];
          } else {
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & 0x40) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          }
          while (fg == col && i < elem - 1) {
            i++;
            if ((attrbOpt[line][i] & 0x10) != 0) {
              col = attrbBGCol[line][i];
              continue;
            }
            col = attrbFGCol[line][i];
            if ((attrbOpt[line][i] & 0x40) != 0) {
              col += 8;
              if (col > 16)
                col -= 16;
            }
          }
          if (i == elem - 1) {
            break;
          }
          g.setColor(screenColours[fg]);
          g.drawChars(screenBuffer[line], textStart, i - textStart, textStart * w, (line + 1) * fntHLine - offSetH);
          textStart = i;
          fg = col;
        }
      }
      if (!images) {
        g.setColor(screenColours[fg]);
        g.drawChars(screenBuffer[line], textStart, elem - textStart, textStart * w, (line + 1) * fntHLine - offSetH);
      }
    }
    if (hasFocus && cursorOn) {
      if (!cursorInsrt) {
        int y = lineIx * fntHLine;
        int x = w * columIx;
        g.setColor(screenColours[curAttrbFGCol]);
        g.drawLine(x, y + 2, x, y + fntHLine - 2);
      } else { // block cursor in insert mode
        int y = lineIx * fntHLine;
        int x = w * columIx;
        g.setColor(screenColours[curAttrbFGCol]);
        g.fillRect(x, y, w, fntHLine);
      }
    }
    if (lnkedList.requiresPaint()) {
      paintRequired(g);
    } else {
      super.paintComponent(g);
    }
  }

  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  protected void processEvent(AWTEvent e) {
    if (e instanceof ActionEvent) {
      processActionEvent((ActionEvent) e);
      return;
    }
    super.processEvent(e);
  }

  protected void processActionEvent(ActionEvent e) {
    if (actionListener != null) {
      actionListener.actionPerformed(e);
    }
  }
}
