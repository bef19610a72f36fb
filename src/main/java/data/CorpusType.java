package data;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of corpus the reader knows: TEI kept as a folder of files, or as one file.
 */
public enum CorpusType {
    TEI_FOLDER,
    TEI_FILE;

    public static Set<CorpusType> multipleFilesCorpuses() {
        return EnumSet.of(TEI_FOLDER);
    }
}
