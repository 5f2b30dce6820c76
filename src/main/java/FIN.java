/**
 * Packs a 41-byte block from a text plane's cursor, window bounds, colours, attribute flag and
 * font size, ending in two zero-terminated names. Width and height come from the canvas of the
 * frame stored under "Window1" in the main window's active windows, not from the given canvas. The
 * bytes are filled once in the constructor and getValue returns that same array.
 */
public class FIN
{
    JavXTextPlane canvas;
    private byte[] data;

    public FIN(JavXTextPlane cnv)
    {
        this.canvas=cnv;
        data=new byte[41];
        data[0]=(byte) (this.canvas.columIx);
        data[1]=(byte) (this.canvas.lineIx);
        data[2]=(byte) (((JavXInternalFrame) (this.canvas.applet.getMainWindow().ActiveWindows.get("Window1"))).canvas.winWidth);   //  winwidth
        data[3]=(byte) (((JavXInternalFrame)(this.canvas.applet.getMainWindow().ActiveWindows.get("Window1"))).canvas.winHeight);   //  winheight
        data[4]=(byte) (this.canvas.minColumIx);
        data[5]=(byte) (this.canvas.minLineIx);
        // Spans are stored as differences: a minimum column of 0 and a maximum of 79 give 79.
        data[6]=(byte) (this.canvas.maxColumIx-this.canvas.minColumIx);  // maxcols
        data[7]=(byte) (this.canvas.maxLineIx-this.canvas.minLineIx);
        data[8]=0;
        data[9]=(byte) (this.canvas.windowNumbr);

        data[10]=0;
        data[11]=0x10;
        data[12]=(byte) (this.canvas.curAttrbFGCol);
        data[13]=(byte) (this.canvas.curAttrbBGCol);
        data[14]=0;
        data[15]=0;

        data[16]=(byte)(this.canvas.defAttrbFGCol);
        data[17]=(byte)(this.canvas.defAttrbBGCol);


        int opt1,opt2;
        // Offset 18 is 1 only when bit 0x20 of the current attribute options is clear; offset 19
        // is 0 either way.
        if ((this.canvas.curAttrbOpt&0x20)==0){ data[18]= 1;data[19]=0;}
        else { data[18]= 0;data[19]=0;}

        // High byte first: opt1 is 0xA03, giving 0x0A then 0x03; opt2 is 0x710, giving 0x07 then
        // 0x10.
        opt1= 0x01|0x02|0x200|0x800;
        opt2= 0x10|0x100|0x200|0x400;
        data[20]= (byte)(opt1>>8);
        data[21]=(byte)(opt1);

        data[22]=(byte)(opt2>>8);
        data[23]=(byte)(opt2);

        data[24]=(byte)(this.canvas.curAttrbBGCol);
        // Combines the background colour with (colour - 8) * 10: colour 9 gives 9 | 10 = 11.
        data[24]=(byte)(data[24]|(data[24]-8)*10);


        data[25]=0x00;

        data[26]=0x00;
        data[27]=0x03;


        data[28]=0;
        data[29]=0;
        data[30]=(byte)(this.canvas.w);
        data[31]=(byte)(this.canvas.fntHLine);


        data[32]= 'C';
        data[33]= 'O' ;
        data[34]= 'N';


        data[35]= 0;


        data[36]='J';
        data[37]='A';
        data[38]='V';
        data[39]='X';
        data[40]=0;

    }

    public byte[] getValue()
    {

        return data;
    }

}
