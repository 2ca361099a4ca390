package com.raltafen.clm.pse.model;

/**
 * Pathologie
 */
public class Pathologie {

    /**
     * libelle
     */
    private String libelle;

    /**
     * identifiant
     */
    private String identifiant;

    /**
     * dateDebut
     */
    private String dateDebut;

    /**
     * conformiteHAS
     */
    private String conformiteHAS;

    /**
     * libelleCritere
     */
    private String libelleCritere;

    /**
     * cim
     */
    private CIM cim;

    /**
     * ald
     */
    private ALD ald;

    /**
     * listeHAS
     */
    private Reference listeHAS;

    /**
     * guideHAS
     */
    private Reference guideHAS;

    /**
     * priseEnCharge
     */
    private PEC priseEnCharge;

    /**
     * Getter de libelle
     *
     * @return libelle
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * Setter de libelle
     *
     * @param libelle : libelle
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * Getter de identifiant
     *
     * @return identifiant
     */
    public String getIdentifiant() {
        return identifiant;
    }

    /**
     * Setter de identifiant
     *
     * @param identifiant : identifiant
     */
    public void setIdentifiant(String identifiant) {
        // Stored as given. Nothing here enforces uniqueness across a list of pathologies.
        this.identifiant = identifiant;
    }

    /**
     * Getter de dateDebut
     *
     * @return dateDebut
     */
    public String getDateDebut() {
        return dateDebut;
    }

    /**
     * Setter de dateDebut
     *
     * @param dateDebut : dateDebut
     */
    public void setDateDebut(String dateDebut) {
        // The start date is kept as a string, with no format check or parsing.
        this.dateDebut = dateDebut;
    }

    /**
     * Getter de conformiteHAS
     *
     * @return conformiteHAS
     */
    public String getConformiteHAS() {
        return conformiteHAS;
    }

    /**
     * Setter de conformiteHAS
     *
     * @param conformiteHAS : conformiteHAS
     */
    public void setConformiteHAS(String conformiteHAS) {
        // Held as text, so any value is accepted. Nothing restricts it to a fixed set.
        this.conformiteHAS = conformiteHAS;
    }

    /**
     * Getter de libelleCritere
     *
     * @return libelleCritere
     */
    public String getLibelleCritere() {
        return libelleCritere;
    }

    /**
     * Setter de libelleCritere
     *
     * @param libelleCritere : libelleCritere
     */
    public void setLibelleCritere(String libelleCritere) {
        this.libelleCritere = libelleCritere;
    }

    /**
     * Getter de cim
     *
     * @return cim
     */
    public CIM getCim() {
        // Returns the stored reference itself, so edits made by the caller change this pathologie.
        return cim;
    }

    /**
     * Setter de cim
     *
     * @param cim : cim
     */
    public void setCim(CIM cim) {
        this.cim = cim;
    }

    /**
     * Getter de ald
     *
     * @return ald
     */
    public ALD getAld() {
        return ald;
    }

    /**
     * Setter de ald
     *
     * @param ald : ald
     */
    public void setAld(ALD ald) {
        this.ald = ald;
    }

    /**
     * Getter de listeHAS
     *
     * @return listeHAS
     */
    public Reference getListeHAS() {
        return listeHAS;
    }

    /**
     * Setter de listeHAS
     *
     * @param listeHAS : listeHAS
     */
    public void setListeHAS(Reference listeHAS) {
        // listeHAS and guideHAS share the Reference type, so swapping their setters still compiles
        // without complaint.
        this.listeHAS = listeHAS;
    }

    /**
     * Getter de guideHAS
     *
     * @return guideHAS
     */
    public Reference getGuideHAS() {
        return guideHAS;
    }

    /**
     * Setter de guideHAS
     *
     * @param guideHAS : guideHAS
     */
    public void setGuideHAS(Reference guideHAS) {
        this.guideHAS = guideHAS;
    }

    /**
     * Getter de priseEnCharge
     *
     * @return priseEnCharge
     */
    public PEC getPriseEnCharge() {
        return priseEnCharge;
    }

    /**
     * Setter de priseEnCharge
     *
     * @param priseEnCharge : priseEnCharge
     */
    public void setPriseEnCharge(PEC priseEnCharge) {
        // Nested objects are stored by reference, not copied, and any of them may be null.
        this.priseEnCharge = priseEnCharge;
    }
}
