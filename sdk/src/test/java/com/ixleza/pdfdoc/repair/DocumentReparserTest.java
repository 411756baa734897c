package com.ixleza.pdfdoc.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences.Severity;
import com.ixleza.pdfdoc.midlevel.ContentRepairProblem;
import com.ixleza.pdfdoc.midlevel.GenericRepairProblem;
import com.ixleza.pdfdoc.midlevel.StructureRepairProblem;
import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.validation.BaseProblem;

import org.junit.Test;

/**
 * Repair. DocumentRepair throws when its class loads (its message strings are blank); the reparser
 * behind it stops at InvalidRangeProcSet, which finds the damaged ranges while it parses, for the same
 * reason. The repair policy that decides which problems are allowed and repaired runs.
 */
public class DocumentReparserTest {
    @Test
    public void reparserStopsAtInvalidRangeProcSetBeforeWriting() throws Exception {
        byte[] pdf = ("%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\n"
                + "2 0 obj\n<< /Length 99 >>\nstream\nabc\nendstream\nendobj\ntrailer\n<< /Root 1 0 R >>\n")
                .getBytes("ISO-8859-1");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try {
            new DocumentReparser().parseDocument(new ByteArrayImageInputStream(pdf), out, null, null);
            fail("reparsed without the proc set's words");
        } catch (LinkageError stop) {
            // InvalidRangeProcSet's string table is blank
        }
        assertEquals(0, out.length());
    }

    @Test
    public void repairIsRefusedAboveTheAllowedSeverityUnlessTheCallerChooses() {
        RepairOptions options = new RepairOptions();
        BaseProblem serious = structureProblem(PdfRepairConsequences.serious("pages lost"));
        assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, null, null, serious));
        assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, serious));
        options.setMaximumAllowableSeverity(Severity.MINOR);
        assertEquals(RepairAction.NO_REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, serious));
        assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null,
                structureProblem(PdfRepairConsequences.minor("bytes dropped"))));
        options.setRepairSelector((node, problem) -> RepairAction.REPAIR);
        assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, serious));
    }

    @Test
    public void problemsAreAllowedByKindAndOptionsUnlessTheCallerChooses() {
        RepairOptions options = new RepairOptions();
        BaseProblem content = new ContentRepairProblem(null, "value", "fix", null, null, null);
        assertEquals(ProblemAction.REJECT, ProblemRepairPolicy.isProblemAllowable(null, null, null, content));
        assertEquals(ProblemAction.ACCEPT, ProblemRepairPolicy.isProblemAllowable(null, options, null, content));
        options.setProblemSelector((node, problem) -> ProblemAction.REJECT);
        assertEquals(ProblemAction.REJECT, ProblemRepairPolicy.isProblemAllowable(null, options, null, content));
        options.setProblemSelector(null);
        // the policy tells the problems of a kind apart by their names, which it holds blank: a blank
        // name reads as the first it checks, any other name is refused with an exception
        options.getStructureOptions().setRestoreOrphanedPages(false);
        assertEquals(ProblemAction.REJECT, ProblemRepairPolicy.isProblemAllowable(null, options, null,
                new StructureRepairProblem(null, "", "fix", null, null, null)));
        try {
            ProblemRepairPolicy.isProblemAllowable(null, options, null,
                    new GenericRepairProblem(null, "damaged element", "fix", null, null, null));
            fail("an array problem of unknown name was classified");
        } catch (PdfException refused) {
            // messages[0] is blank
        }
    }

    private static BaseProblem structureProblem(PdfRepairConsequences consequences) {
        return new StructureRepairProblem(null, "xref", "rebuild", consequences, null, null);
    }
}
