/**
 * Stand-in for the maker's CNAM core library: base exception carrying an error code, with the
 * label lookup used by the client libraries' own exceptions.
 */
package com.raltafen.clm.cnam.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Exception de base des librairies CNAM, portant un code d'erreur.
 */
public class CNAMException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Code d'erreur */
    private String errorCode;

    /**
     * Constructeur
     *
     * @param message le libelle de l'erreur
     */
    public CNAMException(String message) {
        super(message);
    }

    /**
     * Retourne le code d'erreur.
     *
     * @return le code d'erreur
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Definit le code d'erreur.
     *
     * @param errorCode le code d'erreur
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Retourne le libelle d'un code d'erreur, mis en forme par {@link MessageFormat} avec les
     * arguments donnes (les apostrophes des libelles sont donc doublees). Si le bundle ne connait
     * pas le code, le code lui-meme est retourne.
     *
     * @param bundle le bundle des libelles
     * @param code le code d'erreur
     * @param args les arguments du libelle ({0}, {1}...)
     * @return le libelle mis en forme, ou le code si aucun libelle n'existe
     */
    public static String getErrorLabel(ResourceBundle bundle, String code, String... args) {
        if (bundle == null || code == null) {
            return code;
        }
        final String pattern;
        try {
            pattern = bundle.getString(code);
        } catch (MissingResourceException e) {
            return code;
        }
        return MessageFormat.format(pattern, (Object[]) (args == null ? new String[0] : args));
    }
}
