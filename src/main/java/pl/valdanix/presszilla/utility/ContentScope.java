package pl.valdanix.presszilla.utility;

import pl.valdanix.presszilla.base.BuildConfig;

public enum ContentScope {
    /**
     * A single process-wide instance whose scope starts at BuildConfig.TITLE_ID until setScope changes it.
     */
    INSTANCE;

    private int scope = BuildConfig.TITLE_ID;

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
