package bralaRio;

/**
 * Thrown by WWWUtilities when a stream ends before, or holds something other than, what is read.
 */
public class WWWUtilitiesException extends Exception {
}
