import java.awt.geom.Point2D;

/**
  * Interface implemented by classes used for GPS location
  */
public interface IAntenna {
    
    /**
      * Gets the current GPS position of the user
      * 
      * @return Returns the position of the user. 
      * @throws Exception If an error occured while getting the positin
      */
    public Point2D getCurrentPosition() throws Exception;
    
    /**
      * Gets the current GPS rotation of the user (not necessarily the GPS measured one)
      *
      * @return Returns the rotation of the user, in degree. Rotations is measured clock-wise
      * from noth axis (rotation of zero means that the looking direction is toward the north)
      * @throws Exception If an error occured while getting the rotation
      */
    public float getDegreeRotation() throws Exception;
}
