package data;

import java.io.File;
import java.util.Collection;

/**
 * The corpus to analyse: its TEI files, its kind and the folder the results are saved to.
 */
public class Corpus {
    private final Taxonomy total = new Taxonomy("Total");
    private CorpusType corpusType;
    private Collection<File> detectedCorpusFiles;
    private File resultsLocation;

    /**
     * The taxonomy that stands for the whole corpus.
     */
    public Taxonomy getTotal() {
        return total;
    }

    public CorpusType getCorpusType() {
        return corpusType;
    }

    public void setCorpusType(CorpusType corpusType) {
        this.corpusType = corpusType;
    }

    public Collection<File> getDetectedCorpusFiles() {
        return detectedCorpusFiles;
    }

    public void setDetectedCorpusFiles(Collection<File> detectedCorpusFiles) {
        this.detectedCorpusFiles = detectedCorpusFiles;
    }

    public File getResultsLocation() {
        return resultsLocation;
    }

    public void setResultsLocation(File resultsLocation) {
        this.resultsLocation = resultsLocation;
    }
}
