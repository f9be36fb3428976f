/*
 * Checked exception for malformed PNG input, optionally wrapping the lower-level exception behind
 * it.
 */
package jp.co.calvotor.nailpri.encrypt;

public class PngException extends Exception {

    public PngException(String message) {
        super( message);
    }

    public PngException(String message, Exception parent) {
        super( message, parent);
    }

}
