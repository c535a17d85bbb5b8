package dbManager;

import argo.jdom.JdomParser;
import argo.jdom.JsonField;
import argo.jdom.JsonNode;
import argo.jdom.JsonNodeFactories;
import argo.jdom.JsonRootNode;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rendering.DrawingCache;

/**
 * Access layer to the map database.
 *
 */
public class Database {

    /**
     * This one value serves both as the SQLite file path and as the URL prefix in query and
     * updateQuery.
     */
    private final String address;
    private Connection conn;
    private DrawingCache dCache;

    public void SetDCache(DrawingCache dc) {
        dCache = dc;
    }

    /**
     * Constructs a new <code>Database</code> instance.
     *
     * @param dbLocation The <code>String</code> representing the database location.
     */
    public Database(String dbLocation) {
        address = dbLocation;
        try {
            // Loading the class registers the SQLite driver with DriverManager, so it must run
            // before the jdbc:sqlite URL is opened.
            Class.forName("org.sqlite.JDBC");
            // If the driver is missing or the connection fails, the error is only logged and conn
            // stays null.
            conn = DriverManager.getConnection("jdbc:sqlite:" + address);
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Gets the database location.
     *
     * @return The <code>String</code> representing the database location.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all segments in the selected square.
     *
     * @param sqId The square id
     * @return The <code>JSONData</code> containing the result object.
     */
    public JSONData getSegmentsInSquare(int sqId) {
        try {
            Statement st = conn.createStatement();
            // Segments are joined to Name through their street type with Language_ID 3, so each
            // row carries the type text for that language. A segment whose type has no such Name
            // row is left out, and a type with several such rows repeats the segment.
            ResultSet rs = st.executeQuery("SELECT Segment.Administrative_ID,Segment.X1,Segment.Y1,Segment.X2,Segment.Y2,Segment.Street_ID,Segment.ID,Name.Text, Segment.OnlyWay, Segment.Street_Type_ID, Segment.RoutingSegment_ID FROM Segment INNER JOIN Name ON Segment.Street_Type_ID = Name.Street_Type_ID WHERE Name.Language_ID = 3 AND " + "Square_ID = " + sqId);
            Vector<JsonRootNode> segs = new Vector<JsonRootNode>();
            while (rs.next()) {
                segs.add(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("adminId", JsonNodeFactories.aJsonNumber(rs.getString("Administrative_ID"))),
                        JsonNodeFactories.aJsonField("data", JsonNodeFactories.aJsonArray(
                        JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(rs.getString("X1"))),
                        JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(rs.getString("Y1")))),
                        JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(rs.getString("X2"))),
                        JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(rs.getString("Y2"))))
                        )),
                        JsonNodeFactories.aJsonField("objId", JsonNodeFactories.aJsonNumber(rs.getString("Street_ID"))),
                        JsonNodeFactories.aJsonField("onlyWay", JsonNodeFactories.aJsonNumber(rs.getString("OnlyWay"))),
                        JsonNodeFactories.aJsonField("partId", JsonNodeFactories.aJsonNumber(rs.getString("ID"))),
                        JsonNodeFactories.aJsonField("type", JsonNodeFactories.aJsonString(rs.getString("Text"))),
                        JsonNodeFactories.aJsonField("typeId", JsonNodeFactories.aJsonNumber(rs.getString("Street_Type_ID"))),
                        JsonNodeFactories.aJsonField("rsId", JsonNodeFactories.aJsonNumber(rs.getString("RoutingSegment_ID")))
                ));
            }
            st.close();
            // The array is sized to the vector, so an empty result gives an empty JSON array
            // rather than null.
            JsonRootNode[] segsV = new JsonRootNode[segs.size()];
            segs.copyInto(segsV);
            JsonRootNode json = JsonNodeFactories.aJsonArray(segsV);
            return new JSONData(json);
        } catch (Exception ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonArray());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the version of the map in the database.
     *
     * @return The <code>JSONData</code> containing the result object.
     */
    public JSONData getMapVersion() {
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT * FROM Properties LIMIT 1");
            // Only one Properties row is requested. On an SQL error an empty object is returned
            // instead.
            rs.next();
            JSONData version = new JSONData(JsonNodeFactories.aJsonObject(
                    JsonNodeFactories.aJsonField("Type", JsonNodeFactories.aJsonString(rs.getString("Type"))),
                    JsonNodeFactories.aJsonField("Version", JsonNodeFactories.aJsonNumber(rs.getString("Version")))));
            st.close();
            return version;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonObject());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the list of all places matching request.
     *
     * @param expr Expression that matches the desired place
     * @return The <code>JSONData[]</code> containing the results object.
     */
    public JSONData[] getPlaceNames(String expr) {
        try {
            // Grouping by name collapses places that share a name into one entry carrying the
            // smallest id. Results are sorted by name.
            PreparedStatement st = conn.prepareStatement(
                    "SELECT Name.Text, MIN(Administrative.ID) "
                    + "FROM "
                    + "Name INNER JOIN Administrative ON Name.Administrative_ID = Administrative.ID "
                    + "WHERE Name.Text LIKE ? "
                    + "GROUP BY Name.Text "
                    + "ORDER BY Name.Text");
            // The expression is wrapped in % for a substring match, and any % or _ inside expr
            // still acts as a LIKE wildcard. Binding it as a parameter keeps its quotes out of the
            // SQL text.
            st.setString(1, "%" + expr + "%");
            ResultSet rs = st.executeQuery();
            Vector<JSONData> names = new Vector<JSONData>();
            while (rs.next()) {
                names.add(new JSONData(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("name", JsonNodeFactories.aJsonString(rs.getString("Text"))),
                        JsonNodeFactories.aJsonField("id", JsonNodeFactories.aJsonNumber(rs.getString("MIN(Administrative.ID)"))))));
            }
            st.close();
            JSONData[] namesV = new JSONData[names.size()];
            names.copyInto(namesV);
            return namesV;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData[0];
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the list of all streets matching request.
     *
     * @param expr Expression that matches the desired street
     * @param admin The administrative area id
     * @return The <code>JSONData[]</code> containing the results object.
     */
    public JSONData[] getStreetNames(String expr, int admin) {
        try {
            // As with places, duplicate street names collapse to the smallest segment id. Only
            // segments in the given administrative area count.
            PreparedStatement st = conn.prepareStatement(
                    "SELECT Name.Text, MIN(Segment.ID) "
                    + "FROM "
                    + "Name INNER JOIN Segment ON Name.Street_ID = Segment.Street_ID "
                    + "WHERE Name.Text LIKE ? "
                    + "AND Segment.Administrative_ID = " + admin + " "
                    + "GROUP BY Name.Text "
                    + "ORDER BY Name.Text");
            st.setString(1, "%" + expr + "%");
            ResultSet rs = st.executeQuery();
            Vector<JSONData> names = new Vector<JSONData>();
            while (rs.next()) {
                names.add(new JSONData(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("name", JsonNodeFactories.aJsonString(rs.getString("Text"))),
                        JsonNodeFactories.aJsonField("id", JsonNodeFactories.aJsonNumber(rs.getString("MIN(Segment.ID)"))))));
            }
            st.close();
            JSONData[] namesV = new JSONData[names.size()];
            names.copyInto(namesV);
            return namesV;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData[0];
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all segments.
     *
     *
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData getSegments() {
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(
                    "SELECT X1,Y1,X2,Y2,OnlyWay,Street_Type_ID,Street_ID FROM Segment");
            Vector<JsonRootNode> names = new Vector<JsonRootNode>();
            while (rs.next()) {
                names.add(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("x1", JsonNodeFactories.aJsonNumber(rs.getString("X1"))),
                        JsonNodeFactories.aJsonField("y1", JsonNodeFactories.aJsonNumber(rs.getString("Y1"))),
                        JsonNodeFactories.aJsonField("x2", JsonNodeFactories.aJsonNumber(rs.getString("X2"))),
                        JsonNodeFactories.aJsonField("y2", JsonNodeFactories.aJsonNumber(rs.getString("Y2"))),
                        JsonNodeFactories.aJsonField("OnlyWay", JsonNodeFactories.aJsonNumber(rs.getString("OnlyWay"))),
                        JsonNodeFactories.aJsonField("Type", JsonNodeFactories.aJsonNumber(rs.getString("Street_Type_ID"))),
                        JsonNodeFactories.aJsonField("streetId", JsonNodeFactories.aJsonNumber(rs.getString("Street_ID")))));
            }
            st.close();
            JsonRootNode[] namesV = new JsonRootNode[names.size()];
            names.copyInto(namesV);
            return new JSONData(JsonNodeFactories.aJsonArray(namesV));
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonArray());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the segment scheme between two points of a
     * routing segment.
     *
     *
     * @param p1 The first end point of the routing segment
     * @param p2 The second end point of the routing segment
     * @param rsId Corresponding routing segment id
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData translate(Point2D p1, Point2D p2, int rsId) {
        try {
            Statement st = conn.createStatement();
            String qry1 = "SELECT Segment.X1 AS XA, Segment.Y1 AS YA, Segment.X2 AS XB,Segment.Y2 AS YB "
                    + "FROM "
                    + "Segment INNER JOIN RoutingSegment ON Segment.RoutingSegment_ID = RoutingSegment.ID "
                    + "WHERE Segment.RoutingSegment_ID = "
                    + rsId + " AND (RoutingSegment.X1 = " + p1.getX() + " AND RoutingSegment.X2 = " + p2.getX()
                    + " AND " + "RoutingSegment.Y1 = " + p1.getY() + " AND RoutingSegment.Y2 = " + p2.getY() + ") "
                    + "ORDER BY Segment.RoutingProgr ASC";
            String qry2 = "SELECT Segment.X2 AS XA, Segment.Y2 AS YA, Segment.X1 AS XB,Segment.Y1 AS YB "
                    + "FROM "
                    + "Segment INNER JOIN RoutingSegment ON Segment.RoutingSegment_ID = RoutingSegment.ID "
                    + "WHERE Segment.RoutingSegment_ID = "
                    + rsId + " AND (RoutingSegment.X2 = " + p1.getX() + " AND RoutingSegment.X1 = " + p2.getX()
                    + " AND " + "RoutingSegment.Y2 = " + p1.getY() + " AND RoutingSegment.Y1 = " + p2.getY() + ") "
                    + "ORDER BY Segment.RoutingProgr DESC";
            // The first query matches a routing segment stored in the same direction as p1→p2. The
            // second matches it stored reversed: it swaps the end columns and reads RoutingProgr
            // descending, so either way the pieces run from p1 to p2.
            ResultSet rs = st.executeQuery(qry1);
            // Calling rs.next() here consumes the first row, so the chosen query is run again to
            // read from the start.
            if (rs.next()) {
                rs.close();
                rs = st.executeQuery(qry1);
            } else {
                rs.close();
                rs = st.executeQuery(qry2);
            }

            Vector<JsonRootNode> names = new Vector<JsonRootNode>();
            while (rs.next()) {
                names.add(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("x1", JsonNodeFactories.aJsonNumber(rs.getString("XA"))),
                        JsonNodeFactories.aJsonField("y1", JsonNodeFactories.aJsonNumber(rs.getString("YA"))),
                        JsonNodeFactories.aJsonField("x2", JsonNodeFactories.aJsonNumber(rs.getString("XB"))),
                        JsonNodeFactories.aJsonField("y2", JsonNodeFactories.aJsonNumber(rs.getString("YB")))));
            }
            st.close();
            JsonRootNode[] namesV = new JsonRootNode[names.size()];
            names.copyInto(namesV);
            return new JSONData(JsonNodeFactories.aJsonArray(namesV));
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonArray());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all routing segments.
     *
     *
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData getRoutingSegments() {
        try {
            Statement st = conn.createStatement();
            // The JSON keys match getSegments, plus rsId and Len, so consumers can share the
            // coordinate handling.
            ResultSet rs = st.executeQuery(
                    "SELECT * FROM RoutingSegment");
            Vector<JsonRootNode> names = new Vector<JsonRootNode>();
            while (rs.next()) {
                names.add(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("x1", JsonNodeFactories.aJsonNumber(rs.getString("X1"))),
                        JsonNodeFactories.aJsonField("y1", JsonNodeFactories.aJsonNumber(rs.getString("Y1"))),
                        JsonNodeFactories.aJsonField("x2", JsonNodeFactories.aJsonNumber(rs.getString("X2"))),
                        JsonNodeFactories.aJsonField("y2", JsonNodeFactories.aJsonNumber(rs.getString("Y2"))),
                        JsonNodeFactories.aJsonField("OnlyWay", JsonNodeFactories.aJsonNumber(rs.getString("OnlyWay"))),
                        JsonNodeFactories.aJsonField("Type", JsonNodeFactories.aJsonNumber(rs.getString("StreetType_ID"))),
                        JsonNodeFactories.aJsonField("streetId", JsonNodeFactories.aJsonNumber(rs.getString("Street_ID"))),
                        JsonNodeFactories.aJsonField("rsId", JsonNodeFactories.aJsonNumber(rs.getString("ID"))),
                        JsonNodeFactories.aJsonField("Len", JsonNodeFactories.aJsonNumber(rs.getString("Len")))));
            }
            st.close();
            JsonRootNode[] namesV = new JsonRootNode[names.size()];
            names.copyInto(namesV);
            return new JSONData(JsonNodeFactories.aJsonArray(namesV));
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonArray());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all the informations about the segment
     * corresponding to the <code>id</code> specified.
     *
     * 
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData getSegment(int id) {
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(
                    "SELECT X1,Y1,X2,Y2,OnlyWay,Street_Type_ID,Street_ID,RoutingSegment_ID FROM Segment WHERE ID = " + id);
            // Only the first row is read. An unknown id yields an empty object, the same as a
            // database error, so callers cannot tell the two apart.
            JSONData segment = new JSONData(JsonNodeFactories.aJsonObject());
            if (rs.next()) {
                segment = new JSONData(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("x1", JsonNodeFactories.aJsonNumber(rs.getString("X1"))),
                        JsonNodeFactories.aJsonField("y1", JsonNodeFactories.aJsonNumber(rs.getString("Y1"))),
                        JsonNodeFactories.aJsonField("x2", JsonNodeFactories.aJsonNumber(rs.getString("X2"))),
                        JsonNodeFactories.aJsonField("y2", JsonNodeFactories.aJsonNumber(rs.getString("Y2"))),
                        JsonNodeFactories.aJsonField("OnlyWay", JsonNodeFactories.aJsonNumber(rs.getString("OnlyWay"))),
                        JsonNodeFactories.aJsonField("Type", JsonNodeFactories.aJsonNumber(rs.getString("Street_Type_ID"))),
                        JsonNodeFactories.aJsonField("streetId", JsonNodeFactories.aJsonNumber(rs.getString("Street_ID"))),
                        JsonNodeFactories.aJsonField("rsId", JsonNodeFactories.aJsonNumber(rs.getString("RoutingSegment_ID")))));
            }
            st.close();
            return segment;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonObject());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all the informations about the routing
     * segment corresponding to the <code>id</code> specified.
     *
     * 
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData getRoutingSegment(int id) {
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(
                    "SELECT X1,Y1,X2,Y2,OnlyWay,StreetType_ID,Street_ID FROM RoutingSegment WHERE ID = " + id);
            // An unknown id and a database error both yield an empty object.
            JSONData segment = new JSONData(JsonNodeFactories.aJsonObject());
            if (rs.next()) {
                segment = new JSONData(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("x1", JsonNodeFactories.aJsonNumber(rs.getString("X1"))),
                        JsonNodeFactories.aJsonField("y1", JsonNodeFactories.aJsonNumber(rs.getString("Y1"))),
                        JsonNodeFactories.aJsonField("x2", JsonNodeFactories.aJsonNumber(rs.getString("X2"))),
                        JsonNodeFactories.aJsonField("y2", JsonNodeFactories.aJsonNumber(rs.getString("Y2"))),
                        JsonNodeFactories.aJsonField("OnlyWay", JsonNodeFactories.aJsonNumber(rs.getString("OnlyWay"))),
                        JsonNodeFactories.aJsonField("Type", JsonNodeFactories.aJsonNumber(rs.getString("StreetType_ID"))),
                        JsonNodeFactories.aJsonField("streetId", JsonNodeFactories.aJsonNumber(rs.getString("Street_ID")))));
            }
            st.close();
            return segment;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonObject());
        }
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing all areas in the selected square, each with
     * its corner points.
     *
     * @param sqId The square id
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData getAreasInSquare(int sqId) {
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT Area.ID,Name.Text FROM Area INNER JOIN Name ON Area.Area_Type_ID = Name.Area_Type_ID WHERE Name.Language_ID = 3 AND Area.Square_ID = " + sqId);
            Vector<JsonRootNode> areas = new Vector<JsonRootNode>();
            Vector<Integer> areasId = new Vector<Integer>();
            Vector<String> areasType = new Vector<String>();
            // Ids and type names are buffered in two parallel vectors, matched by index i. This
            // lets the first statement be closed before the per-area queries run.
            while (rs.next()) {
                areasId.add(rs.getInt("ID"));
                areasType.add(rs.getString("Text"));
            }
            st.close();
            for (int i = 0; i < areasId.size(); i++) {
                st = conn.createStatement();
                Vector<JsonRootNode> corners = new Vector<JsonRootNode>();
                // Corners come back ordered by Progressive, so each area's points keep their
                // stored sequence. An area with no Point_Area rows gets an empty data array.
                rs = st.executeQuery("SELECT X, Y FROM Point_Area WHERE Area_ID = " + areasId.get(i) + " ORDER BY Progressive");
                while (rs.next()) {
                    corners.add(JsonNodeFactories.aJsonObject(
                            JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(rs.getString("X"))),
                            JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(rs.getString("Y")))));
                }
                JsonRootNode[] cornersV = new JsonRootNode[corners.size()];
                corners.copyInto(cornersV);
                areas.add(JsonNodeFactories.aJsonObject(
                        JsonNodeFactories.aJsonField("data", JsonNodeFactories.aJsonArray(cornersV)),
                        JsonNodeFactories.aJsonField("objId", JsonNodeFactories.aJsonNumber(areasId.get(i).toString())),
                        JsonNodeFactories.aJsonField("type", JsonNodeFactories.aJsonString(areasType.get(i)))));
                st.close();
            }
            JsonRootNode[] areasV = new JsonRootNode[areas.size()];
            areas.copyInto(areasV);
            JsonRootNode json = JsonNodeFactories.aJsonArray(areasV);
            return new JSONData(json);
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            return new JSONData(JsonNodeFactories.aJsonArray());
        }
    }

    /**
     * Returns the ids of all squares of the database grid that cover the
     * specified rectangle.
     *
     * @return The array of <code>int</code> containing the square ids.
     */
    private static int[] getSquaresInRect(int x1, int y1, int x2, int y2) {
        Vector<Integer> result = new Vector<Integer>();
        int ssize = 1000;
        // Coordinates are shifted by 32000 and cut into cells 1000 units wide. For example, x1 =
        // 500 gives (500 + 32000) / 1000 = 32, and y1 = -1500 gives 30. Java division truncates
        // toward zero, so a shifted value between -999 and -1 also lands in cell 0.
        int xx1 = (x1 + 32000) / ssize;
        int yy1 = (y1 + 32000) / ssize;
        int xx2 = (x2 + 32000) / ssize;
        int yy2 = (y2 + 32000) / ssize;
        // Both bounds are inclusive, so a rectangle inside one cell still yields that cell's id.
        // If x2 < x1 or y2 < y1, the array is empty. Ids come out with x cells outer and y cells
        // inner.
        for (int i = xx1; i <= xx2; ++i) {
            for (int j = yy1; j <= yy2; ++j) {
                // Cell (i, j) maps to the id i * 64 + j + 7000, so cell (32, 30) becomes 2048 + 30
                // + 7000 = 9078. Ids stay distinct only while j is between 0 and 63.
                result.add(i * 64 + j + 1000 * 7);
            }
        }
        int[] resultV = new int[result.size()];
        for (int i = 0; i < resultV.length; ++i) {
            resultV[i] = result.get(i);
        }
        return resultV;
    }

    /**
     * Returns the squared length of a metric vector connecting two points.
     *
     * @param v1 The source point of the vector.
     * @param v2 The final point of the vector.
     * @return The <code>float</code> containing the squared length of a metric
     * vector connecting two points.
     */
    private static float squaredLength(int[] v1, int[] v2) {
        // Multiplying by 1.0f makes each subtraction happen in float, so the differences are
        // squared as floats rather than as ints.
        return (v2[0] - v1[0] * 1.0f) * (v2[0] - v1[0] * 1.0f) + (v2[1] - v1[1] * 1.0f) * (v2[1] - v1[1] * 1.0f);
    }

    /**
     * Returns the dot product of two vectors.
     *
     * @param v1 The first vector.
     * @param v2 The second vector.
     * @return The <code>float</code> containing the dot product of the two
     * vectors.
     */
    private static float dotProduct(int[] v1, int[] v2) {
        // Only the first product is promoted to float; the second is multiplied as int before the
        // sum.
        return (v1[0] * 1.0f) * v2[0] + v1[1] * v2[1];
    }

    /**
     * Returns the squared distance between two points.
     *
     * @param v1 The first point.
     * @param v2 The second point.
     * @return The <code>float</code> containing the squared distance between
     * the two points.
     */
    private static float squaredDistance(int[] v1, int[] v2) {
        return squaredLength(v1, v2);
    }

    /**
     * Returns the point at parameter <code>t</code> along a metric vector.
     *
     * @param v1 The source point of the vector.
     * @param v2 The final point of the vector.
     * @param t The parameter.
     * @return The <code>int[]</code> representing the projected point.
     */
    private static int[] projection(int[] v1, int[] v2, float t) {
        return new int[]{
                    (int) (v1[0] + (v2[0] - v1[0] * 1.0f) * t),
                    (int) (v1[1] + (v2[1] - v1[1] * 1.0f) * t)};
    }

    /**
     * Returns the nearest point of a segment to a given point and their
     * squared distance.
     *
     * @param a The source point of the segment.
     * @param b The final point of the segment.
     * @param c The point to connect to the segment.
     * @return The <code>int[]</code> containing the projection point and its
     * squared distance from <code>c</code>.
     */
    public static int[] segmentPointDistanceSquared(int[] a, int[] b, int[] c) {
        float lenSeg2 = squaredLength(a, b);
        // A zero-length segment would divide by zero below, so it is treated as the single point
        // a.
        if (lenSeg2 == 0) {
            return new int[]{a[0], a[1], (int) squaredDistance(a, c)};
        }

        // projFactor places the foot of c along a→b, with 0 at a and 1 at b. For a = (0,0), b =
        // (10,0) and c = (4,3), the dot product is 40 and lenSeg2 is 100, so projFactor = 0.4.
        // That gives projection (4,0) and squared distance 9.
        float projFactor = dotProduct(new int[]{c[0] - a[0], c[1] - a[1]}, new int[]{b[0] - a[0], b[1] - a[1]}) / lenSeg2;
        // Factors outside [0, 1] are clamped to the nearer end point, so the returned point always
        // lies on the segment itself.
        if (projFactor < 0) {
            return new int[]{a[0], a[1], (int) squaredDistance(a, c)};
        }
        if (projFactor > 1) {
            return new int[]{b[0], b[1], (int) squaredDistance(b, c)};
        }
        int[] projVct = projection(a, b, projFactor);
        // The projected point is truncated to int before the distance is taken. The squared
        // distance is then truncated to int as well.
        return new int[]{projVct[0], projVct[1], (int) squaredDistance(projVct, c)};
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the nearest segment of the point instance
     * to the specified point, or <code>null</code> if none is found.
     *
     *
     * The data object contains:
     * <ul>
     * <li><code>X</code>: the X-coordinate of the nearest point
     * <li><code>Y</code>: the Y-coordinate of the nearest point</li>
     * <li><code>streetName</code>: name of the street if found, otherwise
     * null</li>
     * <li><code>administrativeName</code>: name of the administrative area if
     * found, otherwise null</li>
     * <li><code>objId</code>: id of the street</li>
     * <li><code>partId</code>: id of segment</li>
     * <li><code>distanceSq</code>: rounded square of distance between searched
     * point and the nearest point found on the segment</li>
     * <li><code>beforePoint</code>: the first end point of the segment</li>
     * <li><code>nextPoint</code>: the second end point of the segment</li>
     * <li><code>routingSegmentID</code>: id of the relative routing
     * segment</li>
     * </ul>
     *
     * @param x The X-coordinate of the point to connect.
     * @param y The Y-coordinate of the point to connect.
     * @param eps The distance to consider.
     * @param lastSegID The segment to take into account.
     * @param lastStreetID The last street to take into account.
     * @return The <code>JSONData</code> containing results.
     */
    public JSONData roundToStreet(int x, int y, int eps, int lastSegID, int lastStreetID) {
        JSONData resParam = null;
        JSONData result = null;
        // Starting at infinity means the first candidate in each group is always accepted. The
        // strict < below keeps the earliest of equally distant candidates.
        float paramDist = Float.POSITIVE_INFINITY;
        float normDist = Float.POSITIVE_INFINITY;
        for (int sq : getSquaresInRect(x - eps, y - eps, x + eps, y + eps)) {//beware max int/small values
            for (JSONData seg : getSegmentsInSquare(sq).getArray()) {
                JSONData[] data = seg.getArray("data");
                // End point coordinates are truncated from float to int before the distance test.
                int[] risp = segmentPointDistanceSquared(new int[]{(int) data[0].getFloat("X").floatValue(), (int) data[0].getFloat("Y").floatValue()}, new int[]{(int) data[1].getFloat("X").floatValue(), (int) data[1].getFloat("Y").floatValue()}, new int[]{x, y});
                // The squares cover a box of side 2 * eps around the point, but only segments
                // whose nearest point lies within radius eps pass. Comparing squared values avoids
                // a square root; for eps = 10 the bound is 100.
                if (risp[2] <= eps * eps) {
                    String streetName = null;
                    String adminName = null;
                    if (seg.getInteger("partId") != null) {
                        try {
                            Statement st = conn.createStatement();
                            // Only the first matching Name row is used. If no row matches or the
                            // lookup fails, the name stays null and the search goes on.
                            ResultSet rs = st.executeQuery("SELECT Text FROM Name WHERE Street_ID = " + seg.getInteger("objId"));
                            if (rs.next()) {
                                streetName = rs.getString("Text");
                            }
                            st.close();
                        } catch (SQLException ex) {
                            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    if (seg.getInteger("adminId") != null) {
                        try {
                            Statement st = conn.createStatement();
                            // Same rule as the street name: first row only, and null when absent
                            // or on error.
                            ResultSet rs = st.executeQuery("SELECT Text FROM Name WHERE Administrative_ID = " + seg.getInteger("adminId"));
                            if (rs.next()) {
                                adminName = rs.getString("Text");
                            }
                            st.close();
                        } catch (SQLException ex) {
                            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    int[] proj = new int[]{risp[0], risp[1]};
                    // The Integer values from getInteger are unboxed against the int parameters,
                    // so this comparison is numeric. A segment matching both the last street and
                    // the last segment ends the search at once, even if a closer segment exists.
                    if (seg.getInteger("objId") == lastStreetID && seg.getInteger("partId") == lastSegID) {
                        return new JSONData(JsonNodeFactories.aJsonObject(
                                JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(Integer.toString(proj[0]))),
                                JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(Integer.toString(proj[1]))),
                                JsonNodeFactories.aJsonField("streetName", streetName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(streetName)),
                                JsonNodeFactories.aJsonField("administrativeName", adminName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(adminName)),
                                JsonNodeFactories.aJsonField("objId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("objId")))),
                                JsonNodeFactories.aJsonField("partId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("partId")))),
                                JsonNodeFactories.aJsonField("distanceSq", JsonNodeFactories.aJsonNumber(Integer.toString(risp[2]))),
                                JsonNodeFactories.aJsonField("beforePoint", JsonNodeFactories.aJsonObject(data[0].toNode().getFields())),
                                JsonNodeFactories.aJsonField("nextPoint", JsonNodeFactories.aJsonObject(data[1].toNode().getFields())),
                                JsonNodeFactories.aJsonField("routingSegmentID", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("rsId"))))));
                    }
                    // Otherwise, the nearest candidate on the last street is tracked apart from
                    // the nearest one on any other street. At the end, the last-street candidate
                    // is preferred whatever its distance.
                    if (seg.getInteger("objId") == lastStreetID && risp[2] < paramDist) {
                        resParam = new JSONData(JsonNodeFactories.aJsonObject(
                                JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(Integer.toString(proj[0]))),
                                JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(Integer.toString(proj[1]))),
                                JsonNodeFactories.aJsonField("streetName", streetName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(streetName)),
                                JsonNodeFactories.aJsonField("administrativeName", adminName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(adminName)),
                                JsonNodeFactories.aJsonField("objId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("objId")))),
                                JsonNodeFactories.aJsonField("partId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("partId")))),
                                JsonNodeFactories.aJsonField("distanceSq", JsonNodeFactories.aJsonNumber(Integer.toString(risp[2]))),
                                JsonNodeFactories.aJsonField("beforePoint", JsonNodeFactories.aJsonObject(data[0].toNode().getFields())),
                                JsonNodeFactories.aJsonField("nextPoint", JsonNodeFactories.aJsonObject(data[1].toNode().getFields())),
                                JsonNodeFactories.aJsonField("routingSegmentID", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("rsId"))))));
                        paramDist = risp[2];
                    } else if (seg.getInteger("objId") != lastStreetID && risp[2] < normDist) {
                        result = new JSONData(JsonNodeFactories.aJsonObject(
                                JsonNodeFactories.aJsonField("X", JsonNodeFactories.aJsonNumber(Integer.toString(proj[0]))),
                                JsonNodeFactories.aJsonField("Y", JsonNodeFactories.aJsonNumber(Integer.toString(proj[1]))),
                                JsonNodeFactories.aJsonField("streetName", streetName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(streetName)),
                                JsonNodeFactories.aJsonField("administrativeName", adminName == null ? JsonNodeFactories.aJsonNull() : JsonNodeFactories.aJsonString(adminName)),
                                JsonNodeFactories.aJsonField("objId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("objId")))),
                                JsonNodeFactories.aJsonField("partId", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("partId")))),
                                JsonNodeFactories.aJsonField("distanceSq", JsonNodeFactories.aJsonNumber(Integer.toString(risp[2]))),
                                JsonNodeFactories.aJsonField("beforePoint", JsonNodeFactories.aJsonObject(data[0].toNode().getFields())),
                                JsonNodeFactories.aJsonField("nextPoint", JsonNodeFactories.aJsonObject(data[1].toNode().getFields())),
                                JsonNodeFactories.aJsonField("routingSegmentID", JsonNodeFactories.aJsonNumber(Integer.toString(seg.getInteger("rsId"))))));
                        normDist = risp[2];
                    }
                }
            }
        }
        if (resParam != null) {
            return resParam;
        }
        // Null when no segment lies within eps of the point.
        return result;
    }

    /**
     * Returns the <code>{@link JSONData
     * JSONData}</code> representing the result of the query.
     *
     *
     * @return The <code>JSONData</code> containing result.
     */
    public JSONData query(Query query) {
        try {
            // The query text is appended to address to form the URL, and the whole response body
            // is parsed as JSON. Any failure is printed and null is returned, so callers must
            // check for null.
            String specificUrl = address + query.toString();
            URLConnection conn = new URL(specificUrl).openConnection();

            BufferedReader pageReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            return new JSONData(new JdomParser().parse(pageReader));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Allows to send an update query.
     *
     *
     * @param query
     */
    public void updateQuery(Query query) {
        try {
            String specificUrl = address + query.toString();
            URLConnection conn = new URL(specificUrl).openConnection();

            // Opening the input stream sends the request; the response body is not read. Failures
            // are only printed.
            BufferedReader pageReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
