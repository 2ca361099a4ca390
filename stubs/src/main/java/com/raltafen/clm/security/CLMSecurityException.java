/**
 * Stand-in for the maker's security library: exception raised when a security check fails.
 */
package com.raltafen.clm.security;

/**
 * Exception levee lorsqu'un controle de securite echoue.
 */
public class CLMSecurityException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructeur
     *
     * @param message le libelle de l'erreur
     */
    public CLMSecurityException(String message) {
        super(message);
    }

    /**
     * Constructeur
     *
     * @param message le libelle de l'erreur
     * @param cause la cause
     */
    public CLMSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
