package data;

/**
 * The collocability measures of an n-gram, computed from its count, the unigram counts of its
 * words and the corpus size.
 */
public enum Collocability {
    DICE("Dice"),
    TSCORE("t-score"),
    MI("MI"),
    MI3("MI3"),
    LOGDICE("logDice"),
    SIMPLE_LL("simple LL");

    private final String name;

    Collocability(String name) {
        this.name = name;
    }

    public static Collocability factory(String name) {
        for (Collocability collocability : values()) {
            if (collocability.name.equals(name)) return collocability;
        }
        throw new IllegalArgumentException("Unknown collocability measure: " + name);
    }

    /**
     * The measure of an n-gram seen f times whose words are seen unigrams[i] times in a corpus of
     * corpusSize words. The count expected by chance is the product of the unigram counts over
     * corpusSize to the power n - 1; Dice is n times f over the sum of the unigram counts.
     */
    public double compute(long f, long[] unigrams, long corpusSize) {
        double product = 1;
        long sum = 0;
        for (long unigram : unigrams) {
            product *= unigram;
            sum += unigram;
        }
        double expected = product / Math.pow(corpusSize, unigrams.length - 1);
        double dice = unigrams.length * f / (double) sum;
        return switch (this) {
            case DICE -> dice;
            case TSCORE -> (f - expected) / Math.sqrt(f);
            case MI -> log2(f / expected);
            case MI3 -> log2(Math.pow(f, 3) / expected);
            case LOGDICE -> 14 + log2(dice);
            case SIMPLE_LL -> 2 * (f * Math.log(f / expected) - (f - expected));
        };
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    @Override
    public String toString() {
        return name;
    }
}
