/**
 * Stand-in for the maker's CNAM core library: holder of the per-thread execution context.
 */
package com.raltafen.clm.cnam.core;

/**
 * Detenteur du contexte CNAM : un contexte par thread.
 */
public final class CNAMContextHolder {

    private static final ThreadLocal<CNAMContext> CONTEXT = ThreadLocal.withInitial(CNAMContext::new);

    private CNAMContextHolder() {
    }

    /**
     * Retourne le contexte du thread courant, cree au premier acces.
     *
     * @return le contexte CNAM du thread courant
     */
    public static CNAMContext currentContext() {
        return CONTEXT.get();
    }
}
