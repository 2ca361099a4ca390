/*
 * Plain mutable holder for an ALD code and its label, both free strings with no validation; both
 * are null until set.
 */
package com.raltafen.clm.pse.model;

/**
 * ALD
 */
public class ALD {

    /**
     * code
     */
    private String code;

    /**
     * libelle
     */
    private String libelle;

    /**
     * Getter de code
     *
     * @return code
     */
    public String getCode() {
        return code;
    }

    /**
     * Setter de code
     *
     * @param code : code
     */
    public void setCode(String code) {
        this.code = code;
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
}
