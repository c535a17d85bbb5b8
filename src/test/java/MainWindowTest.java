/*
 * Drives a full MainWindow by rewriting gps.txt and waiting for the renderer's position source to
 * report the matching street, then checks the menus, the toolbar tooltips, the zoom and the
 * rotation policy. Smaller tests check that the game GPS stops and that Main finds its folder when
 * the path holds a space and an accent.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Starts the main window as Main does, with the GPS stand-in reading gps.txt in the working
 * directory.
 */
public class MainWindowTest {

    static void waitForStreet(Renderer render, String name) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about 5 seconds), so the test waits for the new
        // street instead of failing at once.
        for (int i = 0; i < 500 && !render.positionSource.getStreetName().equals(name); i++)
            Thread.sleep(10);
        assertEquals(name, render.positionSource.getStreetName());
    }

    @Test
    public void startsOnTheMapAndFollowsThePosition() throws Exception {
        File gps = new File("gps.txt");
        // The file holds x, y and a rotation in degrees. As the asserts read them back, y 4133
        // comes back as about 4130, Main Street's line, and the rotation as 90.
        Files.writeString(gps.toPath(), "-2626 4133 90");
        try {
            MainWindow window = new MainWindow();
            assertEquals("File", window.menu.getMenu(0).getText());
            assertEquals("Navigation", window.menu.getMenu(1).getText());
            assertEquals("?", window.menu.getMenu(2).getText());
            assertEquals(13, window.toolbarButtons.length);
            for (int i = 0; i < 13; i++)
                assertEquals(MainWindow.tooltips[i], window.toolbarButtons[i].getToolTipText());

            Renderer render = window.render;
            waitForStreet(render, "Main Street");
            assertEquals("Riverside", render.positionSource.getAdministrativeName());
            assertEquals(4130, render.positionSource.getCurrentPosition().getY(), 0.5);
            assertEquals(90, render.positionSource.getDegreeRotation(), 0.01);

            Files.writeString(gps.toPath(), "-3400 4300 0");
            waitForStreet(render, "Station Road");
            assertEquals("Old Town", render.positionSource.getAdministrativeName());

            // Far from any street: the bottom bar says "No streets found".
            Files.writeString(gps.toPath(), "0 0 0");
            waitForStreet(render, "");

            float scale = render.system.getXScale();
            render.zoomIn();
            assertEquals(0.67f, render.system.getXScale(), 0);
            render.zoomOut();
            render.zoomOut();
            assertTrue(render.system.getXScale() < scale);

            window.setRot(0);
            assertEquals(Renderer.Rotation_Policy.North, render.rotPol);
            AbstractButton gpsRotation = window.toolbarButtons[4];
            gpsRotation.doClick();
            assertEquals(Renderer.Rotation_Policy.GPS, render.rotPol);
            assertTrue(gpsRotation.isSelected());
            window.dispose();
        } finally {
            gps.delete();
        }
    }

    /**
     * The timeout turns a stop() that never returns into a failure after 5 seconds.
     */
    @Test(timeout = 5000)
    public void theGpsStops() {
        new GameGps().stop();
    }

    @Test
    public void theProgramFolderMayHoldSpacesAndAccents() throws Exception {
        Path folder = Files.createTempDirectory("j nav \u00e9");
        Path classes = new File("target/classes").toPath();
        try (Stream<Path> files = Files.walk(classes)) {
            // Files.walk lists a directory before its contents, so each folder is copied, as an
            // empty folder, before the files inside it. The first entry is classes itself, which
            // becomes folder/classes.
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, folder.resolve("classes").resolve(classes.relativize(file).toString()));
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[]{folder.resolve("classes").toUri().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            assertEquals(folder + File.separator, loader.loadClass("Main").getMethod("getPath").invoke(null));
        }
    }
}
