import java.awt.geom.Point2D;

/**
  * Dummy antenna class used for testing purpose.
  */
public class DummyAntenna implements IAntenna{
    
    /**
     * Nothing here changes rot, so the rotation stays 0 (north).
     */
    float rot = 0.0f;
    
    public Point2D getCurrentPosition(){
        // Always the same fixed point, so the user never moves.
        return new Point2D.Float(-2626.0f, 4133.0f);
    }
    
    public float getDegreeRotation(){
        return rot;
    }
}
