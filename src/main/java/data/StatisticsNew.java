/*
 * Accumulates the counts of one analysis in memory and writes them as CSV. The reader calls
 * updateUniGramOccurrences once per sentence and updateResults once per counted unit, each time
 * with Total plus the text's taxonomies. Total is in both maps from construction on, and other
 * taxonomies are added when first met. After reading, updateMinimalRelFre can prune units. When
 * the filter names collocability measures, updateCalculateCollocabilities must run against a
 * one-gram StatisticsNew before saveResultToDisk, because saving looks up their values for every
 * row. Counts sit in concurrent maps of AtomicLong, and computeIfAbsent with incrementAndGet adds
 * to them atomically.
 */
package data;

import gui.GUIController;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import util.Util;

/**
 * The counts of one analysis per taxonomy, Total among them, and their export to CSV.
 */
public class StatisticsNew {
    public final static Logger logger = LogManager.getLogger(GUIController.class);
    private static final String PUNCTUATION = "punctuation.POINT";

    private final Corpus corpus;
    private final Filter filter;
    /**
     * For each taxonomy, the count of each row key; Total's map also supplies the saved rows and
     * the n-grams for collocability.
     */
    private final Map<Taxonomy, Map<MultipleHMKeys, AtomicLong>> taxonomyResult = new ConcurrentHashMap<>();
    /**
     * For each taxonomy, the number of words in the sentences that were read, punctuation included
     * when noted; it is the denominator of relative frequency and the corpus size for
     * collocability.
     */
    private final Map<Taxonomy, AtomicLong> uniGramOccurrences = new ConcurrentHashMap<>();
    /**
     * Measure values for each n-gram of Total, kept in the filter's order by a LinkedHashMap.
     */
    private final Map<MultipleHMKeys, Map<Collocability, Double>> collocabilityResult = new ConcurrentHashMap<>();

