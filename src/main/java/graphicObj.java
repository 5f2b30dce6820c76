/*
 * Holds one drawing command and hands its coordinates out one draw at a time. The command can be
 * text with a font, an image with a placement option, a point list, or a shape or arc with pen and
 * fill. Each constructor fills a different set of shared fields, and several fields serve more
 * than one purpose depending on the kind of command. For tiled images the caller first calls
 * getDrawsRequired, then reads the destination and source getters once per tile, calling getSrcA
 * before getSrcB because those two advance the tile counters. For point lists getXorY streams four
 * values per draw.
 */
import java.awt.Color;
import java.awt.Image;

public class graphicObj
{
  Image image;
  /**
   * Box corners: a and b take x1 and y1, c and d take x2 and y2; for every type except 1 the four
   * corner getters return them unchanged.
   */
  int a;
  int b;
  int c;
  int d;
  int type;
  /**
   * Image placement mode, kept between 0 and 3 by the image constructor: 0 draws at natural size
   * clipped to the box, 1 centres, 2 maps the whole image onto the box, and 3 tiles. The
   * point-array constructor stores the point count here instead.
   */
  int option;
  /**
   * For shapes this holds the fill pattern, which getFillPattern returns.
   */
  int imageHeight;
  int imageWidth;
  /**
   * For point lists, the 2-1-0 countdown that getXorY uses to replay the previous endpoint. For
   * tiled images, the current tile number, which changes only through setCtr and is checked by
   * getSrcB.
   */
  int ctr;
  int drawsRequired;
  int[] X_Y_Args;
  int[] X_Y_Args2;
  /**
   * Current tile column and row for option 3; the arc constructor reuses them for the start angle
   * and sweep, which getSrcX and getSrcY return for non-image types.
   */
  int colCtr;
  int rowCtr;
  /**
   * Tile columns and rows, rounded up, computed by getDrawsRequired; widthMod and heightMod hold
   * the leftover pixels of the last column and row.
   */
  int widthDraw;
  int heightDraw;
  int widthMod;
  int heightMod;
  /**
   * Justification for text, the read cursor for getXorY, and the value getSrcA returns for
   * non-image types.
   */
  int index;
  float rotation;

  private Color fillColor = Color.white;
  private Color penColor = Color.black;
  private int penStyle;
  private float penWidth;
  private String text;
  private String fontSpec;
  private String goOption;
  private boolean underScore;
  private boolean amp;
  private boolean wrap;

  PvxFont fontObj;

  public graphicObj(String text, String fontSpec, int x1,int y1,int x2,int y2,int type,boolean underScore,Color penColor,Color fillColor, boolean amp, String goOption, boolean wrap, int just, float rotation)
  {
    this.fontSpec = fontSpec;
    this.text = text;
    this.goOption = goOption;
    this.type = type;
    this.a = x1;
    this.b = y1;
    this.c = x2;
    this.d = y2;
    this.underScore = underScore;
    setPenColor(penColor);
    setFillColor(fillColor);
    this.amp = amp;
    this.wrap = wrap;
    this.index = just;
    this.rotation = rotation;
  }

  public graphicObj(String text,int x1,int y1, int x2, int y2, int penWidth,boolean underScore, int type, Color penColor,boolean amp, String fontSpec, String goOption)
  {
    this.a = x1;
    this.b = y1;
    this.c = x2;
    this.d = y2;
    this.type = type;
    this.penWidth = penWidth;
    this.underScore = underScore;
    this.text = text;
    setPenColor(penColor);
    this.amp = amp;
    this.fontSpec = fontSpec;
    this.goOption = goOption;
  }

  public graphicObj(int x1, int y1, int x2, int y2, Image image, int option, int imageWidth, int imageHeight, int type)
  {
    this.a = x1;
    this.b = y1;
    this.c = x2;
    this.d = y2;
    this.image = image;
    this.imageHeight = imageHeight;
    this.imageWidth = imageWidth;
    this.type = type;
    // Options above 3 fall back to 0; negative values are kept as given.
    if (option > 3) this.option = 0;
    else this.option = option;
  }

