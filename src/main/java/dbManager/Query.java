/*
 * Holds the three parameters of one map-server request and turns them into a URL query string. The
 * fields are final, so a given Query always yields the same string.
 */
package dbManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request to a map server: <code>Database.query</code> appends it to the server address.
 */
public class Query {

    private final String table;
    private final String query;
    private final int id;

    /**
     * Constructs a new <code>Query</code> instance.
     *
     * @param table The table asked for, e.g. "Segment".
     * @param query The kind of request, e.g. "SegmentsInSquare".
     * @param id The id the request is about, e.g. a square id.
     */
    public Query(String table, String query, int id) {
        this.table = table;
        this.query = query;
        this.id = id;
    }

    /**
     * Returns the query part of the request URL, e.g.
     * <code>?table=Segment&amp;query=SegmentsInSquare&amp;id=8892</code>.
     */
    @Override
    public String toString() {
        // table and query are URL-encoded, so a space becomes '+': ("Segment", "Segments in
        // square", 8892) gives ?table=Segment&query=Segments+in+square&id=8892. The id is an int
        // and needs no encoding.
        return "?table=" + URLEncoder.encode(table, StandardCharsets.UTF_8)
                + "&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8)
                + "&id=" + id;
    }
}
