/*
 * Chooses the codeless note-detail handling for requests whose body has isNewECDS equal to "0". Of
 * the four class getters, only the reply getter names a class, CodelssNoteDetailImpl; the other
 * three return null. doBiz and the descriptive getters also return null.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.detail;

import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

public class CodelessNoteDetailPretreatImpl extends AbstractNoteDetailPretreatImpl {
    protected String getPreClass() {
        return null;
    }

    protected String getReplyClass() {
        return CodelssNoteDetailImpl.class.getName();
    }

    protected String getHoldClass() {
        return null;
    }

    protected String getInfoClass() {
        return null;
    }


    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NoteDetailRequest request) {
        // request.getBody() is dereferenced directly, so a request without a body throws a
        // NullPointerException. A null flag only yields false.
        if ("0".equals(request.getBody().getIsNewECDS())) {
            return true;
        }
        return false;
    }
}
