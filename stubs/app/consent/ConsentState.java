package app.consent;

/**
 * Stand-in for the consent SDK's consent information, which can't be had here: no status is known.
 */
public interface ConsentState {
}
