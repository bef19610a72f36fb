/*
 * Runs the whole program end to end through GUIController.main on the example settings files, with
 * a few keys changed each time, and checks the CSV rows it writes. Each run gets its own folder
 * under the JUnit temporary directory, and resultsLocation is pointed at that folder, so one run
 * never reads another's CSV. The row helper then picks a line out by its leading quoted forms. The
 * expected numbers rest on the example corpus of 23 words.
 */
package nogui;

import gui.GUIController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the program on the example corpus, as the README does, and reads the CSV it writes.
 */
class AnalysesTest {
    @TempDir
    Path results;

    /**
     * Runs an example settings file with the given keys changed; returns the CSV's lines, none when
     * no CSV was written.
     */
    private List<String> run(String example, Object... keysAndValues) throws Exception {
        // Example files are read relative to the working directory, so the tests must run with the
        // folder holding example as that directory.
        JSONObject settings = (JSONObject) new JSONParser().parse(Files.readString(Path.of("example", example + ".json")));
        Path folder = Files.createTempDirectory(results, example);
        settings.put("resultsLocation", folder.toString());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            settings.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Path file = folder.resolve("settings.json");
        Files.writeString(file, settings.toJSONString());
        GUIController.main(new String[]{file.toString()});
        // The CSV is found by its extension rather than by name; if there is more than one,
        // whichever the listing yields first is read.
        List<Path> csv = Files.list(folder).filter(p -> p.toString().endsWith(".csv")).collect(Collectors.toList());
        return csv.isEmpty() ? List.of() : Files.readAllLines(csv.get(0));
    }

    /**
     * The first line that starts with the given quoted forms, cut at the commas.
     */
    private static List<String> row(List<String> lines, String... forms) {
        // For the forms cat and cat this builds the prefix "cat","cat", with quotes and a trailing
        // comma, so a row for cats would not match.
        String start = Arrays.stream(forms).map(f -> "\"" + f + "\",").collect(Collectors.joining());
        // Every comma splits, and the quotes stay on the fields; orElseThrow fails the test when
        // no row matches.
        return List.of(lines.stream().filter(l -> l.startsWith(start)).findFirst().orElseThrow().split(","));
    }

    @Test
    void wordsCountsFormsPerTaxonomy() throws Exception {
        List<String> lines = run("words");
        assertEquals(13, lines.size());
        // 4 of the 23 words gives 17.391 % and 173913.04 per million; the four fields after that
        // are per-taxonomy count and rate pairs.
        assertEquals(List.of("\"cat\"", "\"cat\"", "4", "17.391 %", "173913.04", "2", "166666.67", "3", "187500"), row(lines, "cat", "cat"));
        assertEquals("\"saw\",\"see\",2", String.join(",", row(lines, "saw", "see").subList(0, 3)));

        List<String> lemmas = run("words", "calculateFor", "calculateFor.LEMMA", "alsoVisualize", List.of("calculateFor.MORPHOSYNTACTIC_SPECS"),
                "writeMsdAtTheEnd", true, "displayTaxonomy", false);
        assertEquals("\"lemma\",Absolute frequency,Percentage,Relative frequency,\"msd\"", lemmas.get(0));
        // 6 of 23 words gives 26.087 % and 260869.57 per million.
        assertEquals("\"the\",6,26.087 %,260869.57,\"Dd\"", lemmas.get(1));
    }

    @Test
    void taxonomyFilterReadsUnionOrIntersection() throws Exception {
        // Field 2 is the absolute count after the form and lemma fields: cat is seen 3 times in
        // news alone.
        assertEquals("3", row(run("words", "taxonomy", List.of("news")), "cat").get(2));
        List<String> both = run("words", "taxonomy", List.of("news", "fiction"), "taxonomySetOperation", "taxonomySetOperation.INTERSECTION");
        assertEquals(6, both.size());
        assertEquals("1", row(both, "cat").get(2));
    }

