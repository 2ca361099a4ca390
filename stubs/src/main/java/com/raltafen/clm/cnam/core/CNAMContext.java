/**
 * Stand-in for the maker's CNAM core library: the execution context shared by the calls of one
 * thread (parameters, practitioner's CPS card, last HTTP error code).
 */
package com.raltafen.clm.cnam.core;

import com.raltafen.clm.cryptolib.model.CPSCard;

import java.util.HashMap;
import java.util.Map;

/**
 * Contexte d'execution des appels aux services CNAM : parametres, carte CPS du praticien et
 * dernier code d'erreur HTTP recu.
 */
public class CNAMContext {

    /** Parametres du contexte (modifiables) */
    private final Map<String, String> parameters = new HashMap<>();

    /** Carte CPS lue pour la session */
    private CPSCard cpsSessionInfo;

    /** Dernier code d'erreur HTTP recu */
    private String errorCode;

    /**
     * Retourne les parametres du contexte ; la map retournee est modifiable et partagee.
     *
     * @return les parametres du contexte
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Vide le contexte : parametres, carte CPS et code d'erreur.
     */
    public void clear() {
        parameters.clear();
        cpsSessionInfo = null;
        errorCode = null;
    }

    /**
     * Retourne la carte CPS de la session.
     *
     * @return la carte CPS, ou null si aucune carte n'a ete lue
     */
    public CPSCard getCpsSessionInfo() {
        return cpsSessionInfo;
    }

    /**
     * Definit la carte CPS de la session.
     *
     * @param cpsSessionInfo la carte CPS lue
     */
    public void setCpsSessionInfo(CPSCard cpsSessionInfo) {
        this.cpsSessionInfo = cpsSessionInfo;
    }

    /**
     * Retourne le dernier code d'erreur HTTP recu.
     *
     * @return le code d'erreur, ou null
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Definit le dernier code d'erreur HTTP recu.
     *
     * @param errorCode le code d'erreur
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
