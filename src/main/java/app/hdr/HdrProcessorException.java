package app.hdr;

/**
 * Thrown when the HDR merge cannot run; errorCode 1 means the bracketed shots differ in size.
 */
public class HdrProcessorException extends Exception {
    public static final int UNEQUAL_SIZES = 1;
    public final int errorCode;

    public HdrProcessorException(int errorCode) {
        super("HDR processing failed: " + errorCode);
        this.errorCode = errorCode;
    }
}
