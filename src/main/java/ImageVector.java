/*
 * A Vector that also carries a name and drawing settings: enabled flag, fill pattern, pen style,
 * width and colour, and fill colour. Font settings such as justification, rotation, wrapping,
 * specs and option letters are read and written straight through to one PvxFont object. Control
 * options are kept apart in a StringBuffer, and resetFont clears both the font object and that
 * buffer.
 */
import java.awt.Color;
import java.util.Vector;

class ImageVector extends Vector
{
    /**
     * Leaves name null, enabled false and the pattern, style and width at zero, unlike the named
     * constructor.
     */
    public ImageVector() {}
    PvxFont fontObj=new PvxFont();
    String name;boolean enabled;int fillPattern;int penStyle;float penWidth;Color pnColor,flColor;
    StringBuffer controlfntOpts=new StringBuffer();
    public ImageVector(String name)
    {
        this.name=name;

        this.enabled=true;
        this.fillPattern=1;
        this.penStyle=1;
        this.penWidth=1.0f;
    }

    public String getVectorName()
    {
        return name;
    }


    public String getFntOpt()
    {
        return fontObj.fntOpt;
    }


    public int getJust()
    {
        return fontObj.justifi;
    }
   public void setJust(int justifi) {fontObj.justifi=justifi;}

    public float getRotation()
    {
        return fontObj.rotation;
    }

    public void setRotation(float rotation)
    {
        fontObj.rotation=rotation;
    }

    public String getFntSpecs()
    {
        return fontObj.fntSpecs;
    }
    public boolean getAmp()
    {
        return fontObj.imAmpl;
    }
    public void setAmp (boolean amp)
    {
        fontObj.imAmpl=amp;
    }

    public void setFntSpecs(String s)
    {
        fontObj.fntSpecs=s;
    }

    public void setControlFntOpt(char ch)
    {
        // Each call appends one bracketed token, so 'u' twice gives "<u><u>"; repeats are kept.
        controlfntOpts.append("<"+ch+">");
    }
    public String getControlFntOpt()
    {
        return controlfntOpts.toString();
    }
    public void setFntOpt(char ch)
    {
        // Appends the character upper-cased, so 'b' adds "B".
        fontObj.fntOpt+=String.valueOf(ch).toUpperCase();

    }

    public String getFntOpt(char ch)
    {
        // The argument is not used; the whole option string is returned.
        return fontObj.fntOpt;
    }

    public boolean getEnabled()
    {
        return enabled;
    }
    public void setEnabled(boolean b)
    {
        enabled=b;
    }

    public boolean getWrap()
    {
        return fontObj.wrapFontedTxt;
    }

    public void setWrap(boolean b)
    {
        fontObj.wrapFontedTxt=b;
    }
    public Color getPenColor()
    {
        return pnColor;
    }


    public void setPenColor(Color c)
    {
        pnColor=c;
    }

    public void setFillColor(Color c)
    {
        flColor=c;
    }

    public Color getFillColor()
    {
        return flColor;
    }
    public void resetFont()
    {
        fontObj.reset();
        controlfntOpts.delete(0,controlfntOpts.length());
    }

}
