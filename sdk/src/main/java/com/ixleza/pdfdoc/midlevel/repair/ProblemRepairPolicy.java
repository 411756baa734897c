/*
 * Decides, for each repair problem found in a PDF, whether it is allowed and whether it should be
 * repaired. isProblemAllowable and repairClassifier are the two entry points, and both consult a
 * caller-supplied selector from RepairOptions before anything else. isProblemAllowable then routes
 * by the runtime type of the problem to a handler, and each handler maps the problem's name onto
 * one boolean repair option. repairClassifier compares the problem's severity with the highest
 * severity the options allow. The problem names and error texts are encoded constants held in
 * messages.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ContentRepairProblem;
import com.ixleza.pdfdoc.midlevel.GenericRepairProblem;
import com.ixleza.pdfdoc.midlevel.ObjectRepairProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.StructureRepairProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class ProblemRepairPolicy {
    /**
     * With no options every problem is rejected. Otherwise the first type check that matches
     * chooses the handler, so a problem that is an instance of several of these types goes to the
     * earliest one.
     */
    public static ProblemAction isProblemAllowable(PdfDocument2 context, RepairOptions options, Object parentNode, BaseProblem problem) {
        if (options == null) {
            return ProblemAction.REJECT;
        }

        // Any answer other than DEFAULT from the custom selector overrides all the built-in rules
        // below.
        ProblemAction customResult = (options.getProblemSelector() != null) ?
                options.getProblemSelector().select(parentNode, problem) :
                ProblemAction.DEFAULT;
        if (customResult != ProblemAction.DEFAULT) {
            return customResult;
        }

        ContentRepairProblem typedContainedEquivalentProblem = (ContentRepairProblem) SafeCast.as(problem, ContentRepairProblem.class);
        if (typedContainedEquivalentProblem != null) {
            return acceptPropertyValueProblem(context, options.getPropertyOptions(), parentNode, typedContainedEquivalentProblem);
        }

        ObjectRepairProblem typedObjectEquivalentProblem = (ObjectRepairProblem) SafeCast.as(problem, ObjectRepairProblem.class);
        if (typedObjectEquivalentProblem != null) {
            return acceptPropertyProblem(context, options.getPropertyOptions(), parentNode, typedObjectEquivalentProblem);
        }

        StructureRepairProblem typedDocumentEquivalentProblem = (StructureRepairProblem) SafeCast.as(problem, StructureRepairProblem.class);
        if (typedDocumentEquivalentProblem != null) {
            return structureProblemAction(context, options.getStructureOptions(), parentNode, typedDocumentEquivalentProblem);
        }

        GenericRepairProblem typedGenericProblem = (GenericRepairProblem) SafeCast.as(problem, GenericRepairProblem.class);
        if (typedGenericProblem != null) {
            return arrayProblemAction(context, options.getArrayOptions(), parentNode, typedGenericProblem);
        }

        // Problems of none of the four types fall back to a match on their class name; a name
        // containing messages[5] is treated as a name-tree problem.
        if (problem.getClass().getName().contains(messages[5])) {
            return structureNameProblemAction(context, options.getStructureOptions(), parentNode, problem);
        }

        return ProblemAction.REJECT;
    }

    private static ProblemAction actionFor(boolean value) {
        if (value) {
            return ProblemAction.ACCEPT;
        } else {
            return ProblemAction.REJECT;
        }
    }

    /**
     * Name messages[4] follows the repair-name-trees option, and names messages[3] and messages[2]
     * follow the partial-name-tree option. Any other name is accepted regardless of the options.
     */
    private static ProblemAction structureNameProblemAction(PdfDocument2 context, StructureRepairOptions options, Object parentNode, BaseProblem problem) {
        if (problem.getName().equals(messages[4])) {
            return actionFor(options.getRepairNameTrees());
        }
        else if (problem.getName().equals(messages[3])  || problem.getName().equals(messages[2])) {
            return actionFor(options.getAllowPartialNameTrees());
        }

        return ProblemAction.ACCEPT;
    }

    /**
     * Only the damaged-element problem named by messages[1] is recognised; it is accepted when the
     * repair-damaged-elements option is set.
     */
    private static ProblemAction arrayProblemAction(PdfDocument2 context, ArrayRepairOptions options, Object parentNode, GenericRepairProblem typedGenericProblem) {
        if (typedGenericProblem.getName().equals(messages[1])) {
            return actionFor(options.getRepairDamagedElements());
        }

        // An unrecognised generic problem name is an error rather than a silent reject, so adding
        // a new problem name means adding a branch here.
        throw new PdfException(messages[0]);
    }

    /**
     * Each of three names maps to one structure option: orphaned pages, the cross-reference table
     * rebuild, and corrected stream lengths. For example, a problem named messages[6] is accepted
     * only when rebuilding the cross-reference table is enabled.
     */
    private static ProblemAction structureProblemAction(PdfDocument2 context, StructureRepairOptions options, Object parentNode, StructureRepairProblem typedDocumentEquivalentProblem) {
        if (typedDocumentEquivalentProblem.getName().equals(messages[8])) {
            return actionFor(options.getRestoreOrphanedPages());
        }
        if (typedDocumentEquivalentProblem.getName().equals(messages[6])) {
            return actionFor(options.getRebuildCrossReferenceTable());
        }
        if (typedDocumentEquivalentProblem.getName().equals(messages[7])) {
            return actionFor(options.getCorrectInvalidDataStreamLengths());
        }

        // As with generic problems, a structure problem with any other name throws instead of
        // being rejected.
        throw new PdfException(messages[9]);
    }

    private static ProblemAction acceptPropertyProblem(PdfDocument2 context, PropertyRepairOptions options, Object parentNode, ObjectRepairProblem typedObjectEquivalentProblem) {
        // No option alters the result here
        return ProblemAction.ACCEPT;
    }

    private static ProblemAction acceptPropertyValueProblem(PdfDocument2 context, PropertyRepairOptions options, Object parentNode, ContentRepairProblem typedContainedEquivalentProblem) {
        // No option alters the result here
        return ProblemAction.ACCEPT;
    }

    /**
     * Separate from allowability: this chooses whether an allowed problem is actually repaired,
     * based on how severe its consequences are.
     */
    public static RepairAction repairClassifier(PdfDocument2 context, RepairOptions options, Object parentNode, BaseProblem problem) {
        // With no options everything is repaired, whereas isProblemAllowable rejects everything in
        // the same case.
        if (options == null) {
            return RepairAction.REPAIR;
        }

        RepairAction customResult = (options.getRepairSelector() != null) ?
                options.getRepairSelector().select(parentNode, problem) :
                RepairAction.DEFAULT;
        if (customResult != RepairAction.DEFAULT) {
            return customResult;
        }

        // Consequences that are not PdfRepairConsequences carry no severity to compare, so the
        // problem is repaired.
        PdfRepairConsequences typedConsequences = (PdfRepairConsequences) SafeCast.as(problem.getConsequences(), PdfRepairConsequences.class);
        if (typedConsequences == null) {
            return RepairAction.REPAIR;
        }

        // The comparison is strict, so a severity equal to the allowed maximum is still repaired
        // and only a strictly more severe one is skipped.
        if (typedConsequences.getSeverity().isMoreSevereThan(options.getMaximumAllowableSeverity())) {
            return RepairAction.NO_REPAIR;
        }

        return RepairAction.REPAIR;
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Uses the same repeating five-key XOR scheme as the ICC parser but with different key
            // values, so strings from one class cannot be decoded with the other class's keys.
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Indices 0 and 9 are the exception texts for unknown generic and structure problem names,
     * index 5 is the class-name fragment used in the fallback match, and the rest are the problem
     * names matched by the handlers.
     */
    private static final String[] messages = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")};
}
