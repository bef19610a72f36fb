/*
 * Holds the settings of one analysis as plain fields with getters and setters, with no checks of
 * its own. The reader uses the n-gram size, skip value, MSD patterns, word-part settings, chosen
 * form, punctuation flag and taxonomy choice while counting. StatisticsNew uses the thresholds,
 * alsoVisualize forms, taxonomy display, MSD placement and collocability measures when it writes
 * CSV, and builds the file name from the n-gram and word-part settings. Validation checks that the
 * MSD patterns fit the n-gram size and that at most one word-part setting is active.
 */
package data;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * What an analysis counts and which of the counted units it writes.
 */
public class Filter implements Cloneable {
    /**
     * Words per counted unit: collect in XML_processing counts a choice once it holds exactly this
     * many words. A choice starts with one word, so a value below 1 is never reached and nothing
     * is counted.
     */
    private int ngramValue;
    private AnalysisLevel al;
    /**
     * Words an n-gram may leave out across all its gaps together, not per gap. With 2 over a b c d
     * e, the 3-grams a c e (one left out in each gap) and a d e (two in the first gap) are both
     * counted.
     */
    private int skipValue;
    private boolean isCvv;
    private int stringLength;
    /**
     * Listed prefixes: wordPart keeps the longest one that the counted form begins with and drops
     * the unit when none matches. Consulted only when prefixLength and suffixLength are both 0 or
     * less.
     */
    private ArrayList<String> prefixList = new ArrayList<>();
    /**
     * Like prefixList, for endings; consulted only when prefixList is empty as well.
     */
    private ArrayList<String> suffixList = new ArrayList<>();
    /**
     * When above 0, wordPart keeps the first this many characters of the whole counted key, which
     * for n-grams is the words joined with spaces, and drops keys that are shorter. It wins over
     * every other word-part setting; 3 turns house into hou.
     */
    private int prefixLength;
    /**
     * Same as prefixLength for the last characters; 2 turns houses into es. Used only when
     * prefixLength is 0 or less.
     */
    private int suffixLength;
    /**
     * Form that gives the first key of each row; its lower-cased enum name ends the CSV file name.
     */
    private CalculateFor calculateFor;
    /**
     * Translated CalculateFor labels of the alsoVisualize forms. Each label is turned back with
     * CalculateFor.factory while counting, so a label that matches no current translation throws
     * IllegalArgumentException. They add keys after the first key and header columns after the
     * first form.
     */
    private ArrayList<String> multipleKeys = new ArrayList<>();
    /**
     * When set, the CSV gets an absolute and a relative frequency column for each taxonomy other
     * than Total, ordered by taxonomy name.
     */
    private boolean displayTaxonomy;
    private int minimalRelFre;
    private boolean isMinimalRelFreScraper;
    /**
     * One pattern per word position: count keeps an n-gram only when the MSD of word i matches
     * pattern i in full. Validation rejects a nonempty list whose size differs from ngramValue; an
     * empty list sets no MSD restriction.
     */
    private ArrayList<Pattern> msd = new ArrayList<>();
    /**
     * Compared with the translated label of taxonomySetOperation.INTERSECTION; any other value
     * reads a text that has any one of the chosen taxonomies.
     */
    private String taxonomySetOperation;
    /**
     * Chosen taxonomies; when empty, every text is read. Taxonomy is a record, so matching is by
     * name.
     */
    private ArrayList<Taxonomy> taxonomy = new ArrayList<>();
    /**
     * Rows of Total counted fewer times than this are left out of the CSV.
     */
    private int minimalOccurrences;
    /**
     * Rows found in fewer taxonomies other than Total are left out of the CSV; only presence
     * counts, not how often.
     */
    private int minimalTaxonomy;
    /**
     * When false, pc elements are read but left out of sentences, so they neither form n-grams nor
     * add to the word counts.
     */
    private boolean notePunctuations;
    /**
     * When set and the MSD form is among the written forms, its column moves after the number
     * columns, in the header and in every row.
     */
    private boolean writeMsdAtTheEnd;
    /**
     * Measures that updateCalculateCollocabilities computes, written as the last CSV columns in
     * this order.
     */
    private ArrayList<Collocability> collocability = new ArrayList<>();

    public int getNgramValue() {
        return ngramValue;
    }

    public void setNgramValue(int ngramValue) {
        this.ngramValue = ngramValue;
    }

    public void setAl(AnalysisLevel al) {
        this.al = al;
    }

    public int getSkipValue() {
        return skipValue;
    }

    public void setSkipValue(int skipValue) {
        this.skipValue = skipValue;
    }

