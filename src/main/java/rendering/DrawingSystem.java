package rendering;

/**
 * Class for including all the drawing transforms
 */
public class DrawingSystem {
    //Defines the possible values for drawing orientations
	public static final int X_AXIS_RIGHT = 1;
    /**
     * Axis signs are multiplied into the scale, so -1 mirrors that axis.
     */
    public static final int X_AXIS_LEFT = -1;
    public static final int Y_AXIS_UP = 1;
    public static final int Y_AXIS_DOWN = -1;

    //Full set of transformations applying to the whole drawing operation
    protected float xScale;
    protected float yScale;
    protected float zRotation;
    protected float xScreenPos;
    protected float yScreenPos;
    protected float xPos;
    protected float yPos;
    
    /**
     * The signs are kept so that setters can apply them to a new positive scale.
     */
    protected float xDir;
    protected float yDir;

    /**
     * Default constructor
     * @param xDir : orientation of the x-axis
     * @param yDir : orientation of the y-axis
     * @param scale : drawing scale
     * @param xScreenPos : screen absolute position along x-axis
     * @param yScreenPos : screen absolute position along y-axis
     * @param zRotation : rotation angle around z-axis
     * @param xPos : center coordinates along x-axis
     * @param yPos : center coordinates along y-axis
     */
    public DrawingSystem(int xDir,int yDir,float scale, float xScreenPos, float yScreenPos, float zRotation, float xPos,float yPos)  {
        this.xDir = xDir;
        this.yDir = yDir;
    	// Stored scales carry the axis sign. Example: yDir -1 with scale 2 gives yScale -2.
    	this.xScale = xDir*scale;
        this.yScale = yDir*scale;
        this.zRotation = zRotation;
        this.xScreenPos = xScreenPos;
        this.yScreenPos = yScreenPos;
        this.xPos = xPos;
        this.yPos = yPos;
    }

    /**
     * Setter for the drawing scale along x-axis
     * @param xScale : drawing scale along x-axis
     */
    public void setXScale(float xScale) {
        // Zero and negative values are ignored and the current scale stays. The sign always comes
        // from xDir.
        if (xScale>0) {
        	this.xScale = xDir*xScale;
        }
    }

    /**
     * Getter for the drawing scale along x-axis
     * @return : drawing scale along x-axis
     */
    public float getXScale() {
        // Includes the axis sign, so it can be negative.
        return xScale;
    }

    /**
     * Setter for the drawing scale along y-axis
     * @param yScale : drawing scale along y-axis
     */
    public void setYScale(float yScale) {
        // Zero and negative values are ignored. The sign always comes from yDir.
        if (yScale>0) {
        	this.yScale = yDir*yScale;
        }
    }

    /**
     * Getter for the drawing scale along y-axis
     * @return: drawing scale along y-axis
     */
    public float getYScale() {
        return yScale;
    }

    /**
     * Setter for the rotation angle around z-axis
     * @param zRotation : rotation angle around z-axis
     */
    public void setZRotation(float zRotation) {
        // In radians, because the transform passes it straight to Math.cos and Math.sin.
        this.zRotation = zRotation;
    }

    /**
     * Setter for the absolute screen position along x-axis
     * @param xScreenPos : absolute screen position
     */
    public void setXScreenPos(float xScreenPos) {
        this.xScreenPos = xScreenPos;
    }

    /**
     * Getter for the absolute screen position along x-axis
     * @return : absolute screen position
     */
    public float getXScreenPos() {
        return xScreenPos;
    }

    /**
     * Setter for the absolute screen position along y-axis
     * @param yScreenPos : absolute screen position
     */
    public void setYScreenPos(float yScreenPos) {
        this.yScreenPos = yScreenPos;
    }

    /**
     * Getter for the absolute screen position along y-axis
     * @return : absolute screen position
     */
    public float getYScreenPos() {
        return yScreenPos;
    }

    /**
     * Getter for the rotation angle around z-axis
     * @return : rotation angle around z-axis
     */
    public float getZRotation() {
        return zRotation;
    }

    /**
     * Setter for the position along x-axis the absolute drawing center
     * @param xPos : the position along x-axis the absolute drawing center
     */
    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    /**
     * Getter for The position along x-axis the absolute drawing center
     * @return : The position along x-axis the absolute drawing center
     */
    public float getXPos() {
        return xPos;
    }

    /**
     * Setter for the position along y-axis the absolute drawing center
     * @param yPos : the position along y-axis the absolute drawing center
     */
    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    /**
     * Getter for the position along y-axis the absolute drawing center
     * @return : the position along y-axis the absolute drawing center
     */
    public float getYPos() {
        return yPos;
    }
}
