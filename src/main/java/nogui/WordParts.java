/*
 * Runs a prefix/suffix analysis from a JSON settings object without the GUI. wordParts fills a
 * Filter with fixed one-gram, string-level defaults plus the prefix and suffix lists and lengths
 * from the settings, validates it, and passes a new StatisticsNew to execute. execute routes the
 * corpus passes through Utils, and wordParts then saves the results and logs the outcome.
 */
package nogui;

import data.AnalysisLevel;
import data.CalculateFor;
import data.Corpus;
import data.Filter;
import data.StatisticsNew;
import data.Taxonomy;
import data.Validation;

import gui.GUIController;
import gui.I18N;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WordParts {

    public final static Logger logger = LogManager.getLogger(GUIController.class);

    public static void wordParts(JSONObject settings, Corpus corpus) {
        Filter filter = new Filter();

        // Fixed defaults: single-string one-grams with no skips, not taken from settings.
        filter.setNgramValue(1);
        filter.setAl(AnalysisLevel.STRING_LEVEL);
        filter.setSkipValue(0);
        filter.setIsCvv(false);
        filter.setStringLength(1);

        ArrayList<String> prefixList = Utils.getArrayList((JSONArray) settings.get("prefixList"));
        filter.setPrefixList(prefixList);
        ArrayList<String> suffixList = Utils.getArrayList((JSONArray) settings.get("suffixList"));
        filter.setSuffixList(suffixList);
        String calculateForString = (String) settings.get("calculateFor");
        // The settings string is passed through I18N.get before CalculateFor.factory, so the value
        // must be a key that lookup knows.
        CalculateFor calculateFor = CalculateFor.factory(I18N.get(calculateForString));
        filter.setCalculateFor(calculateFor);
        ArrayList<String> alsoVisualize = Utils.getAlsoVisualizeList((JSONArray) settings.get("alsoVisualize"));
        filter.setMultipleKeys(alsoVisualize);
        filter.setDisplayTaxonomy((Boolean) settings.get("displayTaxonomy"));
        // JSON numbers arrive as Long; a missing key throws NullPointerException on unboxing, and
        // a value outside int range makes toIntExact throw ArithmeticException.
        filter.setMinimalRelFre(Math.toIntExact((long) settings.get("minimalRelFre")));

        filter.setPrefixLength(Math.toIntExact((long) settings.get("prefixLength")));
        filter.setSuffixLength(Math.toIntExact((long) settings.get("suffixLength")));

        ArrayList<Pattern> msd = Utils.getMsd((String) settings.get("msd"));
        filter.setMsd(msd);
        filter.setTaxonomySetOperation(I18N.get((String) settings.get("taxonomySetOperation")));
        ArrayList<Taxonomy> taxonomy = Utils.getTaxonomy((JSONArray) settings.get("taxonomy"), corpus);
        filter.setTaxonomy(taxonomy);

        filter.setMinimalOccurrences(Math.toIntExact((Long) settings.get("minimalOccurrences")));
        filter.setMinimalTaxonomy(Math.toIntExact((Long) settings.get("minimalTaxonomy")));

        // A null message means the filter passed validation; otherwise the message is logged and
        // nothing is computed.
        String message = Validation.validateForStringLevel(filter);

        if (message == null) {
            logger.info("Executing: {}", filter.toString());
            StatisticsNew statistic = new StatisticsNew(corpus, filter, false);

            execute(statistic, corpus);

            try {
                boolean successfullySaved = statistic.saveResultToDisk();
                if(successfullySaved) {
                    logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED"));
                } else {
                    logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED_NO_RESULTS"));
                }
            } catch (UnsupportedEncodingException e1) {
                logger.error(I18N.get("message.ERROR_WHILE_SAVING_RESULTS_TO_CSV"));
            }
        } else {
            logger.error(message);
        }
    }

    private static void execute(StatisticsNew statistic, Corpus corpus) {
        logger.info("Started execution: {}", statistic.getFilter());

        // A threshold above 1 adds the scraper pass before the main one; a value of 1 or less goes
        // straight to the main pass.
        if (statistic.getFilter().getMinimalRelFre() > 1) {
            Utils.prepareTaskForMinRelFre(statistic, corpus);
        } else {
            Utils.prepareMainTask(statistic, corpus);
        }
    }
}
