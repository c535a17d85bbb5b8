import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
  *
  * Utility class used to load and convert font for Java bitmap text rendering
  **/
public class FontProvider {
    
    /**
     * Stays null if the font cannot be read or parsed, because those exceptions are only printed.
     */
    public static Font tuffy;
    
    static {
        try {
            // Load TFF for all styles and sizes
            final InputStream fontStream = new BufferedInputStream(ClassLoader.getSystemClassLoader().getResourceAsStream("Tuffy.ttf"));
            // The font created here is 1 point; deriveFont below scales it to the size actually
            // used.
            Font onePoint = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            fontStream.close();
            
            // Plain style, size 20
            tuffy = onePoint.deriveFont(Font.PLAIN, 20);
            
        } catch (FontFormatException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
