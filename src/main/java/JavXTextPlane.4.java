import java.awt.Rectangle;
import java.awt.print.Printable;
import java.io.IOException;
import java.util.Arrays;
import javax.swing.JComponent;

@SuppressWarnings("serial")
class JavXTextPlane extends JComponent implements Printable {

	JavXDialogFrame debugwin;

	public int fntHLine,
		lineIx, minLineIx, maxLineIx,
		columIx, minColumIx, maxColumIx, w,
		scrOffRow, scrOffCol,
		scrWinWidth, scrWinHeight, chrCtr;

	//text (display) buffers
	char[][] screenBuffer;
	int[][] attrbOpt, attrbBGCol, attrbFGCol;
	int curAttrbOpt, defAttrbOpt,
		curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;

	public boolean print, hasFocus, cursorInsrt, textwdw;

	Rectangle repaint;


	ConnectionControl applet;


	protected void sendToScreen(int datum) {

		if (debugwin != null) {
			debugwin.canvas.sendToScreen(datum);
			debugwin.canvas.repaint();
			return;
		}

		chrCtr++;

		// four spaces in a row while unfocused pull the focus to this plane
		if(datum == 32 && !hasFocus && !print) try {

			applet.mark(4);

			if(	applet.intry.read() == 32 &&
				applet.intry.read() == 32 &&
				applet.intry.read() == 32 &&
				applet.intry.read() == 32
			) {
				requestFocus();
			}

			applet.intry.reset();

		} catch(IOException e) {
			applet.freeUpFrame();
		}

		// without attribute bit 0x20 characters past the right margin are dropped
		if((curAttrbOpt & 0x20) == 0 && columIx >= maxColumIx) {
			columIx++;

		} else {

			if(lineIx == maxLineIx -1 && columIx >= maxColumIx)	scrollUp();
			else if(columIx >= maxColumIx) {
				columIx = minColumIx;
				lineIx++;
			}

			screenBuffer[lineIx][columIx] =(char)datum;
			attrbOpt[lineIx][columIx] = curAttrbOpt;
			attrbBGCol[lineIx][columIx] = curAttrbBGCol;
			attrbFGCol[lineIx][columIx] = curAttrbFGCol;

			columIx++;
			setRepaint((columIx-1)*w, lineIx*fntHLine, w*2, fntHLine);

			if(cursorInsrt &&(curAttrbOpt & 0x20) != 0 && columIx >= maxColumIx) {
				if(lineIx == maxLineIx -1 && columIx >= maxColumIx)	scrollUp();
				else if(columIx >= maxColumIx) {
					columIx = minColumIx;
					lineIx++;
				}
			}

		}

	}


	public void setRepaint(int x, int y, int lenX, int lenY) {
		repaint.x = Math.min(x, repaint.x);
		repaint.y = Math.min(y, repaint.y);
		repaint.width = Math.max(lenX + x, repaint.width);
		repaint.height = Math.max(lenY + y, repaint.height);
	}


	public void doPaint() {
		repaint(repaint);
		repaint.x = 2000000;
		repaint.y = 2000000;
		repaint.width = -2000000;
		repaint.height = -2000000;
		chrCtr = 0;
	}


	private void clearScreen() {
		int l = minLineIx;

		curAttrbOpt = (curAttrbOpt | 0x10) ^ 0x10;
		while(l < maxLineIx) {
			Arrays.fill(screenBuffer[l], minColumIx, maxColumIx, (char)32);
			Arrays.fill(attrbOpt[l], minColumIx, maxColumIx, curAttrbOpt);
			Arrays.fill(attrbBGCol[l], minColumIx, maxColumIx, curAttrbBGCol);
			Arrays.fill(attrbFGCol[l], minColumIx, maxColumIx, curAttrbFGCol);
			l++;
		}

		// a text window also resets the attributes of its border cells
		if (textwdw) {
			l = maxLineIx;
			int h = maxColumIx;
			Arrays.fill(attrbOpt[0], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, h, curAttrbFGCol);
			Arrays.fill(attrbOpt[l], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[l], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[l], 0, h, curAttrbFGCol);
			Arrays.fill(attrbOpt[0], 0, l, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, l, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, l, curAttrbFGCol);
			Arrays.fill(attrbOpt[0], 0, h, curAttrbOpt);
			Arrays.fill(attrbBGCol[0], 0, h, curAttrbBGCol);
			Arrays.fill(attrbFGCol[0], 0, h, curAttrbFGCol);
			for (int i = 0; i < l; i++) {
				attrbOpt[i][0] = curAttrbOpt;
				attrbBGCol[i][0] = curAttrbBGCol;
				attrbFGCol[i][0] = curAttrbFGCol;
				attrbOpt[i][h] = curAttrbOpt;
				attrbBGCol[i][h] = curAttrbBGCol;
				attrbFGCol[i][h] = curAttrbFGCol;
			}
			attrbOpt[l][h] = curAttrbOpt;
			attrbBGCol[l][h] = curAttrbBGCol;
			attrbFGCol[l][h] = curAttrbFGCol;
			setRepaint(0, 0, getWidth(), getHeight());
		} else {
			setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
		}
	}


	private void clearRegion() {
		int x = minLineIx, y;

		while(x < maxLineIx) {
			y = minColumIx;
			while(y < maxColumIx) {
				if((attrbOpt[x][y] & 0x40) == 0) {
					screenBuffer[x][y] = (char)32;
					attrbOpt[x][y] = (attrbOpt[x][y] | 0x40) ^ 0x40
						| curAttrbOpt & 0x40;
				} else {
					attrbOpt[x][y] = attrbOpt[x][y] | 0x40;
				}
				attrbOpt[x][y] = (attrbOpt[x][y] | 0x10) ^ 0x10
					| curAttrbOpt & 0x10;
				attrbBGCol[x][y] = curAttrbBGCol;
				attrbFGCol[x][y] = curAttrbFGCol;
				y++;
			}
			x++;
		}

		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}


	private void scrollUp() {
		int lnIx = minLineIx;

		while(lnIx < maxLineIx -1) {

			System.arraycopy(screenBuffer[lnIx+1], minColumIx,
								screenBuffer[lnIx], minColumIx, maxColumIx);
			System.arraycopy(attrbOpt[lnIx+1], minColumIx,
								attrbOpt[lnIx], minColumIx, maxColumIx);
			System.arraycopy(attrbBGCol[lnIx+1], minColumIx,
								attrbBGCol[lnIx], minColumIx, maxColumIx);
			System.arraycopy(attrbFGCol[lnIx+1], minColumIx,
								attrbFGCol[lnIx], minColumIx, maxColumIx);

			lnIx++;

		}

		Arrays.fill(screenBuffer[maxLineIx -1], minColumIx, maxColumIx, (char)32);
		Arrays.fill(attrbOpt[maxLineIx -1], minColumIx, maxColumIx, defAttrbOpt);
		Arrays.fill(attrbBGCol[maxLineIx -1], minColumIx, maxColumIx, defAttrbBGCol);
		Arrays.fill(attrbFGCol[maxLineIx -1], minColumIx, maxColumIx, defAttrbFGCol);
		columIx = minColumIx;

		setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
	}

}
