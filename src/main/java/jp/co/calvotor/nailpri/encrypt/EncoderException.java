/*
 * Checked exception carrying an encoder error message, optionally with the exception that caused
 * it.
 */
package jp.co.calvotor.nailpri.encrypt;

public class EncoderException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public EncoderException(String message) {
        super( message);
    }
    
    public EncoderException(String message, Exception parent) {
        super( message, parent);
    }

}
