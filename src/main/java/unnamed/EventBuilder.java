/*
 * Gives each builder its own limits config and an attribute map bound to that config.
 */
package unnamed;

public abstract class EventBuilder<T extends EventBuilder> {
    final EventConfig limits = new EventConfig(20, 100, DebugUtils.isDebuggable());
    final AttributeMap attributes = new AttributeMap(this.limits);
}
