/*
 * Holds the analysis level a filter is set to; string level only.
 */
package data;

public enum AnalysisLevel {
    STRING_LEVEL
}
