import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
  * This class is a proxy that apply correction to the data read from the antenna class
  * using map position correction
  */
public class DataCorrector implements IAntenna, Runnable {
    
    /**
     * Replaced by a new object on every pass of run, never changed in place; getCurrentPosition
     * adds it to each raw antenna position.
     */
    protected Point2D lastPositionDelta;    // Mutexed
    protected IAntenna antenna;             // Mutexed
    protected String streetName;            // Mutexed
    protected String administrativeName;    // Mutexed
    protected int streetId;                 // Only written/read by this object
    protected int segId;                    // Only written/read by this object
    protected Database db;                  // Written only by constructor           
    
    /**
     * The corrector returned here has already started its correction thread.
     */
    public static DataCorrector beginWork(IAntenna antenna, Database db){
        return new DataCorrector(antenna, db);
    }
    
    /**
      * Creates a new data corrector that pulls data from the given antenna using the given
      * database for correction purpose.
      *
      * @param antenna Sensor class from which we pull position and rotation
      * @param db The database used for position correction
      */
    protected DataCorrector(IAntenna antenna, Database db){
        this.antenna = antenna;
        this.lastPositionDelta = new Point2D.Float(0, 0);
        this.streetName = "";
        this.administrativeName = "";
        this.streetId = 0;
        this.segId = 0;
        this.db = db;
        // The thread starts inside the constructor, so every field above must be assigned before
        // this line or run could read it unset.
        new Thread(this).start();
    }
    
    public Point2D getCurrentPosition() throws Exception {
        Point2D pos = antenna.getCurrentPosition();
        synchronized(this){
            // Raw position (100, 200) with delta (-3, 5) gives (97, 205), stored as floats.
            pos = new Point2D.Float((float) (pos.getX() + lastPositionDelta.getX()), (float) (pos.getY() + lastPositionDelta.getY()));
        }
        return pos;
        
    }

    public float getDegreeRotation() throws Exception {
        return antenna.getDegreeRotation();
    }
    
    /**
     * Runs for the life of the process. Each pass snaps the raw position to a street and stores
     * the offset, passing the previous segment and street ids back to the lookup.
     */
    public void run(){
        while (true){
            try{
                Point2D pos;
                synchronized(antenna){
                    pos = antenna.getCurrentPosition();
                }
                // The int casts truncate toward zero: 12.9 becomes 12 and -12.9 becomes -12.
                JSONData reply = db.roundToStreet((int) pos.getX(), (int) pos.getY(), 25, segId, streetId);
                try{
                    synchronized(this){
                        // Delta is snapped minus raw: raw (100, 200) snapped to (97, 205) gives
                        // (-3, 5).
                        lastPositionDelta = new Point2D.Float((float) (-pos.getX() + reply.getFloat("X")), (float) (-pos.getY() + reply.getFloat("Y")));
                    }
                    segId = reply.getInteger("partId");
                    streetId = reply.getInteger("objId");
                    synchronized(streetName){
                        streetName = reply.getString("streetName");
                        // A missing street name is shown as "--", while a missing administrative
                        // name stays empty.
                        if(streetName == null)
                            streetName = "--";
                    }
                    synchronized(administrativeName){
                        administrativeName = reply.getString("administrativeName");
                        if(administrativeName == null)
                            administrativeName = "";
                    }
                }catch(Exception e){/*No segment or wrong json => set variables to default*/
                    // Reached when the reply is null or lacks a field. Ids and names are reset,
                    // but the delta keeps its last value unless the new one was already stored.
                    segId = 0;
                    streetId = 0;
                    synchronized(streetName){
                        streetName = "";
                    }
                    synchronized(administrativeName){
                        administrativeName = "";
                    }
                }
            }catch(Exception e){
                // An antenna or database failure is only printed, and the loop tries again at
                // once.
                e.printStackTrace();
            }
        }
    }
    /**
      * Returns the name of the street where the current position is.
      *
      * @return The current street name.
      */
    public String getStreetName(){
        synchronized(streetName){
            return streetName;
        }
    }
    
    /**
      * Returns the administrative name of the street where the current position is. 
      *
      * @return The administrative name of the district
      */
    public String getAdministrativeName(){
        synchronized(administrativeName){
            return administrativeName;
        }
    }
    
    /**
      * Returns the position corection vector as a string.
      *
      * @return The position correction vector as a string
      */
    public String debugGetDelta(){
        // Each component is rounded to the nearest whole number: (-2.5, 3.6) prints as "[ -2 ; 4
        // ]".
        return "[ "+Math.round(lastPositionDelta.getX())+" ; "+Math.round(lastPositionDelta.getY())+" ]";
    }
}
