/**
 * Stand-in for the maker's CNAM core library: exception raised by the core itself, its label read
 * from the core's own French bundle (com.raltafen.clm.cnam.core.i18n.exception).
 */
package com.raltafen.clm.cnam.core;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Exception du coeur CNAM : le libelle vient du bundle com.raltafen.clm.cnam.core.i18n.exception,
 * le code d'erreur est le code donne.
 */
public class CNAMCoreException extends CNAMException {

    private static final long serialVersionUID = 1L;

    /** Delai d'attente depasse ; {0} = delai en millisecondes */
    public static final String CNAM_CORE_TIMEOUT = "CNAM_CORE_TIMEOUT";
    /** Parametre contexteLPS.LPS.versionCommerciale absent */
    public static final String CNAM_CORE_VERSION_COMMERCIALE = "CNAM_CORE_VERSION_COMMERCIALE";
    /** Aucune carte CPS dans le contexte ; {0} = action demandee */
    public static final String CNAM_CORE_CPS_ABSENTE = "CNAM_CORE_CPS_ABSENTE";
    /** Carte CPS illisible ; {0} = cause */
    public static final String CNAM_CORE_CPS_ILLISIBLE = "CNAM_CORE_CPS_ILLISIBLE";
    /** Magasin de confiance non renseigne */
    public static final String CNAM_CORE_TRUSTSTORE_ABSENT = "CNAM_CORE_TRUSTSTORE_ABSENT";
    /** Magasin de confiance illisible ; {0} = chemin, {1} = cause */
    public static final String CNAM_CORE_TRUSTSTORE_ILLISIBLE = "CNAM_CORE_TRUSTSTORE_ILLISIBLE";
    /** Contexte SSL non cree ; {0} = cause */
    public static final String CNAM_CORE_SSL_CONTEXTE = "CNAM_CORE_SSL_CONTEXTE";

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.raltafen.clm.cnam.core.i18n.exception",
            Locale.FRENCH);

    /**
     * Constructeur
     *
     * @param code le code d'erreur
     * @param args les arguments du libelle
     */
    public CNAMCoreException(String code, String... args) {
        super(getErrorLabel(BUNDLE, code, args));
        setErrorCode(code);
    }
}
