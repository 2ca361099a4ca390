/*
 * Summary of one PSE: a numeric identifier, the nested praticien, beneficiaire, assure and
 * couverture, a state code, three dates, the reponseDonnee flag and the creation channel. Setters
 * keep the given objects by reference, so a change made to a Praticien after setPraticien is seen
 * through this PSE. The tests see etat go from IN after initialisation to AI after transmission
 * and FI after the final volet. Over the same steps reponseDonnee goes from N to O. The tests also
 * cast results typed as PSE to PSEComplet to reach the medical data.
 */
package com.raltafen.clm.pse.model;

import java.math.BigInteger;

/**
 * PSE
 */
public class PSE {

    /**
     * identifiantPSE
     */
    private BigInteger identifiantPSE;

    /**
     * praticien
     */
    private Praticien praticien;

    /**
     * beneficiaire
     */
    private Beneficiaire beneficiaire;

    /**
     * assure
     */
    private Assure assure;

    /**
     * couverture
     */
    private Couverture couverture;

    /**
     * etat
     */
    private String etat;

    /**
     * dateCreation
     */
    private String dateCreation;

    /**
     * dateModification
     */
    private String dateModification;

    /**
     * dateTransmission
     */
    private String dateTransmission;

    /**
     * reponseDonnee
     */
    private String reponseDonnee;

    /**
     * canalCreation
     */
    private String canalCreation;

    /**
     * Getter de identifiantPSE
     *
     * @return identifiantPSE
     */
    public BigInteger getIdentifiantPSE() {
        // A BigInteger, so the identifier has no fixed size limit; the tests expect values above
        // 100000000 and compare them with compareTo and equals.
        return identifiantPSE;
    }

    /**
     * Setter de identifiantPSE
     *
     * @param identifiantPSE : identifiantPSE
     */
    public void setIdentifiantPSE(BigInteger identifiantPSE) {
        // No check is made that the identifier is positive or set only once; a later call replaces
        // it.
        this.identifiantPSE = identifiantPSE;
    }

    /**
     * Getter de praticien
     *
     * @return praticien
     */
    public Praticien getPraticien() {
        return praticien;
    }

    /**
     * Setter de praticien
     *
     * @param praticien : praticien
     */
    public void setPraticien(Praticien praticien) {
        // The reference is stored, not a copy, so later changes to the praticien show through
        // getPraticien.
        this.praticien = praticien;
    }

    /**
     * Getter de beneficiaire
     *
     * @return beneficiaire
     */
    public Beneficiaire getBeneficiaire() {
        return beneficiaire;
    }

    /**
     * Setter de beneficiaire
     *
     * @param beneficiaire : beneficiaire
     */
    public void setBeneficiaire(Beneficiaire beneficiaire) {
        // Stored by reference, like the other nested objects.
        this.beneficiaire = beneficiaire;
    }

    /**
     * Getter de assure
     *
     * @return assure
     */
    public Assure getAssure() {
        return assure;
    }

    /**
     * Setter de assure
     *
     * @param assure : assure
     */
    public void setAssure(Assure assure) {
        this.assure = assure;
    }

    /**
     * Getter de couverture
     *
     * @return couverture
     */
    public Couverture getCouverture() {
        return couverture;
    }

    /**
     * Setter de couverture
     *
     * @param couverture : couverture
     */
    public void setCouverture(Couverture couverture) {
        // Stored by reference; null removes the coverage.
        this.couverture = couverture;
    }

    /**
     * Getter de etat
     *
     * @return etat
     */
    public String getEtat() {
        return etat;
    }

    /**
     * Setter de etat
     *
     * @param etat : etat
     */
    public void setEtat(String etat) {
        // Any string is accepted; the class does not check it against state codes such as IN, AI
        // or FI.
        this.etat = etat;
    }

    /**
     * Getter de dateCreation
     *
     * @return dateCreation
     */
    public String getDateCreation() {
        // The date fields are strings passed through unchanged, with no parsing or time zone
        // handling.
        return dateCreation;
    }

    /**
     * Setter de dateCreation
     *
     * @param dateCreation : dateCreation
     */
    public void setDateCreation(String dateCreation) {
        this.dateCreation = dateCreation;
    }

    /**
     * Getter de dateModification
     *
     * @return dateModification
     */
    public String getDateModification() {
        return dateModification;
    }

    /**
     * Setter de dateModification
     *
     * @param dateModification : dateModification
     */
    public void setDateModification(String dateModification) {
        this.dateModification = dateModification;
    }

    /**
     * Getter de dateTransmission
     *
     * @return dateTransmission
     */
    public String getDateTransmission() {
        return dateTransmission;
    }

    /**
     * Setter de dateTransmission
     *
     * @param dateTransmission : dateTransmission
     */
    public void setDateTransmission(String dateTransmission) {
        this.dateTransmission = dateTransmission;
    }

    /**
     * Getter de reponseDonnee
     *
     * @return reponseDonnee
     */
    public String getReponseDonnee() {
        // Seen in the tests as N for a newly initialised PSE and O once the final volet has been
        // transmitted.
        return reponseDonnee;
    }

    /**
     * Setter de reponseDonnee
     *
     * @param reponseDonnee : reponseDonnee
     */
    public void setReponseDonnee(String reponseDonnee) {
        this.reponseDonnee = reponseDonnee;
    }

    /**
     * Getter de canalCreation
     *
     * @return canalCreation
     */
    public String getCanalCreation() {
        // Free text, stored unchanged.
        return canalCreation;
    }

    /**
     * Setter de canalCreation
     *
     * @param canalCreation : canalCreation
     */
    public void setCanalCreation(String canalCreation) {
        this.canalCreation = canalCreation;
    }
}
