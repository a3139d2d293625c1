/*
 * Wraps a component visitor with a count of visits, a cancel flag and an optional filter that
 * skips components whose view is not current.
 */
package com.amazon.AndroidUIToolkitContracts.components;

public class VisitorContext {
    private boolean cancelled;
    private int count;
    private boolean onlyVisitIfViewCurrent;
    private ComponentVisitor visitor;

    public VisitorContext(ComponentVisitor visitor) {
        this.visitor = visitor;
    }

    public VisitorContext() {
    }

    public void setComponentVisitor(ComponentVisitor componentVisitor) {
        this.visitor = componentVisitor;
    }

    public VisitorContext onlyIfViewCurrent() {
        this.onlyVisitIfViewCurrent = true;
        return this;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public int visitedCount() {
        return this.count;
    }

    /**
     * Even after cancel, the visitor still runs and the count still rises. The result is true only
     * when the component passed the filter and cancel has not been called. After the no-arg
     * constructor, setComponentVisitor must be called before this.
     */
    public boolean visit(Component component) {
        boolean visited = false;
        if (!this.onlyVisitIfViewCurrent || component.isComponentViewCurrent()) {
            this.visitor.visiting(component);
            this.count++;
            if (!this.cancelled) {
                visited = true;
            }
        }
        return visited;
    }
}
