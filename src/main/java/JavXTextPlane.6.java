import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;

class JavXTextPlane
   extends JComponent
   implements Printable
{
   public FontMetrics   gf_fontM;
   public    int fntHLine, lineIx, minLineIx, maxLineIx,
                  columIx, minColumIx, maxColumIx, w, gf_w,
                  gf_fontHLine, scrOffRow, scrOffCol,
                  scrWinWidth, scrWinHeight, frmType;

   char    [][] screenBuffer;
   JFrame            tpFrame;
   int          [][] attrbOpt;
   int          [][] attrbBGCol;
   int          [][] attrbFGCol;
   int               curAttrbOpt, defAttrbOpt, curAttrbBGCol, curAttrbFGCol,
                     defAttrbBGCol, defAttrbFGCol;
   ConnectionControl       applet;
   LinkedList        lnkedList;
    PvxFont  winDefPvxFont, defPvxFont;

   public boolean      print, dial, wTextAttrb, textWin, ctrlAdded;
   Rectangle        repaint;

   private String _$8810 (int [] txChar)
   {
       String outStrg = "";

       for (int iTX = 2 ; iTX < txChar [1] + 2 ; iTX++)
          outStrg = outStrg + (char) txChar [iTX];

       return (outStrg);
   }

   private int _$8812 (float unitsPerCharMult)
   {
       return ((int) (unitsPerCharMult * (float)w) / 16);
   }

   public int getGraphUnitsForServer (float ptsPerPixY)
   {
       return ((int) (16 * ptsPerPixY) / w);
   }

   public void addGoToList (graphicObj graphic)
   {
       if (lnkedList == null)
       {
          lnkedList = new LinkedList ();
       }

       if (lnkedList.isEmpty ())
       {
          ImageVector newImgVec = new ImageVector ("*default*");
                           
          newImgVec.fontObj = new PvxFont (winDefPvxFont.justifi,
                                           winDefPvxFont.imAmpl,
                                           winDefPvxFont.fntSpecs,
                                           winDefPvxFont.fntOpt,
                                           winDefPvxFont.wrapFontedTxt,
                                           winDefPvxFont.rotation);        

          lnkedList.addElement (newImgVec);
       }

      lnkedList.end.val.addElement (graphic);
   }

   private void _$8816 (int scrX, int scrY, int scrWd, 
      int scrHt, String scrOpt, int scrFrTy, int [] txChar, int [] impStrP)
   {
      if (applet.sxFlag)
      {
         applet.curAttOpt = defAttrbOpt & (~0x10);
         applet.curAttBGCol = defAttrbBGCol;
         applet.curAttFGCol = defAttrbFGCol;
         applet.backgr = false;
      }
      else
      {
         applet.curAttOpt = curAttrbOpt;
         applet.curAttBGCol = curAttrbBGCol;
         applet.curAttFGCol = curAttrbFGCol;
      }

      if (ctrlAdded)
         speedVisible ();
      else if (repaint.x != 2*1000000)
         doPaint ();

      applet.getMainWindow ().addWindow (scrX, scrY, scrWd, scrHt, scrOpt,
          scrFrTy, txChar, impStrP, dial, textWin);

      if (dial)
         dial = false;
      else
      {
         if (textWin && !wTextAttrb)
            textWin = false;
      }
   }

   public JFrame getTopFrame ()
   {
      if (tpFrame == null)
      {
         Container cont = this.getParent ();

         while ((!(cont instanceof JFrame)) && (!(cont instanceof JApplet)) &&
            (cont != null))
            cont = cont.getParent ();

         if (cont instanceof JFrame)
            tpFrame = (JFrame) cont;
         else
            tpFrame = null;
      }

      return (tpFrame);
   }

   public int scanR (int [] txChar, int posStart)
   {
      int iti = posStart;
      int chNext = txChar [iti];
      int firCht, sndCht, secCh, virtPos;

      switch (chNext) {
         case 0: case -3: // S_NULL, S_LASTCHAR
            break;
         case '\n':
            if (lineIx < maxLineIx - 1)
               lineIx++;
            else
               _$8806 ();
            break;
         case '\010': // S_BACKSPACE
            columIx--;
            break;
         case '\r':
            columIx = minColumIx;
            break;
         case '\033':
            // escape sequence: two command characters follow
            iti++;
            firCht = txChar [iti];
            iti++;
            sndCht = txChar [iti];

            switch (firCht)
            {
               case 'R':
                  switch (sndCht)
                  {
                     case 'T':
                        if (columIx < maxColumIx - 1)
                           columIx++;
                        else
                        {
                           if (lineIx < maxLineIx - 1)
                           {
                              columIx = minColumIx;
                              lineIx++;
                           }
                           else
                           {
                              columIx = minColumIx;
                              lineIx = minLineIx;
                           }
                        }
                        break;
                     case 'B':
                        Toolkit.getDefaultToolkit ().beep ();
                        break;
                     case 'M':
                        _$8820 ();
                        break;
                  }
                  break;
               case 'I':
                  switch (sndCht)
                  {
                     case 'C':
                        char chLast = screenBuffer [lineIx][columIx + 1];

                        screenBuffer [lineIx][columIx + 1]
                           = screenBuffer [lineIx][columIx];

                        int optLast = attrbOpt [lineIx][columIx + 1];
                        int BGColLast = attrbBGCol [lineIx][columIx + 1];
                        int FGColLast = attrbFGCol [lineIx][columIx + 1];
                        char chShift;
                        int optNext, BGColNext, FGColNext;

                        attrbOpt [lineIx][columIx + 1]
                           = attrbOpt [lineIx][columIx];

                        attrbBGCol [lineIx][columIx + 1]
                           = attrbBGCol [lineIx][columIx];

                        attrbFGCol [lineIx][columIx + 1]
                           = attrbFGCol [lineIx][columIx];

                        for (int iMiF = columIx + 1; iMiF < maxColumIx - 1;
                           iMiF++)
                        {
                           chShift = screenBuffer [lineIx][iMiF + 1];
                           screenBuffer [lineIx][iMiF + 1] = chLast;
                           chLast = chShift;
                           optNext = attrbOpt [lineIx][iMiF + 1];
                           BGColNext = attrbBGCol [lineIx][iMiF + 1];
                           FGColNext = attrbFGCol [lineIx][iMiF + 1];
                           attrbOpt [lineIx][iMiF + 1] = optLast;
                           attrbBGCol [lineIx][iMiF + 1] = BGColLast;
                           attrbFGCol [lineIx][iMiF + 1] = FGColLast;
                           optLast = optNext;
                           BGColLast = BGColNext;
                           FGColLast = FGColNext;
                        }

                        screenBuffer [lineIx][columIx] = ' ';
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        
                        break;

                  }
                  break;
               case 'B':
                  // background colour and attribute settings
                  switch (sndCht)
                  {
                     case '0':
                        curAttrbBGCol = 0;
                        break;
                     case '1':
                        curAttrbBGCol = 9;
                        break;
                     case '2':
                        curAttrbBGCol = 10;
                        break;
                     case '3':
                        curAttrbBGCol = 11;
                        break;
                     case '4':
                        curAttrbBGCol = 12;
                        break;
                     case '5':
                        curAttrbBGCol = 13;
                        break;
                     case '6':
                        curAttrbBGCol = 14;
                        break;
                     case '7':
                        curAttrbBGCol = 7;
                        break;
                     case '8':
                        curAttrbBGCol = 8;
                        break;
                     case '9':
                        curAttrbBGCol = 1;
                        break;
                     case ':':
                        curAttrbBGCol = 2;
                        break;
                     case ';':
                        curAttrbBGCol = 3;
                        break;
                     case '<':
                        curAttrbBGCol = 4;
                        break;
                     case '=':
                        curAttrbBGCol = 5;
                        break;
                     case '>':
                        curAttrbBGCol = 6;
                        break;
                     case '?':
                        curAttrbBGCol = 15;
                        break;
                     case 'K':
                        applet.backgr = true;
                        break;
                     case 'R':
                        curAttrbOpt |= 0x10;
                        break;
                     case 'S':
                        if (columIx > minColumIx)
                        {
                           columIx--;
                           setRepaint ((columIx - 1) * w, lineIx * fntHLine,
                              scrWinWidth, scrWinHeight);
                        }
                        break;
                     case 'U':
                        curAttrbOpt |= 1;
                        break;
                     case 'W':
                        curAttrbOpt |= 0x20;
                        break;
                  }
                  break;
               case 'C':
                  switch (sndCht)
                  {
                     case 'H':
                        columIx = minColumIx;
                        lineIx = minLineIx;
                        break;
                     case 'E':
                        if (columIx == maxColumIx &&
                           (curAttrbOpt & 0x20) != 0)
                           _$8831 ();

                        Arrays.fill (screenBuffer [lineIx], columIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], columIx, maxColumIx,
                           curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], columIx, maxColumIx,
                           curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], columIx, maxColumIx,
                           curAttrbFGCol);

                        for (int iri = lineIx + 1; iri < maxLineIx; iri++)
                        {
                           Arrays.fill (screenBuffer [iri], minColumIx,
                              maxColumIx, ' ');

                           Arrays.fill (attrbOpt [iri], minColumIx,
                              maxColumIx, curAttrbOpt);

                           Arrays.fill (attrbBGCol [iri], minColumIx,
                              maxColumIx, curAttrbBGCol);

                           Arrays.fill (attrbFGCol [iri], minColumIx,
                              maxColumIx, curAttrbFGCol);
                        }


                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;

                     case 'L':
                        if (columIx == maxColumIx &&
                           (curAttrbOpt & 0x20) != 0)
                           _$8831 ();

                        Arrays.fill (screenBuffer [lineIx], columIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], columIx, maxColumIx,
                           curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], columIx, maxColumIx,
                           curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], columIx, maxColumIx,
                           curAttrbFGCol);

                        setRepaint (scrOffCol, 
                           Math.max ((lineIx - 1) * fntHLine, 0), scrWinWidth, 
                           fntHLine * 2);

                        break;
                     case 'R':
                        columIx = minColumIx;

                        break;
                     case 'F':
                        _$8805 ();
                        columIx = minColumIx;
                        lineIx = minLineIx;
                        break;
                     case 'S':
                        _$8804 ();
                        columIx = minColumIx;
                        lineIx = minLineIx;

                        lnkedList = new LinkedList ();
                        ImageVector newImgVec = new ImageVector ("*default*");
                        
                        newImgVec.fontObj = winDefPvxFont;

                        defPvxFont = new PvxFont (winDefPvxFont.justifi,
                                                  winDefPvxFont.imAmpl,
                                                  winDefPvxFont.fntSpecs,
                                                  winDefPvxFont.fntOpt,
                                                  winDefPvxFont.wrapFontedTxt,
                                                  winDefPvxFont.rotation);
                        
                        lnkedList.addElement (newImgVec);
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);

                        break;
                  }
                  break;
               case 'D':
                  switch (sndCht)
                  {
                     case 'C':
                        Arrays.fill (screenBuffer [lineIx], columIx,
                           maxColumIx - 1, ' ');

                        Arrays.fill (attrbOpt [lineIx], columIx,
                           maxColumIx - 1, curAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], columIx,
                           maxColumIx - 1, curAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], columIx,
                           maxColumIx - 1, curAttrbFGCol);

                        screenBuffer [lineIx][maxColumIx - 1] = ' ';
                        attrbOpt [lineIx][maxColumIx - 1] = defAttrbOpt;
                        attrbBGCol [lineIx][maxColumIx - 1] = defAttrbBGCol;
                        attrbFGCol [lineIx][maxColumIx - 1] = defAttrbFGCol;

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'N':
                        if (lineIx < maxLineIx - 1)
                           lineIx++;
                        else
                           lineIx = minLineIx;
                        break;
                     case 'F':
                        defAttrbOpt = curAttrbOpt;
                        defAttrbBGCol = curAttrbBGCol;
                        defAttrbFGCol = curAttrbFGCol;
                        break;
                  }
                  break;
               case 'S':
                  switch (sndCht)
                  {
                     case 'B':
                        curAttrbOpt |= 0x40;
                        break;
                     case 'F':
                        curAttrbOpt = (curAttrbOpt | 0x40) ^ 0x40;
                        break;
                     case 'N':
                        applet.sxFlag = false;
                        break;
                     case 'X':
                        applet.sxFlag = true;
                        break;
                     case 'R':
                        switch (frmType)
                        {
                           case 1:
                              setScroll (false);
                              break;
                           case 2:
                              setScroll (true);
                              break;
                           case 3:
                              setScroll (false);
                              break;
                           case 4:
                              setScroll (true);
                              break;
                        }
                        applet.sxFlag = false;
                     break;
                  }
                  break;
               case 'U':
                  switch (sndCht)
                  {
       	             case 'P':
                        if (lineIx > minLineIx)
                           lineIx--;
                        else
                           lineIx = maxLineIx - 1;
                        break;
                     default:
                        break;
                  }
                  break;
               case 'F':
                  switch (sndCht)
                  {
                     case '0':
                        _$8832 (0);
                        break;
                     case '1':
                        _$8832 (1);
                        break;
                     case '2':
                        _$8832 (2);
                        break;
                     case '3':
                        _$8832 (3);
                        break;
                     case '4':
                        _$8832 (4);
                        break;
                     case '5':
                        _$8832 (5);
                        break;
                     case '6':
                        _$8832 (6);
                        break;
                     case '7':
                        _$8832 (7);
                        break;
                     case '8':
                        _$8832 (8);
                        break;
                     case '9':
                        _$8832 (9);
                        break;
                     case ':':
                        _$8832 (10);
                        break;
                     case ';':
                        _$8832 (11);
                        break;
                     case '<':
                        _$8832 (12);
                        break;
                     case '=':
                        _$8832 (13);
                        break;
                     case '>':
                        _$8832 (14);
                        break;
                     case '?':
                        _$8832 (15);
                        break;
                     case 'F':
                        if (print)
                           break;

                        _$8804 ();
                        columIx = minColumIx;
                        lineIx = minLineIx;

                        lnkedList = new LinkedList ();
                        ImageVector newImgVec = new ImageVector ("*default*");
                        newImgVec.fontObj = winDefPvxFont;

                        defPvxFont = new PvxFont (winDefPvxFont.justifi,
                                                  winDefPvxFont.imAmpl,
                                                  winDefPvxFont.fntSpecs,
                                                  winDefPvxFont.fntOpt,
                                                  winDefPvxFont.wrapFontedTxt,
                                                  winDefPvxFont.rotation);

                        lnkedList.addElement (newImgVec);
                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);

                        break;
                  }
                  break;
               case 'E':
                  switch (sndCht)
                  {
                     case 'R':
                        curAttrbOpt = (curAttrbOpt | 0x10) ^ 0x10;
                        break;
                     case 'U':
                        curAttrbOpt = (curAttrbOpt | 1) ^ 1;
                        break;
                     case 'W':
                        curAttrbOpt = (curAttrbOpt | 0x20) ^ 0x20;
                        break;
                  }
                  break;
               case 'G':
                  switch (sndCht)
                  {
                     case 'E':
                        if ((curAttrbOpt & 8) != 0)
                           curAttrbOpt ^= 8;
                        break;
                     case 'F':
                        winDefPvxFont.justifi = lnkedList.end.val.getJust ();
                        winDefPvxFont.imAmpl = lnkedList.end.val.getAmp ();
                        winDefPvxFont.wrapFontedTxt = lnkedList.end.val.getWrap ();
                        winDefPvxFont.fntSpecs = lnkedList.end.val.getFntSpecs ();
                        winDefPvxFont.fntOpt = lnkedList.end.val.getFntOpt ();

                        gf_fontM = getFontMetrics (
                           Font.decode (winDefPvxFont.fntSpecs));
                        gf_w = gf_fontM.charWidth ('X');
                        gf_fontHLine = gf_fontM.getHeight ();
                        break;
                     case 'S':
                        curAttrbOpt |= 8;
                        break;
                  }
                  break;
               case 'L':
                  switch (sndCht)
                  {
                     case 'D':
                        for (int iDL = lineIx; iDL < maxLineIx - 1; iDL++)
                        {
                           System.arraycopy (screenBuffer [iDL + 1], minColumIx,
                              screenBuffer [iDL], minColumIx, maxColumIx);

                           System.arraycopy (attrbOpt [iDL + 1], minColumIx,
                              attrbOpt [iDL], minColumIx, maxColumIx);

                           System.arraycopy (attrbBGCol [iDL + 1], minColumIx,
                              attrbBGCol [iDL], minColumIx, maxColumIx);

                           System.arraycopy (attrbFGCol [iDL + 1], minColumIx,
                              attrbFGCol [iDL], minColumIx, maxColumIx);
                        }

                        Arrays.fill (screenBuffer [maxLineIx - 1], minColumIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbOpt);

                        Arrays.fill (attrbBGCol [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbBGCol);

                        Arrays.fill (attrbFGCol [maxLineIx - 1], minColumIx,
                           maxColumIx, defAttrbFGCol);

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'F':
                        if (lineIx < maxLineIx - 1)
                           lineIx++;
                        else
                           _$8806 ();
                        break;
                     case 'I':
                        for (int iIL = maxLineIx - 1; iIL > lineIx; iIL--)
                        {
                           System.arraycopy (screenBuffer [iIL - 1], minColumIx,
                              screenBuffer [iIL], minColumIx, maxColumIx);

                           System.arraycopy (attrbOpt [iIL - 1], minColumIx,
                              attrbOpt [iIL], minColumIx, maxColumIx);

                           System.arraycopy (attrbBGCol [iIL - 1], minColumIx,
                              attrbBGCol [iIL], minColumIx, maxColumIx);

                          System.arraycopy (attrbFGCol [iIL - 1], minColumIx,
                              attrbFGCol [iIL], minColumIx, maxColumIx);
                        }

                        Arrays.fill (screenBuffer [lineIx], minColumIx,
                           maxColumIx, ' ');

                        Arrays.fill (attrbOpt [lineIx], minColumIx,
                           maxColumIx, defAttrbOpt);

                        Arrays.fill (attrbBGCol [lineIx], minColumIx,
                           maxColumIx, defAttrbBGCol);

                        Arrays.fill (attrbFGCol [lineIx], minColumIx,
                           maxColumIx, defAttrbFGCol);

                        setRepaint (scrOffCol, scrOffRow, scrWinWidth, 
                           scrWinHeight);
                        break;
                     case 'T':
                        if (columIx > minColumIx)
                           columIx--;
                        else
                        {
                           if (lineIx > minLineIx)
                           {
                              lineIx--;
                              columIx = maxColumIx - 1;
                           }
                           else
                           {
                              lineIx = maxLineIx - 1;
                              columIx = maxColumIx - 1;
                           }
                        }
                        break;
                  }
                  break;
               case 'm':
                  switch (sndCht)
                  {
                     case 'n':
                        iti++;
                        int cMnlStart = txChar [iti];
                        iti++;
                        int charsInBlk = txChar [iti];
                        iti++;
                        _$8809 (cMnlStart, charsInBlk, false, iti, txChar);
                        iti += charsInBlk - 1;
                        break;
                  }
                  break;
               case '@':
                  // cursor positioning: column, and for '2' also the line
                  iti++;
                  secCh = txChar [iti];

                  switch (sndCht)
                  {
                     case '1':
                        if (secCh < maxColumIx && secCh >= 0)
                        {
                           columIx = minColumIx + secCh;
                           if (columIx > maxColumIx)
                              columIx = maxColumIx;
                        }
                        break;
                     case '2':
                        if (secCh < maxColumIx && secCh >= 0)
                        {
                           iti++;

                           virtPos = txChar [iti];

                           if (virtPos < maxLineIx && virtPos >= 0)
                           {
                              columIx = minColumIx + secCh;
                              lineIx = minLineIx + virtPos;

                              if (lineIx > maxLineIx)
                                 lineIx = maxLineIx;

                              if (columIx > maxColumIx)
                                 columIx = maxColumIx;
                           }
                        }
                        break;
                  }

                  break;
            }
            break;
         default:
            sendToScreen (chNext);
            break;
      }

      return (iti);
   }

   private void _$8820 ()
   {
      curAttrbOpt = defAttrbOpt;
      curAttrbBGCol = defAttrbBGCol;
      curAttrbFGCol = defAttrbFGCol;
   }

}
