/**
 * Stand-in for the maker's CNAM core library: base class of the services of the client
 * libraries (parameter cleaning, formatting and checks, log anonymisation, CPS check).
 */
package com.raltafen.clm.cnam.core.impl;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMCoreException;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CPSListenerAndTLSManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Classe de base des services CNAM.
 */
public abstract class AbstractCNAMService {

    private static final Logger LOGGER = Logger.getLogger(AbstractCNAMService.class.getName());

    /** Parametre obligatoire : version commerciale du logiciel */
    protected static final String VERSION_COMMERCIALE = "contexteLPS.LPS.versionCommerciale";

    /** Valeur affichee a la place d'une valeur sensible */
    private static final String MASQUE = "*****";

    /**
     * Fragments (en minuscules) des cles dont la valeur est sensible : mots de passe, NIR et
     * matricules, noms et prenoms, dates de naissance, IBAN, jetons, courriels.
     */
    private static final List<String> FRAGMENTS_SENSIBLES = List.of(
            "password", "motdepasse", "pwd", "secret",
            "nir", "matricule", "assure.id.",
            "nomfamille", "nomusage", "nompatronym", "nomnaissance", "prenom",
            "datenai", "naissance",
            "iban",
            "token", "jeton",
            "mail");

    /** Gestionnaire de la carte CPS et de la configuration TLS */
    protected CPSListenerAndTLSManager cpsListenerAndTLSManager;

    /**
     * Definit le gestionnaire de la carte CPS et de la configuration TLS (injecte par Spring).
     *
     * @param cpsListenerAndTLSManager le gestionnaire
     */
    public void setCpsListenerAndTLSManager(CPSListenerAndTLSManager cpsListenerAndTLSManager) {
        this.cpsListenerAndTLSManager = cpsListenerAndTLSManager;
    }

    /**
     * Retourne une copie imprimable des parametres (triee par cle) ou les valeurs sensibles sont
     * masquees.
     *
     * @param parameters les parametres
     * @return le texte des parametres anonymises
     */
    protected String anonymizeLogsForParameters(Map<String, String> parameters) {
        if (parameters == null) {
            return "null";
        }
        final Map<String, String> copie = new TreeMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            copie.put(String.valueOf(key), value != null && isSensible(key) ? MASQUE : value);
        }
        return copie.toString();
    }

    /**
     * Supprime les parametres dont la valeur est nulle ou vide (la map est modifiee).
     *
     * @param parameters les parametres
     */
    protected void cleanEmptyParameters(Map<String, String> parameters) {
        if (parameters != null) {
            parameters.entrySet().removeIf(entry -> entry.getValue() == null || entry.getValue().isBlank());
        }
    }

    /**
     * Supprime les espaces en debut et fin de chaque valeur non nulle (la map est modifiee).
     *
     * @param parameters les parametres
     */
    protected void formatParameters(Map<String, String> parameters) {
        if (parameters != null) {
            parameters.replaceAll((key, value) -> value == null ? null : value.trim());
        }
    }

    /**
     * Verifie la presence du parametre contexteLPS.LPS.versionCommerciale.
     *
     * @param parameters les parametres
     * @throws CNAMException si le parametre est absent ou vide
     */
    protected void validateVersionCommercialeParameter(Map<String, String> parameters) throws CNAMException {
        final String version = parameters == null ? null : parameters.get(VERSION_COMMERCIALE);
        if (version == null || version.isBlank()) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_VERSION_COMMERCIALE);
        }
    }

    /**
     * Controle du jeton ApCV (application carte Vitale). Stand-in : aucun controle, l'appel passe.
     *
     * @param parameters les parametres
     * @throws CNAMException jamais dans ce stand-in
     */
    protected void validateApCVToken(Map<String, String> parameters) throws CNAMException {
        // stand-in : pas de controle du jeton ApCV
    }

    /**
     * Verifie, avant un appel, que le contexte porte la carte CPS du praticien.
     *
     * @param context le contexte CNAM
     * @param checkVitale indique si la carte Vitale doit etre controlee (sans effet ici)
     * @param action l'action demandee
     * @throws CNAMException si aucune carte CPS n'est presente dans le contexte
     */
    protected void check(CNAMContext context, boolean checkVitale, TLSActions action) throws CNAMException {
        if (context == null || context.getCpsSessionInfo() == null) {
            throw new CNAMCoreException(CNAMCoreException.CNAM_CORE_CPS_ABSENTE,
                    action == null ? "inconnue" : action.name());
        }
        LOGGER.fine(() -> "Controle CPS effectue pour l'action " + action + (checkVitale ? " (carte Vitale demandee)" : ""));
    }

    private static boolean isSensible(String key) {
        if (key == null) {
            return false;
        }
        final String cle = key.toLowerCase(Locale.ROOT);
        return FRAGMENTS_SENSIBLES.stream().anyMatch(cle::contains);
    }
}
