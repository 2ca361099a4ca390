/*
 * Mutable pair of a label and a lien, both unchecked strings; the lien is not validated or
 * resolved here.
 */
package com.raltafen.clm.pse.model;

/**
 * Reference
 */
public class Reference {

    /**
     * libelle
     */
    private String libelle;

    /**
     * lien
     */
    private String lien;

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
     * Getter de lien
     *
     * @return lien
     */
    public String getLien() {
        return lien;
    }

    /**
     * Setter de lien
     *
     * @param lien : lien
     */
    public void setLien(String lien) {
        this.lien = lien;
    }
}
