/*
 * Shared helpers for the settings-driven analyses. The get* methods turn JSON arrays and strings
 * into the lists a Filter takes. The prepare* methods read every detected corpus file through
 * XML_processing into StatisticsNew objects, in a fixed chain: prepareTaskForMinRelFre runs a
 * threshold pass and then calls prepareMainTask, which counts into the caller's statistic and,
 * when collocability is requested, hands off to prepareTaskForCollocability for a one-gram pass.
 * Progress counters are sized so that one, two or three passes over the files add up to one total.
 */
package nogui;

import alg.XML_processing;

import data.Collocability;
import data.Corpus;
import data.CorpusType;
import data.Filter;
import data.MultipleHMKeys;
import data.StatisticsNew;
import data.Taxonomy;

import gui.GUIController;
import gui.I18N;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;

public class Utils {

    public final static Logger logger = LogManager.getLogger(GUIController.class);

    /**
     * Each array element must be a String, or the cast throws ClassCastException; the names go to
     * Taxonomy.modifyingTaxonomy together with an empty list and the corpus, and its result is
     * returned unchanged.
     */
    public static ArrayList<Taxonomy> getTaxonomy(JSONArray taxonomyArray, Corpus corpus) {
        ArrayList<String> checkedItems = new ArrayList<>();

        for (Object o : taxonomyArray) {
            checkedItems.add((String) o);
        }

        return Taxonomy.modifyingTaxonomy(new ArrayList<>(), checkedItems, corpus);
    }

    /**
     * Keeps array order; an empty array gives an empty list, which prepareMainTask's size checks
     * read as collocability being off.
     */
    public static ArrayList<Collocability> getCollocability(JSONArray collocabilityArray) {
        ArrayList<Collocability> checkedItems = new ArrayList<>();

        for (Object o : collocabilityArray) {
            checkedItems.add(Collocability.factory((String) o));
        }
        return checkedItems;
    }

