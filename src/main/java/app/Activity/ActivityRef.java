package app.Activity;

/**
 * A running screen as the application's activity registry hands it out.
 */
public interface ActivityRef {
}
