/*
 * Runs each job end to end through the Host runners: submission, sync through the query class,
 * then the payment state, package number, range and what the counterpart account sees in its
 * listing. The server starts once per class and its state persists between tests, so each test
 * issues its own notes and finds them by bank reference.
 */
package kd.ebg.note.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.jupiter.api.Test;

/**
 * One test a job, each run as the host runs it against the bank stand-in.
 */
class JobsTest extends Host {

    @Test
    void issueSubmitsThenSyncGivesPackageAndRange() {
        as(A);
        // Without sync only the submission runs: the note is SUBMITED and carries a batch number.
        NotePayableInfo note = payable("remit_register", false, issue("1000.00", B)).get(0);
        assertEquals(PaymentState.SUBMITED, note.getPaymentState());
        assertFalse(note.getRspserialno().isEmpty());
        // The batch number is now set, so this call skips the submission and only runs the query.
        payable("remit_register", true, note);
        assertEquals(PaymentState.SUCCESS, note.getPaymentState());
        assertFalse(note.getBillNo().isEmpty());
        // The range ends at the amount in hundredths: 1000.00 gives 1 to 100000.
        assertEquals("1", note.getStartNo());
        assertEquals("100000", note.getEndNo());
    }

    @Test
    void payableSyncUpdatesEachNoteOfTheBatch() {
        as(A);
        // Two notes in one batch: the query updates each from its own row, 10.00 ending at 1000
        // and 20.00 at 2000.
        List<NotePayableInfo> notes = payable("remit_register", true, issue("10.00", B), issue("20.00", C));
        assertEquals(PaymentState.SUCCESS, notes.get(1).getPaymentState());
        assertNotEquals(notes.get(0).getBillNo(), notes.get(1).getBillNo());
        assertEquals("1000", notes.get(0).getEndNo());
        assertEquals("2000", notes.get(1).getEndNo());
    }

    @Test
    void promptAcceptanceAwaitsTheAcceptor() {
        // An acceptance prompt waits on the acceptor, A, under listing type 10.
        NotePayableInfo prompt = prompted("remit_accept", issued(B));
        assertEquals(PaymentState.SUBMITED, prompt.getPaymentState());
        assertNotNull(detail(listing(A, "10"), prompt.getBankRefKey()));
    }

    @Test
    void promptReceiptAwaitsThePayee() {
        NotePayableInfo prompt = prompted("remit_receive", issued(B));
        assertEquals(PaymentState.SUBMITED, prompt.getPaymentState());
        // A receipt prompt waits on the payee, B, under listing type 03.
        Detail detail = detail(listing(B, "03"), prompt.getBankRefKey());
        assertEquals(prompt.getBillNo(), detail.getNoteNo());
        // The listing gives the amount as the range end, 100000, not 1000.00.
        assertEquals("100000", detail.getAmount());
    }

    @Test
    void signInAndRefusalReachBothSides() {
        NotePayableInfo first = issued(B);
        NotePayableInfo second = issued(B);
        NotePayableInfo firstPrompt = prompted("remit_receive", first);
        NotePayableInfo secondPrompt = prompted("remit_receive", second);
        as(B);
        // On B's side both signing and refusing are a successful operation.
        assertEquals(PaymentState.SUCCESS, signIn("03", "SU00", firstPrompt.getBankRefKey(), first).getPaymentState());
        assertEquals(PaymentState.SUCCESS, signIn("03", "SU01", secondPrompt.getBankRefKey(), second).getPaymentState());
        as(A);
        assertEquals(PaymentState.SUCCESS, payable("remit_receive", true, firstPrompt).get(0).getPaymentState());
        // On A's side the refused prompt syncs to FAIL with code 06, while the signed one
        // succeeds.
        NotePayableInfo refused = payable("remit_receive", true, secondPrompt).get(0);
        assertEquals(PaymentState.FAIL, refused.getPaymentState());
        assertEquals("06", refused.getResponseCode());
    }

    @Test
    void revokeSucceeds() {
        NotePayableInfo note = issued(B);
        // Clearing the issue batch makes the revocation a new submission instead of a re-sync of
        // the issue.
        note.setRspserialno(null);
        assertEquals(PaymentState.SUCCESS, payable("remit_revocation", true, note).get(0).getPaymentState());
    }

