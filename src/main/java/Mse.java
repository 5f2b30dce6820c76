/**
 * 32-byte mouse record. Values that take two bytes are stored high byte first.
 */
class Mse
{
	JavXTextPlane canvas;
	public byte[] value;
	int lastCtlWFocus;


	//Constructor.  Initiates the values in the byte array that holds the mouse data
	public Mse(JavXTextPlane canvas)
    	{
		this.canvas = canvas;
		this.value = new byte[32];

		value[0] = 0;	 // type   initiates to 0
		value[1] = 0;    // x1 column initiates to 0
		value[2] = 0;    // y1 line   initiates to 0
		value[3] = 0;    // x pixels plus offset, high byte
		value[4] = 0;    // x pixels plus offset, low byte
		value[5] = 0;    // y pixels plus offset, high byte
		value[6] = 0;    // y pixels plus offset, low byte
		value[7] = 0;    // x2 column initiates to 0
		value[8] = 0;    // y2 line   initiates to 0
		// The character width and height are cut to one byte.
		value[9] = (byte)this.canvas.w;    // char width  initiates to canvas.w
		value[10] = (byte)this.canvas.fntH; // char height initiates to canvas.fntH
		value[11] = 16;
		value[12] = 16;
		value[13] = 0;   // x pixels  initiates to 0
		value[14] = 0;
		value[15] = 0;   // y pixels  initiates to 0
		value[16] = 0;
		value[17] = 0;   // window ctrl id
		value[18] = 0;
 		value[19] = 0;
		value[20] = 0;
		value[21] = 6;
		value[22] = 0;
		value[23] = 0;
		value[24] = 0;
		value[25] = 0;
		value[26] = 0;
		value[27] = 0;
		value[28] = 0;
		value[29] = 0;
		value[30] = 0;
		value[31] = 74;
    	}


    	//Sets the screen size and frame state and returns the array of values to the
    	//calling method
	public byte[] getMseValue()
	{

		// The screen size goes into 26-29 as 16-bit values, for example 1920 as 0x07, 0x80. The
		// same array is returned on every call, so callers share it.
		int width = canvas.applet.getMainWindow().screenSize.width;
		int height = canvas.applet.getMainWindow().screenSize.height;
		value[26]=(byte)((width >> 8)&0xff);
		value[27]=(byte)width;		
		value[28]=(byte)((height >> 8)&0xff);
		value[29]=(byte)height;


		value[30] = (byte) canvas.frameState;

		return value;
	}

	/**
	 * This method sets the status of the mouse
	 * @param status A status is passed indicating mouse status
	 * post condition:  Sets Mouse status
	 */
	public void setMseStatus(byte status)
	{
		value[0] =status;
	}


	public void setColumn(int x1,int x2)   // sets x1 and x1+x2
	{
		// Index 7 holds x1+x2, cut to one byte, so a sum of 300 is stored as 44.
		value[1] = (byte)x1;
		value[7] = (byte)(x1+x2);
	}

	public void setLine(int y1,int y2)
	{
		value[2] = (byte)y1;
   		value[8] = (byte)(y1+y2);
	}

	public void setCurrentX(int x,int xPels)
	{
		// Indexes 3-4 hold x+xPels and 13-14 hold x alone. For example, x=100 and xPels=300 store
		// 400 as 0x01, 0x90.
		x=x+xPels;
		value[3] = (byte)((x >> 8) & 0xff);
		value[4] = (byte)x;
		x=x-xPels;  //x original passed
		value[13]=(byte)((x >> 8)&0xff); //current X, (high byte)
		value[14]=(byte)x; //(low byte)
	}

	public void setCurrentY(int y,int yPels)
	{
		y=y+yPels;
		value[5] = (byte)((y >> 8) & 0xff);          //holds high byte
		value[6] = (byte)y;                          //holds low byte
		y=y-yPels;
		value[15] = (byte)((y >> 8) & 0xff);         //holds high byte
		value[16] = (byte)y;
	}

	//Sets the control which initiated the mouse action (i.e. button click)
	public void setCurCtrl(int ctrlVal)
	{
		value[17] = (byte)((ctrlVal >> 8) & 0xff);   //most significant byte is set here
		value[18] = (byte)ctrlVal;                   //less significant byte is set here

		// Indexes 19-20 keep the last nonzero control id. Passing 0 clears only 17-18.
		if(ctrlVal != 0)
		{
			value[19] = value[17];
			value[20] = value[18];
		}
	}

	//Method which stores the last control id in the buffer

	public void setLstCtrlToLoseFocus(int ctrlVal)
	{
		// The full int is kept, but the buffer holds only its low 16 bits.
		lastCtlWFocus = ctrlVal;
		value[24] = (byte)((ctrlVal >> 8) & 0xff);   //most significant byte is set here
		value[25] = (byte)ctrlVal;
	}

	public int getLstCtrlToLoseFocus(){
		return lastCtlWFocus;
	}


}
