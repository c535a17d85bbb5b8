/*
 * Wraps an argo JsonNode so that callers can read fields, nested numbers and arrays without
 * touching argo. Every accessor returns either a plain value or new JSONData wrappers around child
 * nodes, and the wrapped node is never replaced.
 */
package dbManager;

import argo.jdom.JsonNode;

import java.util.List;

/**
 * Read-only view of a JSON node, as the database access layer hands it out.
 */
public class JSONData {

    private final JsonNode node;

    /**
     * Constructs a new <code>JSONData</code> instance.
     *
     * @param node The JSON node to wrap.
     */
    public JSONData(JsonNode node) {
        this.node = node;
    }

    /**
     * Returns the elements of this node, which must be an array.
     *
     * @return The <code>JSONData[]</code> of the elements.
     */
    public JSONData[] getArray() {
        return wrap(node.getElements());
    }

    /**
     * Returns the elements of the array held in a field of this object.
     *
     * @param name The field name.
     * @return The <code>JSONData[]</code> of the elements.
     */
    public JSONData[] getArray(String name) {
        return wrap(node.getArrayNode(name));
    }

    /**
     * Returns the node held in a field of this object.
     *
     * @param name The field name.
     * @return The <code>JSONData</code> of the field value.
     */
    public JSONData getJSON(String name) {
        return new JSONData(node.getNode(name));
    }

    /**
     * Returns the number found along a path of field names, e.g.
     * <code>getFloat("nextPoint", "X")</code>.
     *
     * @param path The field names, outermost first.
     * @return The <code>Float</code> value, or null where the value is JSON null.
     */
    public Float getFloat(String... path) {
        // The cast hands the field names over as the varargs array itself, so each name is one
        // step of the path: ("nextPoint", "Y") reads field Y of the object held in field
        // nextPoint.
        String number = node.getNullableNumberValue((Object[]) path);
        return number == null ? null : Float.valueOf(number);
    }

    /**
     * Returns the integer held in a field of this object.
     *
     * @param name The field name.
     * @return The <code>Integer</code> value, or null where the value is JSON null.
     */
    public Integer getInteger(String name) {
        String number = node.getNullableNumberValue(name);
        // Integer.valueOf accepts only integer text, so a field holding 4126.5 throws
        // NumberFormatException here, where getFloat would read it.
        return number == null ? null : Integer.valueOf(number);
    }

    /**
     * Returns the string held in a field of this object.
     *
     * @param name The field name.
     * @return The <code>String</code> value, or null where the value is JSON null.
     */
    public String getString(String name) {
        return node.getNullableStringValue(name);
    }

    /**
     * Returns the wrapped node.
     *
     * @return The <code>JsonNode</code>.
     */
    public JsonNode toNode() {
        return node;
    }

    /**
     * Keeps the order of the list: element i of the result wraps node i, and an empty list gives
     * an empty array rather than null.
     */
    private static JSONData[] wrap(List<JsonNode> nodes) {
        JSONData[] result = new JSONData[nodes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new JSONData(nodes.get(i));
        }
        return result;
    }
}
