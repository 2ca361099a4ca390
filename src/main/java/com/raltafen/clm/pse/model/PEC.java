/*
 * Mutable holder for a PEC: type, label, decision, start date, end date and motif. All six are
 * strings that stay null until set. The two dates are neither parsed nor checked against each
 * other.
 */
package com.raltafen.clm.pse.model;

/**
 * PEC
 */
public class PEC {

    /**
     * type
     */
    private String type;

    /**
     * libelle
     */
    private String libelle;

    /**
     * decision
     */
    private String decision;

    /**
     * dateDebut
     */
    private String dateDebut;

    /**
     * dateFin
     */
    private String dateFin;

    /**
     * motif
     */
    private String motif;

    /**
     * Getter de type
     *
     * @return type
     */
    public String getType() {
        // Returned as stored; the class does not restrict type to any set of values.
        return type;
    }

    /**
     * Setter de type
     *
     * @param type : type
     */
    public void setType(String type) {
        this.type = type;
    }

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
        // Stored as given, with no check against any list of decisions.
        this.decision = decision;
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
        // Stored as given; nothing here checks that dateDebut comes before dateFin.
        this.dateDebut = dateDebut;
    }

    /**
     * Getter de dateFin
     *
     * @return dateFin
     */
    public String getDateFin() {
        return dateFin;
    }

    /**
     * Setter de dateFin
     *
     * @param dateFin : dateFin
     */
    public void setDateFin(String dateFin) {
        // Stored as given; an end date may be null, and nothing here checks it against the start
        // date.
        this.dateFin = dateFin;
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
        // Free text, stored unchanged.
        this.motif = motif;
    }
}
