// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteDetail.bank;

/**
 * What a listing asks for: the route flag, the reply type (tranType) and the draft type.
 */
public class BankNoteDetailRequestBody {
    private final String isNewECDS;
    private final String tranType;
    private final String draftType;

    public BankNoteDetailRequestBody(String isNewECDS, String tranType, String draftType) {
        this.isNewECDS = isNewECDS;
        this.tranType = tranType;
        this.draftType = draftType;
    }

    public String getIsNewECDS() {
        return isNewECDS;
    }

    public String getTranType() {
        return tranType;
    }

    public String getDraftType() {
        return draftType;
    }
}
