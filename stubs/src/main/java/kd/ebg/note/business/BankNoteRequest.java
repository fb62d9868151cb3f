// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.common.model.NoteInfo;

/**
 * What payable and receivable requests share: the account and the notes.
 */
public abstract class BankNoteRequest<T extends NoteInfo> {
    private final BankAcnt acnt;
    protected final List<T> infos;

    protected BankNoteRequest(BankAcnt acnt, List<T> infos) {
        this.acnt = acnt;
        this.infos = infos;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    /**
     * The sum of the notes' amounts.
     */
    public BigDecimal getTotalAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (T info : infos) {
            total = total.add(info.getAmount());
        }
        return total;
    }
}
