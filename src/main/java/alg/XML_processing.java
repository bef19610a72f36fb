package alg;

import data.CalculateFor;
import data.Filter;
import data.MultipleHMKeys;
import data.StatisticsNew;
import data.Taxonomy;

import gui.GUIController;
import gui.I18N;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads TEI files and counts into a statistic the units that its filter asks for.
 */
public class XML_processing {
    public final static Logger logger = LogManager.getLogger(GUIController.class);

    /**
     * Raised to stop readXML; the passes reset it before each file.
     */
    public static boolean isCancelled = false;
    /**
     * Raised while the one-gram statistic for collocability is read: every word of the chosen form
     * is counted then, without the MSD patterns, word parts and alsoVisualize forms.
     */
    public static boolean isCollocability = false;
    public static ChangeListener<Number> progressBarListener;

    private final DoubleProperty progress = new SimpleDoubleProperty();

    public DoubleProperty progressProperty() {
        return progress;
    }

    /**
     * One word or punctuation mark of a sentence.
     */
    private record Word(String word, String lemma, String msd) {
        String get(CalculateFor calculateFor) {
            return switch (calculateFor) {
                case WORD -> word;
                case LEMMA -> lemma;
                case MORPHOSYNTACTIC_SPECS -> msd;
            };
        }
    }

    /**
     * Reads one TEI file. A text's taxonomies are the catRef targets of its header; texts that the
     * filter's taxonomies and set operation leave out are skipped, and every sentence of the others
     * is counted under Total and under each of the text's taxonomies.
     */
    public static void readXML(String path, StatisticsNew stats) {
        Filter filter = stats.getFilter();
        List<Taxonomy> taxonomies = new ArrayList<>(List.of(stats.getCorpus().getTotal()));
        List<Word> sentence = new ArrayList<>();
        try (InputStream in = new FileInputStream(path)) {
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
            while (reader.hasNext() && !isCancelled) {
                int event = reader.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    String msd = reader.getAttributeValue(null, "msd");
                    switch (reader.getLocalName()) {
                        case "TEI" -> taxonomies = new ArrayList<>(List.of(stats.getCorpus().getTotal()));
                        case "catRef" -> taxonomies.add(new Taxonomy(reader.getAttributeValue(null, "target").replace("#", "")));
                        case "s" -> sentence.clear();
                        case "w" -> {
                            String lemma = reader.getAttributeValue(null, "lemma");
                            sentence.add(new Word(reader.getElementText(), lemma, msd));
                        }
                        case "pc" -> {
                            String text = reader.getElementText();
                            if (filter.getNotePunctuations()) sentence.add(new Word(text, text, msd));
                        }
                        default -> { }
                    }
                } else if (event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("s") && isRead(taxonomies, filter)) {
                    stats.updateUniGramOccurrences(sentence.size(), taxonomies);
                    for (int i = 0; i < sentence.size(); i++) {
                        collect(sentence, i, new ArrayList<>(List.of(sentence.get(i))), filter.getSkipValue(), stats, taxonomies);
                    }
                }
            }
        } catch (IOException | XMLStreamException e) {
            logger.error("Error while reading " + path, e);
        }
    }

    /**
     * With no chosen taxonomy every text is read; else a text that has any of them (union) or all
     * of them (intersection).
     */
    private static boolean isRead(List<Taxonomy> textTaxonomies, Filter filter) {
        if (filter.getTaxonomy().isEmpty()) {
            return true;
        }
        if (filter.getTaxonomySetOperation().equals(I18N.get("taxonomySetOperation.INTERSECTION"))) {
            return textTaxonomies.containsAll(filter.getTaxonomy());
        }
        return filter.getTaxonomy().stream().anyMatch(textTaxonomies::contains);
    }

    /**
     * Extends the chosen words, the last of them at index last, with the next ones that leave out
     * at most skipLeft words in all, and counts each n-gram so made.
     */
    private static void collect(List<Word> sentence, int last, List<Word> chosen, int skipLeft, StatisticsNew stats, List<Taxonomy> taxonomies) {
        if (chosen.size() == stats.getFilter().getNgramValue()) {
            count(chosen, stats, taxonomies);
            return;
        }
        for (int next = last + 1; next < sentence.size() && next - last - 1 <= skipLeft; next++) {
            chosen.add(sentence.get(next));
            collect(sentence, next, chosen, skipLeft - (next - last - 1), stats, taxonomies);
            chosen.remove(chosen.size() - 1);
        }
    }

    /**
     * Counts the n-gram when word i matches the filter's MSD pattern i, keyed by its chosen form
     * (or word part) and its alsoVisualize forms.
     */
    private static void count(List<Word> ngram, StatisticsNew stats, List<Taxonomy> taxonomies) {
        Filter filter = stats.getFilter();
        List<String> keys = new ArrayList<>(List.of(join(ngram, filter.getCalculateFor())));
        if (!isCollocability) {
            for (int i = 0; i < filter.getMsd().size(); i++) {
                if (!filter.getMsd().get(i).matcher(ngram.get(i).msd()).matches()) return;
            }
            String part = wordPart(keys.get(0), filter);
            if (part == null) return;
            keys.set(0, part);
            for (String label : filter.getMultipleKeys()) {
                keys.add(join(ngram, CalculateFor.factory(label)));
            }
        }
        stats.updateResults(new MultipleHMKeys(keys), taxonomies);
    }

    private static String join(List<Word> ngram, CalculateFor calculateFor) {
        return ngram.stream().map(w -> w.get(calculateFor)).collect(Collectors.joining(" "));
    }

    /**
     * The prefix or suffix that the filter asks for: the first or last letters of the set length,
     * or the longest listed one that the word begins or ends with. Null when the word has none; the
     * word itself when the filter asks for no word part.
     */
    private static String wordPart(String word, Filter filter) {
        if (filter.getPrefixLength() > 0) {
            return word.length() < filter.getPrefixLength() ? null : word.substring(0, filter.getPrefixLength());
        }
        if (filter.getSuffixLength() > 0) {
            return word.length() < filter.getSuffixLength() ? null : word.substring(word.length() - filter.getSuffixLength());
        }
        if (!filter.getPrefixList().isEmpty()) {
            return filter.getPrefixList().stream().filter(word::startsWith).max(Comparator.comparingInt(String::length)).orElse(null);
        }
        if (!filter.getSuffixList().isEmpty()) {
            return filter.getSuffixList().stream().filter(word::endsWith).max(Comparator.comparingInt(String::length)).orElse(null);
        }
        return word;
    }
}