  public graphicObj(int[] X_Y_Args, int type, float penWidth, int penStyle, Color penColor)
  {
    this.X_Y_Args = X_Y_Args;
    this.drawsRequired = 1;
    this.penStyle = penStyle;
    setPenColor(penColor);
    this.penWidth = penWidth;
    // The first four values draw one segment and each further pair adds one more: 8 values give 1
    // + 2 = 3 draws. An odd extra value is dropped by the integer division.
    if (X_Y_Args.length > 4)
    {
      int temp = (X_Y_Args.length - 4);
      temp = temp/2;
      drawsRequired=drawsRequired+temp;
    }
    this.type = type;
    // Starts the countdown that getXorY uses to step back two values once it reaches index 4.
    ctr=2;
  }

  public graphicObj(int x1, int y1, int x2, int y2, float startAngle, float endAngle, int xRotatePoint, int yRotatePoint, int radius,
                    int shapeType, int fillPattern, Color fillColor, float penWidth, int penStyle, Color penColor)
  {
    this.imageHeight = fillPattern;
    setFillColor(fillColor);
    // The start angle is truncated and the sweep rounded, so 30 to 120 degrees gives colCtr 30 and
    // rowCtr 90.
    this.colCtr = (int)startAngle;
    this.rowCtr = (int)Math.rint(endAngle - startAngle);
    this.a = x1;
    this.b = y1;
    this.c = x2;
    this.d = y2;
    this.type = shapeType;
    this.penStyle = penStyle;
    setPenColor(penColor);
    this.penWidth = penWidth;
    if (shapeType == 5)
    {
      // Holds centre, start point, centre, end point; the ninth slot stays 0. Y is subtracted
      // because screen y grows downward: centre (100,100), radius 50 and angles 0 and 90 give
      // (150,100) and (100,50).
      this.X_Y_Args = new int[9];

      this.X_Y_Args[0] = xRotatePoint;
      this.X_Y_Args[1] = yRotatePoint;

      this.X_Y_Args[2] = (int)Math.rint(((xRotatePoint) + ((radius) * fncs(startAngle))));
      this.X_Y_Args[3] = (int)Math.rint(((yRotatePoint) - ((radius) * fnsn(startAngle))));

      this.X_Y_Args[4] = xRotatePoint;
      this.X_Y_Args[5] = yRotatePoint;

      this.X_Y_Args[6] = (int)Math.rint(((xRotatePoint) + ((radius) * fncs(endAngle))));
      this.X_Y_Args[7] = (int)Math.rint(((yRotatePoint) - ((radius) * fnsn(endAngle))));
    }
  }

  public graphicObj(int x1,int y1, int x2, int y2,int shapeType, int fillPattern, Color fillColor, float penWidth,int penStyle, Color penColor)
  {
    this.imageHeight = fillPattern;
    setFillColor(fillColor);
    this.penStyle = penStyle;
    setPenColor(penColor);
    this.penWidth = penWidth;
    this.a = x1;
    this.b = y1;
    this.c = x2;
    this.d = y2;
    this.type = shapeType;
  }

  public graphicObj(int[] X_Args, int[] Y_Args, int nPoints, int arcType, int fillPattern, Color fillColor, float penWidth, int penStyle, Color penColor)
  {
    this.imageHeight = fillPattern;
    setFillColor(fillColor);
    this.penStyle = penStyle;
    setPenColor(penColor);
    this.penWidth = penWidth;
    this.X_Y_Args = X_Args;
    this.X_Y_Args2 = Y_Args;
    // The point count is kept in option.
    this.option = nPoints;
    this.type = arcType;
  }

  /**
   * Cosine of an angle given in degrees; fnsn below is the matching sine.
   */
  public double fncs(float degrees)
  {
    return Math.cos( degrees * Math.PI / 180);
  }

  public double fnsn(float degrees)
  {
    return Math.sin( degrees * Math.PI / 180);
  }

  public void  setUnderScore(boolean underScore)
  {
    this.underScore = underScore;
  }

  public void setGoFont(String FontSpec)
  {
    this.fontSpec = FontSpec;
  }

  public void setPenWidth(float penWidth)
  {
    this.penWidth = penWidth;
  }

  public void setPenStyle(int penStyle)
  {
    this.penStyle = penStyle;
  }

  public void resetInd()
  {
    index = 0;
  }

  public void setCtr(int initialCtr)
  {
    ctr = initialCtr;
  }

  public int[] getXPoints()
  {
    return X_Y_Args;
  }

  public int[] getYPoints()
  {
    return X_Y_Args2;
  }