    /**
     * @param useDB not used: the counts are kept in memory.
     */
    public StatisticsNew(Corpus corpus, Filter filter, boolean useDB) {
        this.corpus = corpus;
        this.filter = filter;
        // Total is put in at construction because saving and collocability read its maps directly,
        // with no check that they exist.
        taxonomyResult.put(corpus.getTotal(), new ConcurrentHashMap<>());
        uniGramOccurrences.put(corpus.getTotal(), new AtomicLong());
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public Filter getFilter() {
        return filter;
    }

    public Map<Taxonomy, Map<MultipleHMKeys, AtomicLong>> getTaxonomyResult() {
        return taxonomyResult;
    }

    public Map<Taxonomy, AtomicLong> getUniGramOccurrences() {
        return uniGramOccurrences;
    }

    /**
     * Counts one unit under each of the given taxonomies.
     */
    public void updateResults(MultipleHMKeys key, List<Taxonomy> taxonomies) {
        for (Taxonomy taxonomy : taxonomies) {
            // computeIfAbsent on both levels creates the taxonomy map and the counter on first
            // sight. A unit in a text with taxonomies T1 and T2 is therefore added once each to
            // Total, T1 and T2.
            taxonomyResult.computeIfAbsent(taxonomy, t -> new ConcurrentHashMap<>())
                    .computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
        }
    }

    /**
     * Adds the number of words read to each of the given taxonomies.
     */
    public void updateUniGramOccurrences(int amount, List<Taxonomy> taxonomies) {
        for (Taxonomy taxonomy : taxonomies) {
            uniGramOccurrences.computeIfAbsent(taxonomy, t -> new AtomicLong()).addAndGet(amount);
        }
    }

    /**
     * Keeps, in Total and in every taxonomy, only the units of the entries counted at least
     * absToRelFactor times.
     */
    public void updateMinimalRelFre(Set<Map.Entry<MultipleHMKeys, AtomicLong>> entries, double absToRelFactor) {
        // absToRelFactor is compared as an absolute count: with 5, an entry seen 4 times is
        // dropped. Units that are not among the entries at all are dropped as well.
        Set<MultipleHMKeys> kept = entries.stream().filter(e -> e.getValue().longValue() >= absToRelFactor)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        for (Map<MultipleHMKeys, AtomicLong> result : taxonomyResult.values()) {
            // retainAll on keySet removes the units from the maps themselves, so they are gone for
            // saving too.
            result.keySet().retainAll(kept);
        }
    }

    /**
     * Computes the filter's collocability measures of every n-gram in Total, from the unigram
     * counts and the number of words of oneGrams.
     */
    public void updateCalculateCollocabilities(StatisticsNew oneGrams) {
        // Each word is looked up as a one-key row of oneGrams, so oneGrams must be counted with
        // the same form and without alsoVisualize keys. A word missing there gives null, and
        // longValue then throws.
        Map<MultipleHMKeys, AtomicLong> unigrams = oneGrams.getTaxonomyResult().get(corpus.getTotal());
        long corpusSize = oneGrams.getUniGramOccurrences().get(corpus.getTotal()).longValue();
        for (Map.Entry<MultipleHMKeys, AtomicLong> entry : taxonomyResult.get(corpus.getTotal()).entrySet()) {
            // The first key is split at spaces back into words. For example, big house seen 10
            // times, with unigram counts 100 and 50 in 10 000 words, gives an expected count of
            // 100·50/10 000 = 0.5 and a Dice of 2·10/150 ≈ 0.133.
            long[] counts = Arrays.stream(entry.getKey().keys().get(0).split(" "))
                    .mapToLong(word -> unigrams.get(new MultipleHMKeys(List.of(word))).longValue()).toArray();
            Map<Collocability, Double> values = new LinkedHashMap<>();
            for (Collocability collocability : filter.getCollocability()) {
                values.put(collocability, collocability.compute(entry.getValue().longValue(), counts, corpusSize));
            }
            collocabilityResult.put(entry.getKey(), values);
        }
    }

    /**
     * Writes the rows of Total that meet minimalOccurrences and minimalTaxonomy, most frequent
     * first, to a CSV file in the results folder named after the filter, so a second save rewrites
     * the same file.
     *
     * @return false when no row is left to write.
     */
    public boolean saveResultToDisk() throws UnsupportedEncodingException {
        Taxonomy total = corpus.getTotal();
        Map<MultipleHMKeys, AtomicLong> totalResult = taxonomyResult.get(total);
        // Sum of all counts in Total, taken before the thresholds, so the percentages of the
        // written rows need not add up to 100.
        long sum = totalResult.values().stream().mapToLong(AtomicLong::longValue).sum();
        // Every taxonomy but Total, sorted by name. This fixes the order of the taxonomy columns,
        // and minimalTaxonomy uses it even when displayTaxonomy is off.
        List<Taxonomy> taxonomies = taxonomyResult.keySet().stream().filter(t -> !t.equals(total))
                .sorted(Comparator.comparing(Taxonomy::name)).collect(Collectors.toList());

        List<String> forms = new ArrayList<>(List.of(filter.getCalculateFor().toString()));
        forms.addAll(filter.getMultipleKeys());
        // Index of the MSD label among the forms, or -1 when the flag is off or MSD is not
        // written; line() applies it to the header and to the rows alike.
        int msdAtTheEnd = filter.getWriteMsdAtTheEnd() ? forms.indexOf(CalculateFor.MORPHOSYNTACTIC_SPECS.toString()) : -1;
        List<String> header = new ArrayList<>(List.of("Absolute frequency", "Percentage", "Relative frequency"));
        for (Taxonomy taxonomy : filter.getDisplayTaxonomy() ? taxonomies : List.<Taxonomy>of()) {
            header.add("Absolute frequency [" + taxonomy + "]");
            header.add("Relative frequency [" + taxonomy + "]");
        }
        filter.getCollocability().forEach(c -> header.add(c.toString()));
        StringBuilder csv = new StringBuilder(line(forms, header, msdAtTheEnd));

        int rows = 0;
        for (Map.Entry<MultipleHMKeys, Long> entry : Util.sortByValue(Util.atomicInt2StringAndInt(totalResult), 0).entrySet()) {
            MultipleHMKeys key = entry.getKey();
            // Number of taxonomies that contain the unit at all.
            long inTaxonomies = taxonomies.stream().filter(t -> taxonomyResult.get(t).containsKey(key)).count();
            // A row must pass both thresholds; with both left at 0, every row passes.
            if (entry.getValue() < filter.getMinimalOccurrences() || inTaxonomies < filter.getMinimalTaxonomy()) {
                continue;
            }
            List<String> numbers = new ArrayList<>(List.of(entry.getValue().toString(),
                    Util.formatNumberAsPercent((double) entry.getValue() / sum, PUNCTUATION), relativeFrequency(entry.getValue(), total)));
            for (Taxonomy taxonomy : filter.getDisplayTaxonomy() ? taxonomies : List.<Taxonomy>of()) {
                // getOrDefault gives 0 for a taxonomy that never saw the unit.
                long count = taxonomyResult.get(taxonomy).getOrDefault(key, new AtomicLong()).longValue();
                numbers.add(Long.toString(count));
                numbers.add(relativeFrequency(count, taxonomy));
            }
            filter.getCollocability().forEach(c -> numbers.add(Util.formatNumberForLongExport(collocabilityResult.get(key).get(c), PUNCTUATION)));
            csv.append(line(key.keys(), numbers, msdAtTheEnd));
            rows++;
        }
        // Nothing is written when no row is left, so an earlier file with the same name stays as
        // it was.
        if (rows == 0) {
            return false;
        }

        File folder = corpus.getResultsLocation() != null ? corpus.getResultsLocation() : Util.getWorkingDirectory();
        File file = new File(folder, fileName());
        // The bytes are built before the folder is created or the file written; the charset name
        // is why UnsupportedEncodingException is declared.
        byte[] bytes = csv.toString().getBytes("UTF-8");
        try {
            // A missing results folder is created, and an existing file is overwritten. An I/O
            // failure reaches the caller as UncheckedIOException rather than as a false return.
            Files.createDirectories(folder.toPath());
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        logger.info("Saved {} rows to {}", rows, file);
        return true;
    }

    /**
     * Occurrences per million words read under the taxonomy.
     */
    private String relativeFrequency(long count, Taxonomy taxonomy) {
        // For example, 30 occurrences in 1 500 000 words give 30·1 000 000/1 500 000 = 20 per
        // million.
        return Util.formatNumberForExport(count * 1000000.0 / uniGramOccurrences.get(taxonomy).longValue(), PUNCTUATION);
    }

    /**
     * One CSV line: the quoted forms, then the numbers; the form at msdAtTheEnd, if any, last.
     */
    private static String line(List<String> forms, List<String> numbers, int msdAtTheEnd) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < forms.size(); i++) {
            // The form at msdAtTheEnd is skipped here and added after the numbers, so only that
            // one column moves; with -1, no form is skipped.
            if (i != msdAtTheEnd) cells.add(quote(forms.get(i)));
        }
        cells.addAll(numbers);
        if (msdAtTheEnd >= 0) cells.add(quote(forms.get(msdAtTheEnd)));
        return String.join(",", cells) + "\n";
    }

    private static String quote(String cell) {
        // Doubles inner quotes and wraps the cell in quotes, so a"b becomes "a""b".
        return "\"" + cell.replace("\"", "\"\"") + "\"";
    }

    /**
     * For example "words_lemma.csv", "prefixes_word.csv" or "2-grams_skip1_word.csv".
     */
    private String fileName() {
        // Prefix settings are checked before suffix ones, and word-part names leave out the n-gram
        // size. A 1-gram is named words whatever its skip value; ngramValue 3, skipValue 2 and
        // LEMMA give 3-grams_skip2_lemma.csv.
        String unit = filter.getPrefixLength() > 0 || !filter.getPrefixList().isEmpty() ? "prefixes"
                : filter.getSuffixLength() > 0 || !filter.getSuffixList().isEmpty() ? "suffixes"
                : filter.getNgramValue() > 1 ? filter.getNgramValue() + "-grams_skip" + filter.getSkipValue() : "words";
        // Takes the enum name, not the translated label, so the file name does not depend on the
        // language.
        return unit + "_" + filter.getCalculateFor().name().toLowerCase() + ".csv";
    }
}
