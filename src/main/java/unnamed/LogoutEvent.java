package unnamed;

/**
 * Posted when the server confirms the logout.
 */
public class LogoutEvent {
}