    public static ArrayList<String> getArrayList(JSONArray array) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Object o : array) {
            arrayList.add((String) o);
        }
        return arrayList;
    }

    /**
     * Unlike getArrayList, each value goes through I18N.get, so the list holds what that lookup
     * returns rather than the raw settings value.
     */
    public static ArrayList<String> getAlsoVisualizeList(JSONArray array) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Object o : array) {
            arrayList.add(I18N.get((String) o));
        }
        return arrayList;
    }

    /**
     * Splits on single spaces and compiles each token as a regex, so "A B" yields two patterns;
     * the empty string yields an empty list, and null throws NullPointerException at equals.
     */
    public static ArrayList<Pattern> getMsd(String stringMsd) {
        ArrayList<Pattern> msd = new ArrayList<>();

        if (stringMsd.equals("")) {
            return msd;
        }

        for (String msdToken : stringMsd.split(" ")) {
            msd.add(Pattern.compile(msdToken));
        }
        return msd;
    }

    public static void updateProgress(int i, int size, String format){

    }

    public static void updateProgress(double i, int size, String format){

    }



    /**
     * First pass when a minimal relative frequency is set: a cloned filter flagged as scraper runs
     * over all files in its own StatisticsNew before prepareMainTask counts into the caller's
     * statistic.
     */
    public static void prepareTaskForMinRelFre(StatisticsNew statistic, Corpus corpus) {

        Filter fi = statistic.getFilter();

        logger.info("Started execution: {}", fi);

        try {
            // Cloning leaves the caller's filter unchanged; if cloning fails, the catch below
            // swallows the exception and prepareMainTask is not reached.
            Filter f2 = (Filter) fi.clone();
            f2.setIsMinimalRelFreScraper(true);

            StatisticsNew statisticsMinRelFre = new StatisticsNew(corpus, f2, false);

            Collection<File> corpusFiles = statisticsMinRelFre.getCorpus().getDetectedCorpusFiles();

            boolean multipleFiles = CorpusType.multipleFilesCorpuses().contains(statisticsMinRelFre.getCorpus().getCorpusType());

            Date startTime = new Date();
            Date previousTime = new Date();
            int remainingSeconds = -1;
            int howMuchDone;
            int corpusSize;
            // One progress step per file per pass: two passes, or three when collocability adds a
            // one-gram pass, so 10 files with collocability give 30.
            if (statistic.getFilter().getCollocability().size() > 0) {
                howMuchDone = 0;
                corpusSize = corpusFiles.size() * 3;
            } else {
                howMuchDone = 0;
                corpusSize = corpusFiles.size() * 2;
            }

            for (File f : corpusFiles) {
                howMuchDone++;

                if (multipleFiles) {
                    if (new Date().getTime() - previousTime.getTime() > 500L || remainingSeconds == -1) {
                        long timeSpent = new Date().getTime() - startTime.getTime();
                        // Average time per finished step times steps left: after 5 of 20 steps in
                        // 10000 ms, 2000 × 15 = 30000 ms, so remainingSeconds becomes 30; it is
                        // refreshed every 500 ms and on the first file.
                        double timeLeft = ((1.0 / howMuchDone) * timeSpent) * (corpusSize - howMuchDone);
                        remainingSeconds = (int) (timeLeft / 1000);
                        previousTime = new Date();
                    }
                }

                XML_processing.readXML(f.toString(), statisticsMinRelFre);
            }

            // update minimal RelFrequency for additional statistics
            if (statisticsMinRelFre.getFilter().getIsMinimalRelFreScraper()) {
                // The corpus-wide unigram count is stored under the corpus total taxonomy; without
                // that entry get returns null and longValue throws.
                long countFor1MWords = statisticsMinRelFre.getUniGramOccurrences().get(statisticsMinRelFre.getCorpus().getTotal()).longValue();
                // Turns the per-million threshold into an absolute count: minimalRelFre 5 in a
                // 2,000,000-word corpus gives 10 occurrences.
                double absToRelFactor = (statisticsMinRelFre.getFilter().getMinimalRelFre() / 1000000.0) * countFor1MWords;

                statisticsMinRelFre.updateMinimalRelFre(statisticsMinRelFre.getTaxonomyResult().get(statisticsMinRelFre.getCorpus().getTotal()).entrySet(), absToRelFactor);

                // Once the threshold has been passed on, the scraper's per-taxonomy results and
                // unigram counters are replaced with empty ones.
                for(Taxonomy taxonomy: statisticsMinRelFre.getTaxonomyResult().keySet()) {
                    statisticsMinRelFre.getTaxonomyResult().put(taxonomy, new ConcurrentHashMap<>());
                }
                for (Taxonomy taxonomy: statisticsMinRelFre.getUniGramOccurrences().keySet()) {
                    statisticsMinRelFre.getUniGramOccurrences().put(taxonomy, new AtomicLong());
                }
            }

            prepareMainTask(statistic, corpus);

        } catch (CloneNotSupportedException ignored) {
        }
    }

    /**
     * Method for preparing and executing of the main task.
     *
     * @param statistic : initialized statistic
     * @param corpus
     */
    public static void prepareMainTask(StatisticsNew statistic, Corpus corpus) {

        Filter f = statistic.getFilter();

        logger.info("Started execution: {}", f);
        Collection<File> corpusFiles = statistic.getCorpus().getDetectedCorpusFiles();
        boolean multipleFiles = CorpusType.multipleFilesCorpuses().contains(statistic.getCorpus().getCorpusType());
        Date startTime = new Date();
        Date previousTime = new Date();
        int remainingSeconds = -1;
        int taskIndex = 0;
        int howMuchDone;
        int corpusSize;
        // With N = 4 files: both options start at 4 of 12, the threshold pass alone at 4 of 8,
        // collocability alone at 0 of 8, and neither at 0 of 4.
        if (!(statistic.getFilter().getCollocability().size() > 0) || !(statistic.getFilter().getMinimalRelFre() > 1)) {
            if (statistic.getFilter().getMinimalRelFre() > 1) {
                howMuchDone = corpusFiles.size();
                corpusSize = corpusFiles.size() * 2;
            } else if (statistic.getFilter().getCollocability().size() > 0) {
                howMuchDone = 0;
                corpusSize = corpusFiles.size() * 2;
            } else {
                howMuchDone = 0;
                corpusSize = corpusFiles.size();
            }
        } else {
            howMuchDone = corpusFiles.size();
            corpusSize = corpusFiles.size() * 3;
        }
        for (File fi : corpusFiles) {
            // The static cancel flag is cleared before each file so a cancellation left over from
            // earlier does not stop this read.
            XML_processing.isCancelled = false;
            howMuchDone++;
            taskIndex++;
            if (multipleFiles) {
                if (new Date().getTime() - previousTime.getTime() > 500 || remainingSeconds == -1) {
                    long timeSpent = new Date().getTime() - startTime.getTime();
                    // taskIndex counts only this pass, so the average ignores time spent in
                    // earlier passes while howMuchDone includes them.
                    double timeLeft = ((1.0 / taskIndex) * timeSpent) * (corpusSize - howMuchDone);
                    remainingSeconds = (int) (timeLeft / 1000);
                    previousTime = new Date();
                }
            }
            XML_processing.readXML(fi.toString(), statistic);
        }
        // Entries in the total-taxonomy result below the threshold are removed: with a threshold
        // of 10, an entry seen 9 times goes and one seen 10 times stays.
        if (statistic.getFilter().getMinimalRelFre() > 1) {
            long countFor1MWords = statistic.getUniGramOccurrences().get(statistic.getCorpus().getTotal()).longValue();
            double absToRelFactor = (statistic.getFilter().getMinimalRelFre() / 1000000.0) * countFor1MWords;
            for (Map.Entry<MultipleHMKeys, AtomicLong> entry : statistic.getTaxonomyResult().get(statistic.getCorpus().getTotal()).entrySet()) {
                if (entry.getValue().longValue() < absToRelFactor)
                    statistic.getTaxonomyResult().get(statistic.getCorpus().getTotal()).remove(entry.getKey());
            }
            statistic.updateMinimalRelFre(statistic.getTaxonomyResult().get(statistic.getCorpus().getTotal()).entrySet(), absToRelFactor);
        }

        // With collocability, saving is left to prepareTaskForCollocability once the one-gram
        // counts exist; otherwise results are saved here.
        if (f.getCollocability().size() > 0) {
            try {
                Filter f2 = (Filter) f.clone();
                f2.setNgramValue(1);
                StatisticsNew statisticsOneGrams = new StatisticsNew(corpus, f2, false);
                Utils.prepareTaskForCollocability(statistic, statisticsOneGrams);
            }
            catch (CloneNotSupportedException ignored) {
            }
        } else {
            try {
                boolean successfullySaved = statistic.saveResultToDisk();

                if(successfullySaved) {
                    logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED"));
                } else {
                    logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED_NO_RESULTS"));
                }
            } catch (UnsupportedEncodingException e1) {
                logger.error(I18N.get("message.ERROR_WHILE_SAVING_RESULTS_TO_CSV"));
                logger.error("Error while saving", e1);
            } catch (OutOfMemoryError e) {
                logger.error(I18N.get("message.ERROR_WHILE_SAVING_RESULTS_TO_CSV"));
                logger.error("Out of memory error", e);
            }
        }
    }

    /**
     * Last pass for collocability: reads every file again into the one-gram statistic, then lets
     * statistic compute collocabilities from those counts and saves the result.
     */
    public static void prepareTaskForCollocability(final StatisticsNew statistic, final StatisticsNew statisticsOneGrams) {

        Collection<File> corpusFiles = statisticsOneGrams.getCorpus().getDetectedCorpusFiles();
        boolean multipleFiles = CorpusType.multipleFilesCorpuses()
                .contains(statistic.getCorpus()
                        .getCorpusType());

        Date startTime = new Date();
        Date previousTime = new Date();
        int remainingSeconds = -1;
        int taskIndex = 0;
        int howMuchDone;
        int corpusSize;

        // As the final pass with N files, progress starts at 2N of 3N after a threshold pass, or
        // at N of 2N otherwise.
        if (statistic.getFilter().getMinimalRelFre() > 1) { // collocability + 3 steps needed
            howMuchDone = corpusFiles.size() * 2;
            corpusSize = corpusFiles.size() * 3;
        } else {
            howMuchDone = corpusFiles.size();
            corpusSize = corpusFiles.size() * 2;
        }

        for (File f : corpusFiles) {
            // Creates a fresh XML_processing per file; any shared static progressBarListener is
            // detached from this instance's progress property.
            XML_processing xml_processing = new XML_processing();
            howMuchDone++;
            taskIndex++;
            if (XML_processing.progressBarListener != null) {
                xml_processing.progressProperty().removeListener(XML_processing.progressBarListener);
            }

            if (multipleFiles) {
                if (new Date().getTime() - previousTime.getTime() > 500 || remainingSeconds == -1) {
                    long timeSpent = new Date().getTime() - startTime.getTime();
                    double timeLeft = ((1.0 / taskIndex) * timeSpent) * (corpusSize - howMuchDone);
                    remainingSeconds = (int) (timeLeft / 1000);
                    previousTime = new Date();
                }
            }

            // The static isCollocability flag is on only during this read and cleared right after,
            // so later readXML calls see it off.
            XML_processing.isCollocability = true;
            XML_processing.readXML(f.toString(), statisticsOneGrams);
            XML_processing.isCollocability = false;

        }

        try {
            System.out.print(statistic);
            // Collocabilities need the complete one-gram counts, so this runs only after the loop
            // has read every file.
            statistic.updateCalculateCollocabilities(statisticsOneGrams);
            boolean successfullySaved = statistic.saveResultToDisk();
            if(successfullySaved) {
                logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED"));
            } else {
                logger.info(I18N.get("message.NOTIFICATION_ANALYSIS_COMPLETED_NO_RESULTS"));
            }
        } catch (UnsupportedEncodingException e1) {
            logger.error(I18N.get("message.ERROR_WHILE_SAVING_RESULTS_TO_CSV"));
            logger.error("Error while saving", e1);
        } catch (OutOfMemoryError e) {
            logger.error(I18N.get("message.ERROR_NOT_ENOUGH_MEMORY"));
            logger.error("Out of memory error", e);
        }
    }
}
