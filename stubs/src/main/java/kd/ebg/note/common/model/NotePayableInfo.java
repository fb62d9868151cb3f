// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.common.model;

/**
 * A note on the payable side (issued by the account).
 */
public class NotePayableInfo extends NoteInfo {
    private String acceptorAccName;
    private String acceptorBankName;
    private String autoReceive;
    private String autoAccept;

    public String getAcceptorAccName() {
        return acceptorAccName;
    }

    public void setAcceptorAccName(String acceptorAccName) {
        this.acceptorAccName = acceptorAccName;
    }

    public String getAcceptorBankName() {
        return acceptorBankName;
    }

    public void setAcceptorBankName(String acceptorBankName) {
        this.acceptorBankName = acceptorBankName;
    }

    public String getAutoReceive() {
        return autoReceive;
    }

    public void setAutoReceive(String autoReceive) {
        this.autoReceive = autoReceive;
    }

    public String getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }
}