    @Test
    void cancelPayableWithdrawsThePrompt() {
        NotePayableInfo prompt = prompted("remit_receive", issued(B));
        // Keeps the prompt's batch so it can be synced again after the cancel.
        String promptBatch = prompt.getRspserialno();
        prompt.setRspserialno(null);
        assertEquals(PaymentState.SUCCESS, payable("remit_cancle", true, prompt).get(0).getPaymentState());
        prompt.setRspserialno(promptBatch);
        // Synced again after the cancel, the withdrawn prompt answers with code 04.
        assertEquals("04", payable("remit_receive", true, prompt).get(0).getResponseCode());
    }

    @Test
    void discountTakesAdjustDaysFromTheSplitQuery() {
        NoteReceivableInfo note = heldByB(issued(B));
        note.setDiscountType("1");
        NoteReceivableInfo discounted = receivable("note_discount", true, note).get(0);
        // the note falls due on a Saturday: two days to the next working day
        assertEquals("2", discounted.getReserved2());
        assertEquals(PaymentState.SUCCESS, discounted.getPaymentState());
    }

    @Test
    void endorseAwaitsTheEndorsee() {
        NoteReceivableInfo note = heldByB(issued(B));
        // Endorsing to C leaves the note waiting on C, under C's listing type 02.
        note.setPayeeAccNo(C);
        NoteReceivableInfo endorsed = receivable("note_endorse", true, note).get(0);
        assertEquals(PaymentState.SUBMITED, endorsed.getPaymentState());
        assertNotNull(detail(listing(C, "02"), endorsed.getBankRefKey()));
    }

    @Test
    void receivableSyncUpdatesEachNoteOfTheBatch() {
        NoteReceivableInfo first = heldByB(issued(B));
        NoteReceivableInfo second = heldByB(issued(B));
        first.setPayeeAccNo(C);
        second.setPayeeAccNo(C);
        // Two endorsements in one batch get different bank references, so each can be signed
        // alone.
        List<NoteReceivableInfo> notes = receivable("note_endorse", true, first, second);
        assertNotEquals(notes.get(0).getBankRefKey(), notes.get(1).getBankRefKey());
        as(C);
        signIn("02", "SU00", second.getBankRefKey(), second);
        as(B);
        // Only the second was signed, so the re-sync updates each note from its own row: the first
        // stays SUBMITED and the second turns SUCCESS.
        receivable("note_endorse", true, first, second);
        assertEquals(PaymentState.SUBMITED, first.getPaymentState());
        assertEquals(PaymentState.SUCCESS, second.getPaymentState());
    }

    @Test
    void promptPaymentAwaitsTheAcceptor() {
        // A payment prompt waits on the acceptor, A, under listing type 20.
        NoteReceivableInfo paid = receivable("note_payment", true, heldByB(issued(B))).get(0);
        assertEquals(PaymentState.SUBMITED, paid.getPaymentState());
        assertNotNull(detail(listing(A, "20"), paid.getBankRefKey()));
    }

    @Test
    void cancelReceivableWithdrawsTheEndorsement() {
        NoteReceivableInfo note = heldByB(issued(B));
        note.setPayeeAccNo(C);
        NoteReceivableInfo endorsed = receivable("note_endorse", true, note).get(0);
        // Same pattern as the payable cancel: keep the batch, cancel, then the old batch syncs to
        // code 04.
        String endorseBatch = endorsed.getRspserialno();
        endorsed.setRspserialno(null);
        assertEquals(PaymentState.SUCCESS, receivable("note_cancle", true, endorsed).get(0).getPaymentState());
        endorsed.setRspserialno(endorseBatch);
        assertEquals("04", receivable("note_endorse", true, endorsed).get(0).getResponseCode());
    }

    @Test
    void listingShowsTheBackSideOfAwaitedAcceptance() {
        NotePayableInfo issued = issued(B);
        NoteReceivableInfo note = heldByB(issued);
        note.setPayeeAccNo(C);
        note.setPayeeAccName("nameC");
        NoteReceivableInfo endorsed = receivable("note_endorse", true, note).get(0);
        as(C);
        // C signs the endorsement, so the note's back side then holds that one endorsement.
        signIn("02", "SU00", endorsed.getBankRefKey(), note);
        NotePayableInfo prompt = prompted("remit_accept", issued);
        Detail detail = detail(listing(A, "10"), prompt.getBankRefKey());
        assertEquals(1, detail.getNoteSidesInfo().size());
        // The back side names the endorsee by the account name set on the note, not by the context
        // naming rule.
        assertEquals("nameC", detail.getNoteSidesInfo().get(0).getOpponentName());
    }
}
