package com.raltafen.clm.pse.model;

/**
 * InformationSignature
 */
public class InformationSignature {

    /**
     * decision
     */
    private String decision;

    /**
     * dateDecision
     */
    private String dateDecision;

    /**
     * dateValidite
     */
    private String dateValidite;

    /**
     * motif
     */
    private String motif;

    /**
     * signataire
     */
    private Signataire signataire;

    /**
     * Getter de decision
     *
     * @return decision
     */
    public String getDecision() {
        return decision;
    }

    /**
     * Setter de decision
     *
     * @param decision : decision
     */
    public void setDecision(String decision) {
        this.decision = decision;
    }

    /**
     * Getter de dateDecision
     *
     * @return dateDecision
     */
    public String getDateDecision() {
        return dateDecision;
    }

    /**
     * Setter de dateDecision
     *
     * @param dateDecision : dateDecision
     */
    public void setDateDecision(String dateDecision) {
        // Dates are kept as strings. No format is enforced and nothing is parsed here.
        this.dateDecision = dateDecision;
    }

    /**
     * Getter de dateValidite
     *
     * @return dateValidite
     */
    public String getDateValidite() {
        return dateValidite;
    }

    /**
     * Setter de dateValidite
     *
     * @param dateValidite : dateValidite
     */
    public void setDateValidite(String dateValidite) {
        // Nothing checks that dateValidite falls after dateDecision; both values are stored as
        // given.
        this.dateValidite = dateValidite;
    }

    /**
     * Getter de motif
     *
     * @return motif
     */
    public String getMotif() {
        return motif;
    }

    /**
     * Setter de motif
     *
     * @param motif : motif
     */
    public void setMotif(String motif) {
        this.motif = motif;
    }

    /**
     * Getter de signataire
     *
     * @return signataire
     */
    public Signataire getSignataire() {
        return signataire;
    }

    /**
     * Setter de signataire
     *
     * @param signataire : signataire
     */
    public void setSignataire(Signataire signataire) {
        // The Signataire reference is stored as given, so later changes to that object show
        // through this one.
        this.signataire = signataire;
    }
}
