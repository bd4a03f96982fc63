/*
 * Maps server result numbers to constants; `getByCode` scans `values()` and returns `UNKNOWN` for
 * any unlisted number, for example 103.
 */
package pl.valdanix.presszilla.network;

public enum Code {
    OK(1),
    EXPIRED_TOKEN(104),
    WRONG_CREDENTIALS(102),
    UNKNOWN(-1);

    private final int code;

    private Code(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Code getByCode(int code) {
        for (Code c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return UNKNOWN;
    }

}
