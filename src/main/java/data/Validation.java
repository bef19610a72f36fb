package data;

import gui.I18N;

import java.util.stream.Stream;

public class Validation {

    /**
     * Returns null when the filter can be used, else the message that tells what contradicts.
     */
    public static String validateForStringLevel(Filter filter) {
        if (!filter.getMsd().isEmpty() && filter.getMsd().size() != filter.getNgramValue()) {
            return I18N.get("message.WARNING_MISMATCHED_NGRAM_AND_TOKENS_VALUES");
        }
        long wordParts = Stream.of(filter.getPrefixLength() > 0, filter.getSuffixLength() > 0,
                !filter.getPrefixList().isEmpty(), !filter.getSuffixList().isEmpty()).filter(b -> b).count();
        if (wordParts > 1) {
            return I18N.get("message.WARNING_ONLY_ONE_WORD_PART");
        }
        return null;
    }
}
