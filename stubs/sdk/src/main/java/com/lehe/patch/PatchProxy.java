// Stand-in for the hot-patch proxy: passes every call to PatchDispatcher, which has no patch loaded.
package com.lehe.patch;

/** Same contract as {@link PatchDispatcher#dispatch}, under the name some call sites use. */
public final class PatchProxy {

    private PatchProxy() {
    }

    public static Object hook(Object target, int methodId, Object[] args) {
        return PatchDispatcher.dispatch(target, methodId, args);
    }
}
