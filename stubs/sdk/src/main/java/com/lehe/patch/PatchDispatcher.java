// Stand-in for the hot-patch dispatcher: no patch is ever loaded, so every call answers null and the original method body runs.
package com.lehe.patch;

/**
 * Entry point that patched builds call at method entries and exits. With no patch loaded it
 * never replaces a body: {@link #dispatch} answers {@code null}, which callers read as "run the
 * original code" and, at exits, as "keep the computed value".
 */
public final class PatchDispatcher {

    private PatchDispatcher() {
    }

    /**
     * @param target   the instance the call site belongs to, or {@code null} for static methods
     * @param methodId the site's number
     * @param args     the site's arguments, boxed
     * @return always {@code null}: no patch is loaded
     */
    public static Object dispatch(Object target, int methodId, Object[] args) {
        return null;
    }
}
