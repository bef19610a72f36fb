/*
 * Reads the JSON settings file named by the one argument and builds a Corpus from its
 * corpusLocation, corpusType and optional resultsLocation. It then hands settings and corpus to
 * the analysis that the analysis value names. A wrong argument count or an unknown analysis is
 * only logged, not thrown.
 */
package gui;

import data.Corpus;
import data.CorpusType;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nogui.WordParts;
import nogui.WordSets;
import nogui.Words;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The start of the program: runs the analysis that a JSON settings file names on the corpus it
 * names.
 */
public class GUIController {
    public final static Logger logger = LogManager.getLogger(GUIController.class);

    /**
     * @param args the path of the JSON settings file.
     */
    public static void main(String[] args) throws IOException, ParseException {
        if (args.length != 1) {
            logger.error("Usage: GUIController <settings.json>");
            return;
        }
        JSONObject settings;
        // Read and parse failures leave main as the declared exceptions.
        try (Reader reader = new FileReader(args[0], StandardCharsets.UTF_8)) {
            settings = (JSONObject) new JSONParser().parse(reader);
        }

        // A folder is searched, with its subfolders, for TEI files.
        File location = new File((String) settings.get("corpusLocation"));
        Corpus corpus = new Corpus();
        // valueOf needs the exact constant name, TEI_FOLDER or TEI_FILE, and throws on any other
        // value or on a missing key.
        corpus.setCorpusType(CorpusType.valueOf((String) settings.get("corpusType")));
        // Any path that is not a directory becomes the only corpus file, with no check that it
        // exists.
        corpus.setDetectedCorpusFiles(location.isDirectory() ? FileUtils.listFiles(location, new String[]{"xml"}, true) : List.of(location));
        if (settings.get("resultsLocation") != null) {
            corpus.setResultsLocation(new File((String) settings.get("resultsLocation")));
        }

        // A missing analysis key makes this switch throw NullPointerException.
        switch ((String) settings.get("analysis")) {
            case "words" -> Words.words(settings, corpus);
            case "wordParts" -> WordParts.wordParts(settings, corpus);
            case "wordSets" -> WordSets.wordSets(settings, corpus);
            default -> logger.error("Unknown analysis: {}", settings.get("analysis"));
        }
    }
}