    @Test
    void rowsBelowTheMinimaAreNotWritten() throws Exception {
        // Only noun rows reaching 3 occurrences survive, leaving the header plus cat and dog.
        List<String> nouns = run("words", "msd", "Nc.*", "minimalOccurrences", 3L);
        assertEquals(3, nouns.size());
        assertEquals("4", row(nouns, "cat").get(2));
        assertEquals("3", row(nouns, "dog").get(2));
        // 60000 per million of 23 words is 1.38 occurrences: the units seen once go.
        List<String> frequent = run("words", "minimalRelFre", 60000L);
        assertEquals(7, frequent.size());
        assertTrue(frequent.stream().skip(1).allMatch(l -> Long.parseLong(l.split(",")[2]) >= 2));
        // ran and old are fiction only; mat, on and sat news only.
        List<String> inBoth = run("words", "minimalTaxonomy", 2L);
        assertEquals(8, inBoth.size());
        assertTrue(inBoth.stream().noneMatch(l -> l.startsWith("\"ran\"") || l.startsWith("\"mat\"")));
    }

    @Test
    void contradictorySettingsWriteNothing() throws Exception {
        // Neither of these setting combinations produces a CSV.
        assertEquals(List.of(), run("words", "msd", "Nc.* Vm.*"));
        assertEquals(List.of(), run("wordParts", "prefixLength", 2L));
    }

    @Test
    void wordPartsCountPrefixesAndListedSuffixes() throws Exception {
        // a and on are shorter than the prefix.
        List<String> prefixes = run("wordParts", "suffixLength", 0L, "prefixLength", 3L);
        assertEquals(9, prefixes.size());
        assertEquals("6", row(prefixes, "the").get(1));
        List<String> suffixes = run("wordParts", "suffixLength", 0L, "suffixList", List.of("t", "at", "og"));
        // Each row is cut before its second comma to keep form and count; the rows are expected in
        // descending order of count.
        assertEquals(List.of("\"at\",5", "\"og\",3", "\"t\",1"),
                suffixes.stream().skip(1).map(l -> l.substring(0, l.indexOf(',', l.indexOf(',') + 1))).collect(Collectors.toList()));
    }

    @Test
    void wordSetsSkipWordsAndNotePunctuation() throws Exception {
        List<String> skipped = run("wordSets", "skipValue", 1L, "collocability", List.of());
        assertEquals("3", row(skipped, "the cat").get(1));
        assertEquals("1", row(skipped, "see dog").get(1));
        assertTrue(skipped.stream().noneMatch(l -> l.contains(" .\"")));
        assertTrue(run("wordSets", "notePunctuations", true).stream().anyMatch(l -> l.startsWith("\"run ,\",1,")));
    }

    @Test
    void collocabilityMeasuresOfTheCat() throws Exception {
        // This list's order matches the hand array and the measure columns, which start at field
        // 4.
        List<String> lines = run("wordSets", "collocability", List.of("Dice", "t-score", "MI", "MI3", "logDice", "simple LL"));
        // "the cat" is seen 2 times; the 6 times, cat 4 times, in 23 words.
        double expected = 6 * 4 / 23.0;
        // With expected ≈ 1.0435: Dice 2·2/(6+4) = 0.4, t-score ≈ 0.676, MI ≈ 0.939, MI3 =
        // log2(8/expected) ≈ 2.939, logDice 14 + log2(0.4) ≈ 12.678, simple LL ≈ 0.689.
        double[] hand = {2 * 2 / 10.0, (2 - expected) / Math.sqrt(2), Math.log(2 / expected) / Math.log(2),
                Math.log(8 / expected) / Math.log(2), 14 + Math.log(0.4) / Math.log(2), 2 * (2 * Math.log(2 / expected) - (2 - expected))};
        List<String> row = row(lines, "the cat");
        for (int i = 0; i < hand.length; i++) {
            assertEquals(hand[i], Double.parseDouble(row.get(4 + i)), 1e-7);
        }
    }
}
