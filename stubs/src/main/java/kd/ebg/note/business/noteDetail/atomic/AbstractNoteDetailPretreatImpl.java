// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteDetail.atomic;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Chooses a route for a listing (match) and names its class: note_detail lists the notes that
 * await the account's reply.
 */
public abstract class AbstractNoteDetailPretreatImpl {

    public abstract boolean match(NoteDetailRequest request);

    public abstract EBBankDetailResponse doBiz(BankNoteDetailRequest request);

    protected abstract String getReplyClass();

    public String getImplClassName(String operation) {
        if (!"note_detail".equals(operation) || getReplyClass() == null) {
            throw EBExceiptionUtil.serviceException("This route does not offer the operation " + operation);
        }
        return getReplyClass();
    }
}
