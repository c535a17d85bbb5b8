import java.io.File;
import java.net.URI;

/**
  * Entry point class. Contains some informations about the current version of JNav.
  */
public class Main {
    public static void main(String args[]) {
        new MainWindow().setVisible(true);
    }
    
    public static int getVersion(){
        // Integer form of getFullVersion: 200 matches "2.00". Keep the two in step.
        return 200;
    }
    
    public static String getFullVersion(){
        return "2.00";
    }
    
    public static String getPath(){
        // Folder holding the running jar or class directory, with a trailing separator so file
        // names can be appended, e.g. "/opt/jnav/" for "/opt/jnav/jnav.jar".
        return new File(URI.create(MainWindow.class.getProtectionDomain().getCodeSource().getLocation().toString())).toPath().getParent().toAbsolutePath().toString()+File.separator;
    }

}
