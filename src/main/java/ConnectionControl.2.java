import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class ConnectionControl implements Runnable
{
 	int major,minor;
	byte dta[],sentBuffer[];
	private AppClient appClient;
	private MainWindow mainWindow;

	public static int spawnCtr=0;
	public BufferedReader intry;
	public BufferedOutputStream out;
	public boolean endSession,readLoop;
	public int recvBytes=0;
	JInternalFrame spwner;
	public NetworkClientApplet applet;
	
 
	public int freeUpFrame()
	{
		if(!endSession)
		{
			if(sentBuffer!=null && appClient.allowReconnect!=0)
				if(appClient.reConnect(sentBuffer))
								return read();
		}

		try
			{
				intry.close();
				out.close();
				if(mainWindow!=null)
				{
			  mainWindow.setVisible(false);
		 	mainWindow.destroyNxtWind(255);
		  JavXInternalFrame window1 = (JavXInternalFrame)mainWindow.ActiveWindows.get("Window1");
		  mainWindow.ActiveWindows.remove("Window1");
		    window1.getCanvas().removeAllListeners();
		    window1.setVisible(false);
				    window1.dispose();
				    if(applet != null)
		    			applet.getDeskTop().remove(window1);
		    mainWindow.dispose();
				}
			}
			catch(IOException e){
				System.out.println("IOException: "+e);
				e.printStackTrace();}
			catch(Exception ex){}
			finally
			{
			spawnCtr--;
			readLoop=false;
			if(spawnCtr==0)
			{
				if(applet != null)
				{
					applet.destroy();
				}
				else
				{
					System.exit(0);
				}
 			}
			else if(spwner!=null && applet != null){
				applet.getDeskTop().setSelectedFrame(spwner);
				applet.jsForceFocus();
			}
			}
		 return -1;
	}
	
	
	public void readSyncPkt()
	{
			int s,t;
			int a=1;
			int tmpBuf =1;
		try{

			if((!intry.ready() && mainWindow.highCanvas.repaint.x!=2000000) || (mainWindow.highCanvas.chrCtr==10000))
			{
				mainWindow.highCanvas.doPaint();
			}
				 
		intry.mark(3);
		// count the KeyRelease (22) bytes that precede a sync packet (2)
 		int ch1=rawRead(); 	
		while(intry.ready() && ch1==22){a++;
							    ch1=rawRead();}
		if(a==4 && ch1==2)
		{
			major= read();
			minor= read();
			s=read();
			s=s&255;
			s=s<<8;
			t=read();
			s=s|t;
			t=read();
			t=t&255;
			t=t<<8;
			tmpBuf=read();
			t=t|tmpBuf;
			if(s!=0 && major!=208 && major!=80)
			{
				dta= new byte[s];
				char chBuffer[]= new char[s];
				read(chBuffer,0,s);
				for(int i=0;i<chBuffer.length;i++)
				 dta[i]=(byte)chBuffer[i];
 			}
			try{SwingUtilities.invokeAndWait(this);}catch(Exception ex){}
			}
			else
			{
				if(a==1)
				{
				if(ch1==-1)freeUpFrame();
				else mainWindow.highCanvas.scanRead(ch1);
				}
		      else
		      {
			 if(appClient!=null)this.recvBytes=-a;
		      	reset();
		      	ch1=rawRead();
	      	  	mainWindow.highCanvas.scanRead(ch1);
	 	   }
		}
		}
 		catch(IOException e){
 			 System.out.println("IOException: "+e);
				e.printStackTrace(); freeUpFrame();}
	}

}
