package pl.valdanix.presszilla.utility;

public enum ContentScope {
    /**
     * A single process-wide instance whose scope starts at 6 until setScope changes it.
     */
    INSTANCE;

    private int scope = 6;

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
