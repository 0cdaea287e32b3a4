package app.packed;

import java.util.HashMap;

/**
 * Named texts, such as the labels of the placeholder tags a text can hold.
 */
public class ValueMap extends HashMap<String, String> {
}
