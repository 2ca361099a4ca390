package com.raltafen.clm.pse.model;

/**
 * EtatPSE
 */
public enum EtatPSE {

    /**
     * EtatPSE : IN
     */
    IN("Initialisé"),

    /**
     * EtatPSE : AI
     */
    AI("En cours d'étude"),

    /**
     * EtatPSE : AV
     */
    AV("En cours d'étude"),

    /**
     * EtatPSE : AE
     */
    AE("En cours d'étude"),

    /**
     * EtatPSE : AC
     */
    AC("En concertation"),

    /**
     * EtatPSE : AF
     */
    AF("Avis du service médical"),

    /**
     * EtatPSE : FI
     */
    FI("Clôturé"),

    /**
     * EtatPSE : AN
     */
    AN("Annulé"),

    /**
     * EtatPSE : AR
     */
    AR("Archivé");

    /**
     * définition
     */
    private String definition;

    /**
     * Constructeur
     *
     * @param definition définition
     */
    EtatPSE(String definition) {
        // AI, AV and AE share the same definition, so this text cannot tell those states apart.
        this.definition = definition;
    }

    /**
     * Getter de definition
     *
     * @return definition
     */
    public String getDefinition() {
        // When a state must be matched exactly, compare the constant itself, not this label.
        return definition;
    }
}
