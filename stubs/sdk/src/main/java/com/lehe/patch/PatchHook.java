// Stand-in for the hot-patch hook: passes every call to PatchDispatcher, which has no patch loaded.
package com.lehe.patch;

/** Same contract as {@link PatchDispatcher#dispatch}, under the name some call sites use. */
public final class PatchHook {

    private PatchHook() {
    }

    public static Object dispatch(Object target, int methodId, Object[] args) {
        return PatchDispatcher.dispatch(target, methodId, args);
    }
}
