// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;

/**
 * Syncs the result of a submitted operation.
 */
public interface IQueryNoteReceivable {

    EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request);
}
