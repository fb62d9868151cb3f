// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.AbstractNoteBizImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * One operation: doBiz submits it; defaultQueryClass names the class that later syncs its result.
 */
public abstract class AbstractNotePayableImpl extends AbstractNoteBizImpl<BankNotePayableRequest, NotePayableInfo> {

    public abstract boolean match(NotePayableInfo info);

    public abstract int getBatchSize();

    public abstract Class<? extends IQueryNotePayable> defaultQueryClass();

    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        return new EBBankNotePayableResponse(packSendParse(request, null));
    }
}
