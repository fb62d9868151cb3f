// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    private final String errorCode;

    public EBServiceException(String message, String errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
