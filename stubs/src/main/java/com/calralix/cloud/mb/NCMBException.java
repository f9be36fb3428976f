// Stand-in for the cloud backend SDK: the error of a backend call, with the backend's error code.
package com.calralix.cloud.mb;

/**
 * Codes used by the stand-in: E400004 bad mail address format, E401002 wrong mail address or password,
 * E404001 no such object or address, E409001 duplicate value (userName, mailAddress, linked account).
 */
public class NCMBException extends Exception {

    private final String code;

    public NCMBException(String code, String message) {
        // The message is never null, so getLocalizedMessage() can always be searched.
        super(message != null ? message : String.valueOf(code));
        this.code = code;
    }

    public String getCode() {
        return code != null ? code : "";
    }
}
