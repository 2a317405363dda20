package unnamed;

/**
 * Posted when the stored inbox count changes, so the menu redraws its badge.
 */
public class InboxChangedEvent {
}
