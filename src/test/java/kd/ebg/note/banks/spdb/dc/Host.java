/*
 * Base class for the test classes: once per class it starts a local BankServer on a free port and
 * points the sign.url and exchange.url system properties at its /sign and /bank paths. The acting
 * account is global EBContext state, so as() must come before building or running anything; note()
 * copies the drawer from it, and Packer reads the member ID of that account. payable and
 * receivable set each note's operation, check the codeless pretreat matches it, create the class
 * it names by reflection, submit unless the first note already has a batch number, then optionally
 * run that class's default query on the same request. The remaining helpers chain these into the
 * common states of a note.
 */
package kd.ebg.note.banks.spdb.dc;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.services.codeless.CodelessNotePayablePretreatImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.CodelessNoteReceivablePretreatImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.detail.CodelessNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.model.NoteInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import org.jdom2.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.BankServer;

/**
 * Test support: the bank and signing-box stand-in on a free port, and the host's way of running an
 * operation (pretreat match, the class it names, doBiz, then the defaultQueryClass).
 */
abstract class Host {
    /**
     * The three test accounts, named A, B and C throughout the tests.
     */
    static final String A = "95200078801300000001";
    static final String B = "95200078801300000002";
    static final String C = "95200078801300000003";
    /**
     * Bank name used for acceptor and payee in issue(); PackRulesTest swaps in another bank's name
     * to reach the other transaction types.
     */
    static final String SPDB = "上海浦东发展银行上海分行";
    private static BankServer server;

    @BeforeAll
    static void startBank() throws Exception {
        // Port 0 lets the server take any free port; getPort reports the one chosen, and the URLs
        // below use it.
        server = BankServer.start(0);
        System.setProperty("sign.url", "http://127.0.0.1:" + server.getPort() + "/sign");
        System.setProperty("exchange.url", "http://127.0.0.1:" + server.getPort() + "/bank");
        // Gives a context account to tests that do not call as() before their first operation.
        as(A);
    }

    @AfterAll
    static void stopBank() {
        server.stop();
    }

    static void as(String accNo) {
        // The account name is "name" plus the last digit of the number, so A becomes "name1".
        EBContext.getContext().setAcnt(new BankAcnt(accNo, "name" + accNo.substring(accNo.length() - 1)));
        EBContext.getContext().setBankVersionID("SPDB_DC");
    }

    /**
     * Fills the fields every note shares; call as() first, because the drawer comes from the
     * context account.
     */
    static <T extends NoteInfo> T note(T note, String amount) {
        // "0" is the flag the codeless pretreats route on; PackRulesTest shows that "1" or no
        // value finds no route.
        note.setIsNewECDS("0");
        note.setAmount(new BigDecimal(amount));
        note.setDraftType("AC02");
        // The first Saturday after six months from today, so the due date always falls on a
        // weekend; the discount tests expect two adjusting days from this.
        note.setDueDate(LocalDate.now().plusMonths(6).with(TemporalAdjusters.next(DayOfWeek.SATURDAY)));
        note.setGrdBag("1");
        note.setTransferFlag("EM00");
        note.setDrawerAccNo(EBContext.getContext().getAcnt().getAccNo());
        note.setDrawerAccName(EBContext.getContext().getAcnt().getAccName());
        return note;
    }

    /** A note that A issues to payee, with A as acceptor. */
    static NotePayableInfo issue(String amount, String payee) {
        NotePayableInfo note = note(new NotePayableInfo(), amount);
        note.setAcceptorAccNo(A);
        note.setAcceptorAccName("nameA");
        note.setAcceptorBankName(SPDB);
        note.setPayeeAccNo(payee);
        note.setPayeeAccName("payee");
        note.setPayeeBankName(SPDB);
        return note;
    }

    /** The receivable side of a payable note, held by the context account. */
    static NoteReceivableInfo held(NoteInfo issued) {
        // Copies the package number and range from the issued note, so that note must already be
        // synced or these stay empty.
        NoteReceivableInfo note = note(new NoteReceivableInfo(), issued.getAmount().toPlainString());
        note.setDraftAmount(issued.getAmount());
        note.setBillNo(issued.getBillNo());
        note.setStartNo(issued.getStartNo());
        note.setEndNo(issued.getEndNo());
        note.setIssueDate(LocalDate.now());
        note.setDueDate(issued.getDueDate());
        return note;
    }

    /** Submits the notes unless they carry a batch number, then syncs them if asked. */
    static List<NotePayableInfo> payable(String operation, boolean sync, NotePayableInfo... notes) {
        CodelessNotePayablePretreatImpl pretreat = new CodelessNotePayablePretreatImpl();
        BankNotePayableRequest request = new BankNotePayableRequest(EBContext.getContext().getAcnt(), Arrays.asList(notes));
        for (NotePayableInfo note : notes) {
            // The operation is set on every note before matching because the route and the
            // implementation class both depend on it.
            note.setSubBizType(operation);
            // Any note that the pretreat does not accept fails the test at once, before anything
            // is sent.
            if (!pretreat.match(note)) {
                throw new AssertionError("no route");
            }
        }
        AbstractNotePayableImpl impl = create(pretreat.getImplClassName(operation));
        // Only the first note's batch number is checked: a batch whose first note has one is
        // treated as already submitted and only synced, so callers clear it to submit again.
        if (notes[0].getRspserialno() == null) {
            impl.doBiz(request);
        }
        if (sync) {
            // The query runs on the same request, so its results reach the notes of that request
            // rather than a new list.
            Host.<IQueryNotePayable>create(impl.defaultQueryClass().getName()).doBiz(request);
        }
        return request.getNotePayableInfoList();
    }

