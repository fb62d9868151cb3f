// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;

/**
 * Syncs the result of a submitted operation.
 */
public interface IQueryNotePayable {

    EBBankNotePayableResponse doBiz(BankNotePayableRequest request);
}
