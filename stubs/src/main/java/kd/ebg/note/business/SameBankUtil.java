// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business;

public class SameBankUtil {

    /**
     * "1" when bankName is a branch of the bank that the bank version serves, else "0". Only the
     * SPDB versions are known here.
     */
    public static String isSameBank(String bankVersionID, String bankName) {
        boolean spdb = bankVersionID != null && bankVersionID.toUpperCase().startsWith("SPDB");
        boolean named = bankName != null && (bankName.contains("浦发") || bankName.contains("浦东发展"));
        return spdb && named ? "1" : "0";
    }
}