  /**
   * Type 2 returns the segment count set by the point-list constructor, type 1 returns 1 unless
   * tiling, and any other type returns 0. For option 3 this call also sets widthDraw, heightDraw
   * and the remainders that getSrcA and getSrcB rely on, so it must run before the tile loop.
   */
  public int getDrawsRequired()
  {
    int Ret = 0;

    switch(type)
    {
    case 2:
      Ret = drawsRequired;
      break;
    case 1:
      if (option==3)
      {
        widthMod = 0;
        heightMod = 0;
        // Example: a box 250 wide with a 100-pixel image gives 2 remainder 50, so 3 columns with
        // the last one 50 wide; a box no wider than the image uses 1 column.
        if (c-a > imageWidth)
        {
          widthDraw = (((c-a))/imageWidth);
          widthMod = ((c-a)%imageWidth);
          if (widthMod > 0)
            widthDraw++;
        }
        else
          widthDraw = 1;
        if (d-b > imageHeight)
        {
          heightDraw =(((d-b))/imageHeight);
          heightMod = ((d-b)%imageHeight);
          if (heightMod > 0)
            heightDraw++;
        }
        else
          heightDraw = 1;
        drawsRequired = (widthDraw * heightDraw);
        Ret = drawsRequired;
        break;
      }
      else
        Ret = 1;
      break;
    }
    return Ret;
  }

  /**
   * Returns the next coordinate and advances. For type 2, indexes 0 to 3 come out in order; from
   * index 4 on, each even index first replays the two values before it. So x0 y0 x1 y1 x2 y2 come
   * out as x0 y0 x1 y1, then x1 y1 x2 y2, four values per draw. Other types read straight through
   * from the current index.
   */
  public int getXorY()
  {
    int Ret = -1;

    if (type == 2)
    {
      if (index > 3)
      {
        if (index%2 == 0)
        {
          Ret = X_Y_Args[index-ctr];
          if (ctr == 0)
          {
            ctr = 2;
            index++;
          }
          else
            ctr--;
        }
        else
        {
          Ret = X_Y_Args[index];
          index++;
        }
      }
      else
      {
        Ret = X_Y_Args[index];
        index++;
      }
    }
    else
    {
      Ret = X_Y_Args[index];
      index++;
    }
    return Ret;
  }

  /**
   * Destination left edge. For option 1 with a box wider than the image it is centred, so a 0, c
   * 250 and width 100 give 75; for tiling it is the current column's start.
   */
  public int getX()
  {
    int Ret = 0;

    if (type == 1)
    {
      if ( (option == 1) && ( (c-a) > imageWidth) )
        Ret  = a + ( ( (c-a)) / 2) - (imageWidth /2);
      else if ( (option == 3) && ( (c-a) > imageWidth) )
        Ret = (a + (colCtr * imageWidth));
      else
        Ret = a;
    }
    else
      Ret = a;
    return Ret;
  }

  public int getY()
  {
    int Ret = 0;

    if (type == 1)
    {
      if ( (option == 1) && ( (d-b) > imageHeight) )
        Ret  = b + ( ( (d-b)) / 2) - (imageHeight /2);
      else if ( (option == 3) && ( (d-b) > imageHeight) )
        Ret = (b + rowCtr * imageHeight);
      else
        Ret = b;
    }
    else
      Ret = b;
    return Ret;
  }

  /**
   * Destination right edge: 175 in the centring example above. Option 0 stops at the image width
   * or c, whichever is less. Tiling ends at the next column boundary cut to c, so column 2 of a
   * 250-wide box with 100-pixel tiles ends at a + 250.
   */
  public int getA()
  {
    int Ret = 0;

    if (type == 1)
    {
      if ( (option == 1) && ( (c-a) > imageWidth) )
        Ret  = a + ( ( (c-a)) / 2) + (imageWidth /2);
      else if (option == 0)
      {
        int temp = a + imageWidth;
        Ret = Math.min(c,temp);
      }
      else if ( (option == 3) && ( (c-a) > imageWidth) )
      {
        int temp = (a + (imageWidth * (colCtr+1)));
        Ret = Math.min(temp,c);
      }
      else
        Ret = c;
    }
    else
      Ret = c;
    return Ret;
  }

