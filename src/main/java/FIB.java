/**
 * Builds a fixed 224-byte block describing the given text plane: its current foreground and
 * background colours, cursor column and line, window width, height and number, a run of spaces,
 * and a blank-padded name at the end. The constructor copies these canvas values once, so the
 * block is a snapshot and does not follow later changes to the canvas. getFIBValue returns the
 * block for callers to use.
 */
class FIB
{
    /**
     * Offsets written in the constructor are positions in this array; its length of 224 matches
     * the last index written, 223.
     */
    private byte[] data=new byte[224];
    public FIB(JavXTextPlane cnv)
    {
        int i;
        for(i=0;i<224;i++)  data[i]=0;
        data[0]= 0;

        data[1]= 0;
        data[2]= 0;
        data[3]= 0x54;


        data[4]= 0x30;
        data[5]= 0x20;
        data[6]= 0x20;
        data[7]= 0x20;


        data[8]= 0x20;
        data[9]= 15;
        data[10]=0;
        data[11]=0x10;
        data[12]=16;
        data[13]=0x00;

        data[14]= 0;
        data[15]= 0;
        data[16]= 0;
        data[17]= 0;

        data[18]= 42;
        data[19]= 0;

        data[20]= 0;
        // current foreground and background colours
        data[21]= (byte)cnv.curAttrbFGCol;
        data[22]= (byte)cnv.curAttrbBGCol;
        data[23]= 0;

        // Writes 59 spaces at offsets 24 through 82; offset 83 is not touched here and keeps the
        // zero from the first loop.
        for(i=0;i<59;i++) data[i+24]=0x20;
        // Each (byte) cast keeps only the low 8 bits, so a width of 200 is stored as the bit
        // pattern 0xC8, which Java reads back as -56.
        data[84]=(byte)cnv.columIx;
        data[85]=(byte)cnv.lineIx;
        data[86]=(byte)cnv.winWidth;
        data[87]=(byte)cnv.winHeight;
        data[88]=(byte)cnv.windowNumbr;
        data[89]=0;
        data[90]=0;
        data[91]=0;
        data[92]=0;
        // Width and height are stored a second time here, after the four zeros at offsets 89
        // through 92.
        data[93]=(byte)cnv.winWidth;
        data[94]=(byte)cnv.winHeight;

        data[95]=0;
        data[96]=0;
        data[97]=0;
        data[98]=0;


        data[99]=0;
        data[100]=0;
        data[101]=0;
        data[102]=0;
        data[103]=0;
        data[104]=0;

        data[105]=0;
        data[106]=0;
        data[107]=0;
        data[108]=0;


        data[109]=0;


        data[110]=0;
        data[111]=0;

        data[112]=0;
        data[113]=0;
        data[114]=0;
        data[115]=0;
        data[116]=0;
        data[117]=0;

        data[118]=0;
        data[119]=0;
        data[120]=0;
        data[121]=0;

        data[122]=0;
        data[123]=0;

        data[124]=0;
        data[125]=0;
        data[126]=0;
        data[127]=0;

        data[128]=0;
        data[129]=0;
        data[130]=0;
        data[131]=0;
        data[132]=0;
        data[133]=0;
        data[134]=0;
        data[135]=0;
        data[136]=0;
        data[137]=0;
        data[138]=0;
        data[139]=0;
        data[140]=0;
        data[141]=0;
        data[142]=0;
        data[143]=0;
        data[144]=0;
        data[145]=0;
        data[146]=0;
        data[147]=0;
        data[148]=0;
        data[149]=0;
        data[150]=0;
        data[151]=0;
        data[152]=0;
        data[153]=0;
        data[154]=0;
        data[155]=0;
        data[156]=0;
        data[157]=0;
        data[158]=0;
        data[159]=0;
        data[160]=0;
        data[161]=0;
        data[162]=0;
        data[163]=0;
        data[164]=0;
        data[165]=0;
        data[166]=0;
        data[167]=0;
        data[168]=0;
        data[169]=0;
        data[170]=0;
        data[171]=0;
        data[172]=0;
        data[173]=0;
        data[174]=0;
        data[175]=0;
        data[176]=0;
        data[177]=0;
        data[178]=0;
        data[179]=0;
        data[180]=0;
        data[181]=0;
        data[182]=0;
        data[183]=0;
        data[184]=0;
        data[185]=0;
        data[186]=0;
        data[187]=0;
        data[188]=0;
        data[189]=0;
        data[190]=0;
        data[191]=0;
        data[192]=0;
        data[193]=0;
        data[194]=0;
        data[195]=0;
        data[196]=0;
        data[197]=0;
        data[198]=0;



        data[199]=0;
        data[200]=0;
        data[201]=0;
        data[202]=0;
        data[203]=0;
        data[204]=0;
        data[205]=0;
        data[206]=0;
        data[207]=0;
        data[208]=0;
        data[209]=0;
        data[210]=0;
        data[211]=0;

        // blank-padded name "WINDOWS"
        data[212]='W';
        data[213]='I';
        data[214]='N';
        data[215]='D';
        data[216]='O';
        data[217]='W';
        data[218]='S';

        // Five spaces pad the seven-letter name to twelve bytes, filling offsets 212 through 223
        // up to the end of the array.
        data[219]=' ';
        data[220]=' ';
        data[221]=' ';
        data[222]=' ';
        data[223]=' ';

    }


    /**
     * Returns the field itself rather than a copy, so a caller that writes into the result changes
     * what later calls return.
     */
    public byte[] getFIBValue()
    {


        return data;

    }
}
