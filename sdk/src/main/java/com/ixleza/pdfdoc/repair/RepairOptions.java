/*
 * Bundles the settings the repair policy consults: two caller selectors, three per-kind option
 * objects, a severity ceiling and a list of problem listeners. The option objects are created once
 * and returned live, so callers change them in place rather than replacing them.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences.Severity;
import com.ixleza.validation.ProblemEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * How problems met while reading a document are dealt with: the caller's selectors, the options per kind
 * of problem, the most severe consequences a repair may have, and who is told of each problem.
 */
public class RepairOptions {
    /**
     * When left null, the choice presumably falls to the policy.
     */
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    private final StructureRepairOptions structureOptions = new StructureRepairOptions();
    private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    /**
     * SERIOUS is the ceiling unless the caller sets another.
     */
    private Severity maximumAllowableSeverity = Severity.SERIOUS;
    /**
     * Listeners are called in the order they were added.
     */
    private final List<Consumer<ProblemEvent>> listeners = new ArrayList<Consumer<ProblemEvent>>();

    public ProblemSelector getProblemSelector() {
        return problemSelector;
    }

    public void setProblemSelector(ProblemSelector value) {
        problemSelector = value;
    }

    public RepairSelector getRepairSelector() {
        return repairSelector;
    }

    public void setRepairSelector(RepairSelector value) {
        repairSelector = value;
    }

    public PropertyRepairOptions getPropertyOptions() {
        return propertyOptions;
    }

    public StructureRepairOptions getStructureOptions() {
        return structureOptions;
    }

    public ArrayRepairOptions getArrayOptions() {
        return arrayOptions;
    }

    public Severity getMaximumAllowableSeverity() {
        return maximumAllowableSeverity;
    }

    public void setMaximumAllowableSeverity(Severity value) {
        maximumAllowableSeverity = value;
    }

    public void addProblemEncounteredListener(Consumer<ProblemEvent> listener) {
        listeners.add(listener);
    }

    /**
     * An exception thrown by one listener stops the call and skips the listeners after it.
     */
    public void fireProblemEncountered(ProblemEvent event) {
        for (Consumer<ProblemEvent> listener : listeners)
            listener.accept(event);
    }
}
