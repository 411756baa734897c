/*
 * Bundles a failure's Throwable with the resource string and Alias it concerns. All three are set
 * in the constructor and only read back through getters, which have no side effects.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

public class ConnectionErrorInformation {

    private Throwable throwable;

    private String resource;

    private Alias alias;

    

    public ConnectionErrorInformation(Throwable throwable, String resource, Alias alias) {
        super();
        this.throwable = throwable;
        this.resource = resource;
        this.alias = alias;
    }

    public Alias getAlias() {
        return alias;
    }

    /**
     * @return the throwable
     */
    public Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * @return the resource
     */
    public String getResource() {
        return this.resource;
    }

}
