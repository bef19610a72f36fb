package data;

import java.util.ArrayList;

/**
 * A category of texts, named by its code in the TEI header (catRef target without '#').
 */
public record Taxonomy(String name) {

    /**
     * Adds a Taxonomy for each checked name to the given list and returns it.
     */
    public static ArrayList<Taxonomy> modifyingTaxonomy(ArrayList<Taxonomy> taxonomy, ArrayList<String> checkedItems, Corpus corpus) {
        for (String item : checkedItems) {
            taxonomy.add(new Taxonomy(item));
        }
        return taxonomy;
    }

    @Override
    public String toString() {
        return name;
    }
}
