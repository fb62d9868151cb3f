// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * Chooses a route for a payable note (match) and names the class of each operation on it.
 */
public abstract class AbstractNotePayablePretreatImpl {

    public abstract boolean match(NotePayableInfo info);

    public abstract EBBankNotePayableResponse doBiz(BankNotePayableRequest request);

    protected abstract String getRemitRegisterImplClass();

    protected abstract String getRemitAcceptImplClass();

    protected abstract String getRemitReceiveImplClass();

    protected abstract String getRemitRevocationImplClass();

    protected abstract String getNoteCancleImplClass();

    /**
     * The class named for the operation (the note's subBizType); none is a service exception.
     */
    public String getImplClassName(String operation) {
        String name = null;
        switch (operation) {
            case "remit_register":
                name = getRemitRegisterImplClass();
                break;
            case "remit_accept":
                name = getRemitAcceptImplClass();
                break;
            case "remit_receive":
                name = getRemitReceiveImplClass();
                break;
            case "remit_revocation":
                name = getRemitRevocationImplClass();
                break;
            case "remit_cancle":
                name = getNoteCancleImplClass();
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
