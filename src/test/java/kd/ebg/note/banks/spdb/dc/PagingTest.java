/*
 * Checks that listings follow the bank's paging to the end. One test issues 45 notes to C and
 * prompts each for receipt, more than two pages of 20; the other endorses one note 103 times, has
 * C sign most, and counts the back side A sees, more than two pages of 50.
 */
package kd.ebg.note.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.jupiter.api.Test;

/**
 * Listings past two pages: the notes awaiting an account (20 a page) and a note's back side (50 a
 * page), which keeps only the signed endorsements.
 */
class PagingTest extends Host {

    @Test
    void listingReturnsAll45AwaitingNotes() {
        // Three batches of 15: each is issued and synced, then its receipt prompts are submitted
        // without sync.
        for (int batch = 0; batch < 3; batch++) {
            as(A);
            NotePayableInfo[] notes = new NotePayableInfo[15];
            for (int i = 0; i < notes.length; i++) {
                notes[i] = issue("1.00", C);
            }
            for (NotePayableInfo note : payable("remit_register", true, notes)) {
                // Clearing each issue batch makes the next call submit the receipt prompts.
                note.setRspserialno(null);
            }
            payable("remit_receive", false, notes);
        }
        // 45 notes span three pages of 20 (20, 20, 5), so the count proves the last page is read.
        assertEquals(45, listing(C, "03").size());
    }

    @Test
    void backSideListsEachSignedEndorsementOnce() {
        NotePayableInfo issued = issued(B);
        as(B);
        List<NoteReceivableInfo> endorsements = new ArrayList<>();
        for (int i = 0; i < 103; i++) {
            NoteReceivableInfo note = held(issued);
            // The first 102 endorsements go to C and the last one to A, so C's listing holds only
            // 102.
            note.setPayeeAccNo(i < 102 ? C : A);
            endorsements.add(note);
        }
        receivable("note_endorse", false, endorsements.toArray(new NoteReceivableInfo[0]));
        as(C);
        List<NoteReceivableInfo> answers = new ArrayList<>();
        for (Detail detail : listing(C, "02")) {
            NoteReceivableInfo answer = held(issued);
            answer.setBankRefKey(detail.getBankRefKey());
            answer.setOperationCode("02");
            answer.setOtherInfo("SU00");
            answers.add(answer);
        }
        assertEquals(102, answers.size());
        // 101 are signed in one batch and the last is refused on its own.
        receivable("note_signin", false, answers.subList(0, 101).toArray(new NoteReceivableInfo[0]));
        answers.get(101).setOtherInfo("SU01");
        receivable("note_signin", false, answers.get(101));
        // one signed by none (awaiting A), one refused, 101 signed
        NotePayableInfo prompt = prompted("remit_accept", issued);
        Detail detail = detail(listing(A, "10"), prompt.getBankRefKey());
        // 101 signed endorsements span three pages of 50 (50, 50, 1); the refused and unsigned
        // ones are left out.
        assertEquals(101, detail.getNoteSidesInfo().size());
    }
}
