// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.AbstractNoteBizImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractQueryNotePayableImpl extends AbstractNoteBizImpl<BankNotePayableRequest, NotePayableInfo>
        implements IQueryNotePayable {

    public abstract boolean match(NotePayableInfo info);

    public abstract int getBatchSize();

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return new EBBankNotePayableResponse(packSendParse(request, null));
    }
}