    /**
     * The receivable twin of payable, with the receivable pretreat and query interface; the same
     * batch-number and sync rules apply.
     */
    static List<NoteReceivableInfo> receivable(String operation, boolean sync, NoteReceivableInfo... notes) {
        CodelessNoteReceivablePretreatImpl pretreat = new CodelessNoteReceivablePretreatImpl();
        BankNoteReceivableRequest request = new BankNoteReceivableRequest(EBContext.getContext().getAcnt(), Arrays.asList(notes));
        for (NoteReceivableInfo note : notes) {
            note.setSubBizType(operation);
            if (!pretreat.match(note)) {
                throw new AssertionError("no route");
            }
        }
        AbstractNoteReceivableImpl impl = create(pretreat.getImplClassName(operation));
        if (notes[0].getRspserialno() == null) {
            impl.doBiz(request);
        }
        if (sync) {
            Host.<IQueryNoteReceivable>create(impl.defaultQueryClass().getName()).doBiz(request);
        }
        return request.getNoteReceivableInfos();
    }

    /** The account's listing; a listing that never ends fails here instead of hanging. */
    static List<Detail> listing(String accNo, String tranType) {
        // assertTimeoutPreemptively runs the lambda on another thread, so the account is set
        // inside it, on the thread that does the work.
        return assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            as(accNo);
            BankNoteDetailRequest request = new BankNoteDetailRequest(EBContext.getContext().getAcnt(),
                    new BankNoteDetailRequestBody("0", tranType, "AC02"));
            CodelessNoteDetailPretreatImpl pretreat = new CodelessNoteDetailPretreatImpl();
            if (!pretreat.match(request)) {
                throw new AssertionError("no route");
            }
            AbstractNoteDetailImpl impl = create(pretreat.getImplClassName("note_detail"));
            return impl.doBiz(request).getDetails();
        });
    }

    /** A issues a note to payee; synced, so it carries its package number and range. */
    static NotePayableInfo issued(String payee) {
        // Always issued by A for 1000.00 and synced, so the note has its package number and range.
        as(A);
        return payable("remit_register", true, issue("1000.00", payee)).get(0);
    }

    /** A's prompt (receipt or acceptance) of an issued note, synced: bankRefKey names the item. */
    static NotePayableInfo prompted(String operation, NotePayableInfo issued) {
        as(A);
        // Clearing the batch number makes payable submit the prompt instead of only syncing the
        // issue batch.
        issued.setRspserialno(null);
        return payable(operation, true, issued).get(0);
    }

    /** The context account signs (SU00) or refuses (SU01) the item bankRef of a note. */
    static NoteReceivableInfo signIn(String operationCode, String result, String bankRef, NoteInfo source) {
        NoteReceivableInfo note = held(source);
        // The operation code chooses the sign-in business type (10, 03, 02 or 20) and otherInfo
        // carries the answer, SU00 or SU01.
        note.setOperationCode(operationCode);
        note.setOtherInfo(result);
        note.setBankRefKey(bankRef);
        return receivable("note_signin", true, note).get(0);
    }

    /** B holds a note that A issued to B and B signed in. */
    static NoteReceivableInfo heldByB(NotePayableInfo issued) {
        // A prompts B to receive, then B signs that prompt; the context is left at B, so the
        // returned note has B as drawer.
        NotePayableInfo prompt = prompted("remit_receive", issued);
        as(B);
        signIn("03", "SU00", prompt.getBankRefKey(), issued);
        return held(issued);
    }

    static Detail detail(List<Detail> details, String bankRef) {
        // Returns null when no detail carries that bankRef; callers either assert not null or read
        // it directly.
        return details.stream().filter(d -> bankRef.equals(d.getBankRefKey())).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <T> T create(String className) {
        try {
            // Needs a public no-argument constructor; any reflective failure becomes an
            // AssertionError.
            return (T) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The signed body of a packed request, as the bank decodes it. */
    static Element body(String packet) {
        // 11 is the length of "<signature>"; the text between the first opening and closing tags
        // is Base64 of the GBK-encoded body.
        String signature = packet.substring(packet.indexOf("<signature>") + 11, packet.indexOf("</signature>"));
        return JDomUtils.string2Root(new String(Base64.getDecoder().decode(signature), Charset.forName("GBK")), "GBK");
    }

    /** A bank answer whose body the signing box can verify. */
    static String answer(String returnCode, String body) {
        // Mirror of body(): the body is GBK-encoded and Base64-wrapped, and returnMsg is always
        // "msg", which SyncRulesTest expects as the response message.
        String signature = Base64.getEncoder().encodeToString(body.getBytes(Charset.forName("GBK")));
        return "<packet><head><returnCode>" + returnCode + "</returnCode><returnMsg>msg</returnMsg></head>"
                + "<body><signature>" + signature + "</signature></body></packet>";
    }
}