  /**
   * Vertical counterpart of getA, using b, d, imageHeight and rowCtr.
   */
  public int getB()
  {
    int Ret = 0;

    if (type == 1)
    {
      if ( (option == 1) && ( (d-b) > imageHeight) )
        Ret  = b + ( ( (d-b)) / 2) + (imageHeight /2);
      else if (option == 0)
      {
        int temp = b + imageHeight;
        Ret = Math.min(d,temp);
      }
      else if ( (option == 3) && ( (d-b) > imageHeight) )
      {
        int temp = (b + (imageHeight * (rowCtr+1)));
        Ret = Math.min(temp,d);
      }
      else
        Ret = d;
    }
    else
      Ret = d;
    return Ret;
  }

  /**
   * Source left edge. For option 1 with a box narrower than the image it crops from the centre:
   * image width 100 and box 40 give 30, and getSrcA then gives 70.
   */
  public int getSrcX()
  {
    if (type == 1)
    {
      if ( (option == 1) && ( (c-a) < imageWidth) )
        return (imageWidth /2) - ( ( (c-a)) / 2);
      else
        return 0;
    }
    else
      return colCtr;
  }

  public int getSrcY()
  {
    if (type == 1)
    {
      if ( (option == 1) && ( (d-b) < imageHeight) )
        return (imageHeight /2) - ( ( (d-b)) / 2);
      else
        return 0;
    }
    else
      return rowCtr;
  }

  /**
   * Source right edge. For tiling it returns the remainder on the last column and the full width
   * otherwise, then moves colCtr to the next column, wrapping to 0 after the last; call it once
   * per tile and before getSrcB.
   */
  public int getSrcA()
  {
    int Ret = 0;
    if (type == 1)
    {
      if (option == 3)
      {
        if ( (colCtr ==(widthDraw-1)) && (widthMod > 0) )
          Ret = widthMod;
        else
          Ret = imageWidth;
        if (colCtr ==(widthDraw-1))
          colCtr = 0;
        else
          colCtr++;
      }
      else if (option == 2)
        Ret = imageWidth;
      else if ( (option == 1)  && ( (c-a) < imageWidth) )
        Ret = (imageWidth /2) + ( ( (c-a)) / 2);
      else
        Ret = Math.min((c-a),imageWidth);
    }
    else
      Ret = index;
    return Ret;
  }

  /**
   * Source bottom edge. For tiling it returns the remainder on the last row, then advances rowCtr
   * when getSrcA has just wrapped colCtr to 0. When ctr equals drawsRequired - 1 it instead clears
   * the counters, so the next pass starts again at tile 0.
   */
  public int getSrcB()
  {
    int Ret = 0;
    if (type == 1)
    {
      if (option == 3)
      {
        if ( (rowCtr ==(heightDraw-1)) && (heightMod > 0) )
          Ret = heightMod;
        else
          Ret = imageHeight;
        if ( (drawsRequired - 1) == ctr)
        {
          colCtr = 0;
          rowCtr = 0;
          widthDraw = 0;
          heightDraw = 0;
        }
        else if (colCtr ==0)
          rowCtr++;
      }
      else if (option == 2)
        Ret = imageHeight;
      else if ( (option == 1)  && ( (d-b) < imageHeight) )
        Ret = (imageHeight /2) + ( ( (d-b)) / 2);
      else
        Ret = Math.min((d-b), imageHeight);
    }
    else
      Ret = ctr;
    return Ret;
  }

  public Image getImage()
  {
    return image;
  }

  public int getType()
  {
    return type;
  }

  /**
   * Reads index, which getXorY and resetInd also change.
   */
  public int getJust()
  {
    return index;
  }

  public boolean getAmp()
  {
    return amp;
  }

  public boolean getWrap()
  {
    return wrap;
  }
  public int getOption()
  {
    return option;
  }

  public int getFillPattern()
  {
    return imageHeight;
  }

  public int getPenStyle()
  {
    return penStyle;
  }

  /**
   * A null colour is ignored and the previous one stays, which by default is a black pen and white
   * fill.
   */
  public void setPenColor(Color color)
  {
    if (color != null)
      this.penColor = color;
  }

  public void setFillColor(Color color)
  {
    if (color != null)
      this.fillColor = color;
  }


  public Color getFillColor()
  {
    return fillColor;
  }

  public Color getPenColor()
  {
    return penColor;
  }

  public float getPenWidth()
  {
    return penWidth;
  }

  public String getText()
  {
    return text;
  }

  public boolean getUnderScore()
  {
    return underScore;
  }

  public String getFntSpecs()
  {
    return fontSpec;
  }

  public String getGoOption()
  {
    return goOption;
  }

  public float getRotation()
  {
    return this.rotation;
  }
}
