// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.AbstractNoteBizImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public abstract class AbstractQueryNoteReceivableImpl extends AbstractNoteBizImpl<BankNoteReceivableRequest, NoteReceivableInfo>
        implements IQueryNoteReceivable {

    public abstract boolean match(NoteReceivableInfo info);

    public abstract int getBatchSize();

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return new EBBankNoteReceivableResponse(packSendParse(request, null));
    }
}
