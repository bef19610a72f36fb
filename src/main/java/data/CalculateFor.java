package data;

import gui.I18N;

/**
 * The form of a word that is counted or shown: the word form, its lemma or its MSD.
 */
public enum CalculateFor {
    WORD("calculateFor.WORD"),
    LEMMA("calculateFor.LEMMA"),
    MORPHOSYNTACTIC_SPECS("calculateFor.MORPHOSYNTACTIC_SPECS");

    private final String key;

    CalculateFor(String key) {
        this.key = key;
    }

    /**
     * The value whose translated label is the given one.
     */
    public static CalculateFor factory(String label) {
        for (CalculateFor calculateFor : values()) {
            if (calculateFor.toString().equals(label)) return calculateFor;
        }
        throw new IllegalArgumentException("Unknown form: " + label);
    }

    @Override
    public String toString() {
        return I18N.get(key);
    }
}
