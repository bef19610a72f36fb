package util;

import java.time.Duration;

/**
 * Measures the time passed since start().
 */
public class TimeWatch {
    private final long starts = System.nanoTime();

    public static TimeWatch start() {
        return new TimeWatch();
    }

    /**
     * The time passed since start, for example "0:00:01.250".
     */
    public String toFullTime() {
        Duration d = Duration.ofNanos(System.nanoTime() - starts);
        return String.format("%d:%02d:%02d.%03d", d.toHours(), d.toMinutesPart(), d.toSecondsPart(), d.toMillisPart());
    }
}
