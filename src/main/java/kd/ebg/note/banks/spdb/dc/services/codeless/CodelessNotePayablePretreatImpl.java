/*
 * Routes each payable-note operation (accept, receive, register, revocation and cancel) to a
 * codeless implementation by returning that class's name as a string. Every package-key getter
 * returns null, and so do doBiz and the developer, code and description getters. The class claims
 * a payable note only when the note's isNewECDS flag is "0". Nearly all of its behavior comes from
 * the class-name getters and from match.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless;

import kd.ebg.note.banks.spdb.dc.services.codeless.payable.accept.CodelessAcceptImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.cancle.CodelessCanclePayableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.receive.CodelessReceiveImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.register.CodelessRegisterImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.revocation.CodelessRevocationImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayablePretreatImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

public class CodelessNotePayablePretreatImpl extends AbstractNotePayablePretreatImpl {
    protected String getDefautPackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    /**
     * Class.getName gives the binary name, which for these top-level classes is the
     * package-qualified name. This lets the implementation be named as a plain string.
     */
    protected String getRemitAcceptImplClass() {
        return CodelessAcceptImpl.class.getName();
    }

    protected String getRemitAcceptPackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    protected String getRemitReceiveImplClass() {
        return CodelessReceiveImpl.class.getName();
    }

    protected String getRemitReceivePackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    protected String getRemitRegisterImplClass() {
        return CodelessRegisterImpl.class.getName();
    }

    protected String getRemitRegisterPackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    protected String getRemitRevocationImplClass() {
        return CodelessRevocationImpl.class.getName();
    }

    protected String getRemitRevocationPackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    protected String getNoteCancleImplClass() {
        return CodelessCanclePayableImpl.class.getName();
    }

    protected String getNoteCanclePackageKey(NotePayableInfo notePayableInfo) {
        return null;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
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

    /**
     * The flag test is called on the literal, so a null flag returns false instead of throwing. A
     * null notePayableInfo still throws a NullPointerException.
     */
    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // "0" matches and returns true. "1", any other value or null returns false. Ignoring case
        // makes no difference for a single digit.
        if ("0".equalsIgnoreCase(notePayableInfo.getIsNewECDS())) {
            return true;
        }
        return false;
    }
}
