/*
 * Tests Database against a local HTTP server for query and against the shipped map file for
 * roundToStreet. The last two arguments of roundToStreet are the last segment id and the last
 * street id.
 */
package dbManager;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DatabaseTest {

    @Test
    public void queryReturnsTheJsonThatTheServerSent() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder asked = new StringBuilder();
        server.createContext("/map", exchange -> {
            // getRawQuery keeps the encoding as sent, so the assert sees '+' for each space.
            asked.append(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"segments\": [{\"X\": 1.5}, {\"X\": 2}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Database db = new Database("http://127.0.0.1:" + server.getAddress().getPort() + "/map");
            JSONData reply = db.query(new Query("Segment", "Segments in square", 8892));
            assertEquals("table=Segment&query=Segments+in+square&id=8892", asked.toString());
            JSONData[] segments = reply.getArray("segments");
            assertEquals(2, segments.length);
            assertEquals(1.5f, segments[0].getFloat("X"), 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void queryGivesNullWhenNoServerAnswers() throws Exception {
        // Binding and then closing a socket gives a port with no listener, so the connection is
        // refused and query must return null instead of throwing.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        assertNull(new Database("http://127.0.0.1:" + port + "/map").query(new Query("Segment", "SegmentsInSquare", 1)));
    }

    @Test
    public void roundToStreetPrefersTheLastStreetAndFindsNothingFarAway() {
        Database db = new Database("target/map.ssd");
        // At the corner of Main Street (street 2, y = 4130) and Mill Street (street 5, x = -3100).
        JSONData nearest = db.roundToStreet(-3097, 4126, 25, 0, 0);
        assertEquals("Mill Street", nearest.getString("streetName"));
        assertEquals("Old Town", nearest.getString("administrativeName"));
        assertEquals(-3100, nearest.getInteger("X").intValue());
        assertEquals(4126, nearest.getInteger("Y").intValue());

        // With Main Street (2) as the last street it is kept even though Mill Street is nearer,
        // and the point moves to y 4130.
        JSONData kept = db.roundToStreet(-3097, 4126, 25, 0, 2);
        assertEquals("Main Street", kept.getString("streetName"));
        assertEquals(4130, kept.getFloat("Y"), 0);
        assertEquals(4130, kept.getFloat("nextPoint", "Y"), 0);

        // Here Mill Street is 50 away and Main Street 80, both beyond 25, so nothing is found.
        assertNull(db.roundToStreet(-3050, 4050, 25, 0, 0));
    }
}
