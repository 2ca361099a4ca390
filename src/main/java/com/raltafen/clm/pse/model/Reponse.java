package com.raltafen.clm.pse.model;

/**
 * Reponse
 */
public class Reponse {

    /**
     * libelle
     */
    private String libelle;

    /**
     * dateEnvoi
     */
    private String dateEnvoi;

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
        // Stored verbatim, without trimming.
        this.libelle = libelle;
    }

    /**
     * Getter de dateEnvoi
     *
     * @return dateEnvoi
     */
    public String getDateEnvoi() {
        return dateEnvoi;
    }

    /**
     * Setter de dateEnvoi
     *
     * @param dateEnvoi : dateEnvoi
     */
    public void setDateEnvoi(String dateEnvoi) {
        // The send date is text. No format is enforced and it may stay null.
        this.dateEnvoi = dateEnvoi;
    }
}
