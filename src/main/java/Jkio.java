/**
 * Declares native file routines (open, read, write, seek, remove, position, error number) backed
 * by the Jvkio32 library. The constructor loads the library and registers the product code and
 * version. A SecurityException ends construction silently; a missing library calls
 * applet.synCan(18).
 */
public class Jkio  {

    public native int 	    PVK_open(String 	fileName);
    public native int	    PVK_close(int	fd);
    public native String    PVK_read(int	fd, int nbytes);
    public native int	    PVK_write(int	fd, String str, int match, String eob, int size);
    public native int	    PVK_seek(int	fd, String loc, int from, int bytePos);
    public native int	    PVK_remove(int	fd, String search, int match);
    public native int	    PVK_setpos(int	fd, long   position);
    public native long 	    PVK_getpos(int	fd);
	public native int	    PVK_geterrno();
	public native int	    PVK_register(String productCode, int pvxVersion);

	public Jkio(String productCode, int pvxVersion, ConnectionControl applet) {

		try {
			System.loadLibrary("Jvkio32");
			PVK_register(productCode, pvxVersion);
        }
        catch (SecurityException e) {
        	return;
        }
        catch (UnsatisfiedLinkError e ) {
            applet.synCan(18);
         }
	}
}
