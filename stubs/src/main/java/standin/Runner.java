// Stand-in for the host platform's note module: plays the host's part for one operation.
package standin;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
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
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.model.NoteInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Usage: Runner OPERATION INPUT.properties. The file gives the account (accNo, accName, and
 * optionally bankVersionID, charset and proxyType) and the notes (1.amount=..., 2.amount=...,
 * each key set through the model's setter, dates yyyy-MM-dd), or for note_detail the tranType and
 * draftType. The runner routes the request as the host does, submits it, then syncs it once;
 * given a batch number (1.rspserialno) it only syncs.
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.out.println("Usage: Runner OPERATION INPUT.properties");
            System.exit(2);
        }
        String operation = args[0];
        Properties input = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
            input.load(reader);
        }
        BankAcnt acnt = new BankAcnt(input.getProperty("accNo"), input.getProperty("accName"));
        EBContext context = EBContext.getContext();
        context.setAcnt(acnt);
        context.setBankVersionID(input.getProperty("bankVersionID", "SPDB_DC"));
        context.setCharset(input.getProperty("charset"));
        context.setProxyType(input.getProperty("proxyType"));
        try {
            if ("note_detail".equals(operation)) {
                listing(operation, input, acnt);
            } else if (operation.startsWith("remit_")) {
                payable(operation, notes(input, NotePayableInfo.class, operation), acnt);
            } else {
                receivable(operation, notes(input, NoteReceivableInfo.class, operation), acnt);
            }
        } catch (EBServiceException e) {
            System.out.println("ERROR " + e.getMessage());
            System.exit(1);
        }
    }

    private static void payable(String operation, List<NotePayableInfo> notes, BankAcnt acnt) {
        CodelessNotePayablePretreatImpl pretreat = new CodelessNotePayablePretreatImpl();
        checkRoute(notes.stream().allMatch(pretreat::match), operation);
        AbstractNotePayableImpl impl = create(pretreat.getImplClassName(operation));
        BankNotePayableRequest request = new BankNotePayableRequest(acnt, notes);
        submitAndSync(notes, () -> impl.doBiz(request), () -> Runner.<IQueryNotePayable>create(impl.defaultQueryClass().getName()).doBiz(request));
    }

    private static void receivable(String operation, List<NoteReceivableInfo> notes, BankAcnt acnt) {
        CodelessNoteReceivablePretreatImpl pretreat = new CodelessNoteReceivablePretreatImpl();
        checkRoute(notes.stream().allMatch(pretreat::match), operation);
        AbstractNoteReceivableImpl impl = create(pretreat.getImplClassName(operation));
        BankNoteReceivableRequest request = new BankNoteReceivableRequest(acnt, notes);
        submitAndSync(notes, () -> impl.doBiz(request), () -> Runner.<IQueryNoteReceivable>create(impl.defaultQueryClass().getName()).doBiz(request));
    }

    private static void listing(String operation, Properties input, BankAcnt acnt) {
        BankNoteDetailRequestBody body = new BankNoteDetailRequestBody("0", input.getProperty("tranType"), input.getProperty("draftType"));
        BankNoteDetailRequest request = new BankNoteDetailRequest(acnt, body);
        CodelessNoteDetailPretreatImpl pretreat = new CodelessNoteDetailPretreatImpl();
        checkRoute(pretreat.match(request), operation);
        AbstractNoteDetailImpl impl = create(pretreat.getImplClassName(operation));
        List<Detail> details = impl.doBiz(request).getDetails();
        System.out.println(details.size() + " note(s) awaiting " + acnt.getAccNo());
        for (Detail d : details) {
            System.out.printf("bankRef=%s package=%s range=%s-%s amount(fen)=%s type=%s due=%s status=%s/%s from=%s drawer=%s acceptor=%s payee=%s%n",
                    d.getBankRefKey(), d.getNoteNo(), d.getStartNo(), d.getEndNo(), d.getAmount(), d.getDraftType(), d.getDueDate(),
                    d.getNoteStatus(), d.getCirStatus(), d.getApplicantAcName(), d.getDrawerAccName(), d.getAcceptorAccName(), d.getPayeeAccName());
            if ("Y".equals(d.getIsNoteSidesError())) {
                System.out.println("    back side: query failed");
            }
            if (d.getNoteSidesInfo() != null) {
                for (NoteSidesInfo side : d.getNoteSidesInfo()) {
                    System.out.printf("    back side: %s %s -> %s %s%n", side.getSignDate(), side.getInitiatorName(), side.getOpponentName(), side.getRemark());
                }
            }
        }
    }

    private static void submitAndSync(List<? extends NoteInfo> notes, Runnable submit, Runnable sync) {
        if (StringUtils.isEmpty(notes.get(0).getRspserialno())) {
            submit.run();
            print("submit", notes);
        }
        try {
            sync.run();
            print("sync", notes);
        } catch (EBServiceException e) {
            System.out.println("sync: ERROR " + e.getMessage());
        }
    }

    private static void print(String step, List<? extends NoteInfo> notes) {
        for (int i = 0; i < notes.size(); i++) {
            NoteInfo n = notes.get(i);
            System.out.printf("%s note %d: %s code=%s message=%s batch=%s bankRef=%s package=%s range=%s-%s%n", step, i + 1,
                    n.getPaymentState(), n.getResponseCode(), n.getResponseMessage(), n.getRspserialno(), n.getBankRefKey(),
                    n.getBillNo(), n.getStartNo(), n.getEndNo());
        }
    }

    private static void checkRoute(boolean matched, String operation) {
        if (!matched) {
            throw EBExceiptionUtil.serviceException("The codeless route does not take this request: " + operation);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Notes numbered 1., 2., ... in the input; each key names the model's setter. The runner sets
     * the operation (subBizType) and the route flag (isNewECDS "0").
     */
    private static <T extends NoteInfo> List<T> notes(Properties input, Class<T> type, String operation) throws Exception {
        List<T> notes = new ArrayList<>();
        for (int n = 1; ; n++) {
            String prefix = n + ".";
            T note = null;
            for (String key : input.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    note = (note == null) ? type.newInstance() : note;
                    set(note, key.substring(prefix.length()), input.getProperty(key).trim());
                }
            }
            if (note == null) {
                if (notes.isEmpty()) {
                    throw EBExceiptionUtil.serviceException("No note (1.amount=...) in the input");
                }
                return notes;
            }
            note.setSubBizType(operation);
            note.setIsNewECDS("0");
            notes.add(note);
        }
    }

    private static void set(Object target, String field, String value) throws Exception {
        String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                method.invoke(target, type == BigDecimal.class ? new BigDecimal(value)
                        : type == LocalDate.class ? LocalDate.parse(value) : value);
                return;
            }
        }
        throw EBExceiptionUtil.serviceException("Unknown note field: " + field);
    }
}
