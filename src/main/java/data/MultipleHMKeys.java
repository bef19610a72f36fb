package data;

import java.util.List;

/**
 * The key of one result row: the counted unit first, then the forms named in alsoVisualize.
 */
public record MultipleHMKeys(List<String> keys) {

    /**
     * Orders alphabetically by the unit, then by the other forms.
     */
    public int compareTo(Object o) {
        return String.join("\t", keys).compareTo(String.join("\t", ((MultipleHMKeys) o).keys));
    }
}
