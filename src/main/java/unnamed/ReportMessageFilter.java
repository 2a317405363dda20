package unnamed;

/**
 * Predicate over a ReportMessage, answering true or false for each one.
 */
interface ReportMessageFilter {
    boolean invoke(ReportMessage reportMessage);
}
