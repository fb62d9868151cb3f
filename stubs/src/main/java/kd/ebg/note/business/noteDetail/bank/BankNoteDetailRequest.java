// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteDetail.bank;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * A listing request as the bank implementation gets it: the request with the account it runs for.
 */
public class BankNoteDetailRequest extends NoteDetailRequest {
    private final BankAcnt acnt;

    public BankNoteDetailRequest(BankAcnt acnt, BankNoteDetailRequestBody body) {
        super(body);
        this.acnt = acnt;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }
}