    public void setIsCvv(boolean isCvv) {
        this.isCvv = isCvv;
    }

    public void setStringLength(int stringLength) {
        this.stringLength = stringLength;
    }

    public ArrayList<String> getPrefixList() {
        return prefixList;
    }

    public void setPrefixList(ArrayList<String> prefixList) {
        this.prefixList = prefixList;
    }

    public ArrayList<String> getSuffixList() {
        return suffixList;
    }

    public void setSuffixList(ArrayList<String> suffixList) {
        this.suffixList = suffixList;
    }

    public int getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    public int getSuffixLength() {
        return suffixLength;
    }

    public void setSuffixLength(int suffixLength) {
        this.suffixLength = suffixLength;
    }

    public CalculateFor getCalculateFor() {
        return calculateFor;
    }

    public void setCalculateFor(CalculateFor calculateFor) {
        this.calculateFor = calculateFor;
    }

    public ArrayList<String> getMultipleKeys() {
        return multipleKeys;
    }

    public void setMultipleKeys(ArrayList<String> multipleKeys) {
        this.multipleKeys = multipleKeys;
    }

    public boolean getDisplayTaxonomy() {
        return displayTaxonomy;
    }

    public void setDisplayTaxonomy(boolean displayTaxonomy) {
        this.displayTaxonomy = displayTaxonomy;
    }

    public int getMinimalRelFre() {
        return minimalRelFre;
    }

    public void setMinimalRelFre(int minimalRelFre) {
        this.minimalRelFre = minimalRelFre;
    }

    public boolean getIsMinimalRelFreScraper() {
        return isMinimalRelFreScraper;
    }

    public void setIsMinimalRelFreScraper(boolean isMinimalRelFreScraper) {
        this.isMinimalRelFreScraper = isMinimalRelFreScraper;
    }

    public ArrayList<Pattern> getMsd() {
        return msd;
    }

    public void setMsd(ArrayList<Pattern> msd) {
        this.msd = msd;
    }

    public String getTaxonomySetOperation() {
        return taxonomySetOperation;
    }

    public void setTaxonomySetOperation(String taxonomySetOperation) {
        this.taxonomySetOperation = taxonomySetOperation;
    }

    public ArrayList<Taxonomy> getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(ArrayList<Taxonomy> taxonomy) {
        this.taxonomy = taxonomy;
    }

    public int getMinimalOccurrences() {
        return minimalOccurrences;
    }

    public void setMinimalOccurrences(int minimalOccurrences) {
        this.minimalOccurrences = minimalOccurrences;
    }

    public int getMinimalTaxonomy() {
        return minimalTaxonomy;
    }

    public void setMinimalTaxonomy(int minimalTaxonomy) {
        this.minimalTaxonomy = minimalTaxonomy;
    }

    public boolean getNotePunctuations() {
        return notePunctuations;
    }

    public void setNotePunctuations(boolean notePunctuations) {
        this.notePunctuations = notePunctuations;
    }

    public boolean getWriteMsdAtTheEnd() {
        return writeMsdAtTheEnd;
    }

    public void setWriteMsdAtTheEnd(boolean writeMsdAtTheEnd) {
        this.writeMsdAtTheEnd = writeMsdAtTheEnd;
    }

    public ArrayList<Collocability> getCollocability() {
        return collocability;
    }

    public void setCollocability(ArrayList<Collocability> collocability) {
        this.collocability = collocability;
    }

    /**
     * A shallow copy: the lists are shared with this filter.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "Filter{ngramValue=" + ngramValue + ", al=" + al + ", skipValue=" + skipValue + ", isCvv=" + isCvv
                + ", stringLength=" + stringLength + ", prefixList=" + prefixList + ", suffixList=" + suffixList
                + ", prefixLength=" + prefixLength + ", suffixLength=" + suffixLength + ", calculateFor=" + calculateFor
                + ", multipleKeys=" + multipleKeys + ", displayTaxonomy=" + displayTaxonomy + ", minimalRelFre=" + minimalRelFre
                + ", isMinimalRelFreScraper=" + isMinimalRelFreScraper + ", msd=" + msd
                + ", taxonomySetOperation=" + taxonomySetOperation + ", taxonomy=" + taxonomy
                + ", minimalOccurrences=" + minimalOccurrences + ", minimalTaxonomy=" + minimalTaxonomy
                + ", notePunctuations=" + notePunctuations + ", writeMsdAtTheEnd=" + writeMsdAtTheEnd
                + ", collocability=" + collocability + "}";
    }
}
