// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Chooses a route for a receivable note (match) and names the class of each operation on it.
 */
public abstract class AbstractNoteReceivablePretreatImpl {

    public abstract boolean match(NoteReceivableInfo info);

    public abstract EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request);

    protected abstract String getNoteDiscountImplClass();

    protected abstract String getNoteEndoreseImplClass();

    protected abstract String getNoteSignInImplClass();

    protected abstract String getPresentPaymentImplClass();

    protected abstract String getNoteCancleImplClass();

    protected abstract String getPledgeNoteImplClass();

    protected abstract String getRemovePledgeImplClass();

    protected abstract String getNoteDiscountAmountImplClass();

    /**
     * The class named for the operation (the note's subBizType); none is a service exception.
     */
    public String getImplClassName(String operation) {
        String name = null;
        switch (operation) {
            case "note_discount":
                name = getNoteDiscountImplClass();
                break;
            case "note_endorse":
                name = getNoteEndoreseImplClass();
                break;
            case "note_signin":
                name = getNoteSignInImplClass();
                break;
            case "note_payment":
                name = getPresentPaymentImplClass();
                break;
            case "note_cancle":
                name = getNoteCancleImplClass();
                break;
            case "note_pledge":
                name = getPledgeNoteImplClass();
                break;
            case "note_removepledge":
                name = getRemovePledgeImplClass();
                break;
            case "note_discountamount":
                name = getNoteDiscountAmountImplClass();
                break;
            default:
                break;
        }
        if (StringUtils.isEmpty(name)) {
            throw EBExceiptionUtil.serviceException("This route does not offer the operation " + operation);
        }
        return name;
    }
}
