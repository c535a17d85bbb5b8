/*
 * Reads position and heading through a native library that is loaded when the class initializes,
 * and polls it on a background thread started by the constructor. Each poll calls getPos, then
 * copies errno, x, y and rot into the Out fields under outMutex, so the getters read one
 * consistent snapshot. The getters throw when the copied errno is nonzero, and stop sets a flag
 * under stopMutex and waits for the thread to end.
 */
import java.awt.geom.Point2D;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
  * Antenna class used for getting values from games interface
  * using dll.
  */
public class GameGps implements IAntenna{
    
    static {
        // The library is looked up in the program's directory, and any failure to load it shows an
        // error dialog and ends the JVM with status 0.
        try{
            System.load(Main.getPath()+"GPSProvider.dll");
        }catch(Throwable exc){
            JOptionPane.showMessageDialog(null, "jNav version and current platform don't match.\nPlease go to www.navcorp.example and download the appropriated version.\njNav will now close.\nError code: "+exc, "Fatal error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            System.out.println("GPSProvider loaded");
        }
    }
    
    private native void getPos();
    
    private float x, y, rot;
    private int errno;
    private float xOut, yOut, rotOut;
    private Semaphore outMutex, stopMutex;
    private int errnoOut;
    
    public GameGps(){
        outMutex = new Semaphore(1);
        stopMutex = new Semaphore(1);
        thr = new Thread(new Runnable() {
            public void run(){
                while(true){
                    try {
                        stopMutex.acquire();
                        boolean stopMe = stop;
                        stopMutex.release();
                        if(stopMe)
                            break;
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GameGps.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    getPos();
                    try {
                        outMutex.acquire();
                        errnoOut = errno;
                        xOut = x;
                        yOut = y;
                        rotOut = rot;
                        outMutex.release();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(GameGps.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        thr.start();
    }
    private boolean stop = false;
    private Thread thr;
    
    public Point2D getCurrentPosition() throws Exception{
        
        Point2D outp = null;
        outMutex.acquire();
        // errnoOut and the Out fields start at zero, so a call made before the first poll
        // completes returns (0, 0).
        if(errnoOut == 0){
            outp = new Point2D.Float(xOut, yOut);
        }
        outMutex.release();
        if(outp != null)
            return outp;
        else
            throw new Exception();
    }

    public float getDegreeRotation() throws Exception{
        // Converts the radians value to degrees, so a rotOut of π/2 gives 90.
        return getRadiansRotation()*180/(float) Math.PI;
    }
    
    public float getRadiansRotation() throws Exception{
        Float outp = null;
        outMutex.acquire();
        if(errnoOut == 0){
            outp = rotOut;
        }
        outMutex.release();
        if(outp != null)
            return outp;
        else
            throw new Exception();
    }
    
    public void stop(){
        // Retries until join completes without interruption. The worker checks the flag once per
        // loop before getPos, so it ends after at most one more poll.
        while(true){
            try {
                stopMutex.acquire();
                stop=true;
                stopMutex.release();
                thr.join();
                break;
            } catch (InterruptedException ex) {
                Logger.getLogger(GameGps.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
