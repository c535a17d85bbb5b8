/**
 * Returns a constant 32-character string as the program's version value.
 */
public class ProgramVersion {
    public static String getVersion(){
        return "4c1ccb8c3dd642b00d5cd8c42bdfb7f9";
    }
}
