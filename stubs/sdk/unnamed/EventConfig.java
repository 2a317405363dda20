// Stand-in for the answers SDK's event validator (Answers' AnswersEventValidator), as
// EventBuilder and AttributeMap hold it: it only keeps its limits.
package unnamed;

class EventConfig {
    final int maxNumAttributes;
    final int maxStringLength;
    final boolean failFast;

    EventConfig(int maxNumAttributes, int maxStringLength, boolean failFast) {
        this.maxNumAttributes = maxNumAttributes;
        this.maxStringLength = maxStringLength;
        this.failFast = failFast;
    }
}
