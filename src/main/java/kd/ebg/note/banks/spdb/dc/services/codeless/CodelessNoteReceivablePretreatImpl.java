/*
 * Names the codeless implementation class for each receivable-note operation: discount, endorse,
 * sign-in, present-for-payment and cancel. Each name is built from the class itself. The pledge,
 * pledge-removal and discount-amount getters return null instead of a class name. Every
 * package-key getter returns null, and so do doBiz and the descriptive getters. match claims a
 * receivable note only when its isNewECDS flag is exactly "0", which mirrors the payable
 * counterpart.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless;

import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.cancle.CodelessCancleReceivableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.discount.CodelessDiscountImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.endorse.CodelessEndorseImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.payment.CodelessPaymentImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.signin.CodelessSigninImpl;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivablePretreatImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class CodelessNoteReceivablePretreatImpl extends AbstractNoteReceivablePretreatImpl {
    protected String getDefautPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getNoteDiscountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    /**
     * A class-name getter returns the qualified name of its codeless implementation, taken from
     * the class literal. Renaming or moving that class therefore keeps this string correct.
     */
    protected String getNoteDiscountImplClass() {
        return CodelessDiscountImpl.class.getName();
    }

    protected String getNoteEndoresePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getNoteEndoreseImplClass() {
        return CodelessEndorseImpl.class.getName();
    }

    protected String getNoteSignInPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getNoteSignInImplClass() {
        return CodelessSigninImpl.class.getName();
    }

    protected String getPledgeNotePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    /**
     * No codeless class is named for pledging, so this getter returns null. The same holds for
     * pledge removal and the discount amount.
     */
    protected String getPledgeNoteImplClass() {
        return null;
    }

    protected String getPresentPaymentPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getPresentPaymentImplClass() {
        return CodelessPaymentImpl.class.getName();
    }

    protected String getRemovePledgePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getRemovePledgeImplClass() {
        return null;
    }

    protected String getNoteDiscountAmountPackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getNoteDiscountAmountImplClass() {
        return null;
    }

    protected String getNoteCanclePackageKey(NoteReceivableInfo noteReceivableInfo) {
        return null;
    }

    protected String getNoteCancleImplClass() {
        return CodelessCancleReceivableImpl.class.getName();
    }


    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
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
     * The test is case-sensitive, but "0" has no case, so the result matches the payable side's
     * equalsIgnoreCase. A null flag gives false.
     */
    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        if ("0".equals(noteReceivableInfo.getIsNewECDS())) {
            return true;
        }
        return false;
    }
}
