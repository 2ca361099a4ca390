/*
 * Mutable holder for a CIM entry: code, label and revision, all unchecked strings. The tests reach
 * it through a pathology and compare its code with a short alphanumeric text.
 */
package com.raltafen.clm.pse.model;

/**
 * CIM
 */
public class CIM {

    /**
     * code
     */
    private String code;

    /**
     * libelle
     */
    private String libelle;

    /**
     * revision
     */
    private String revision;

    /**
     * Getter de code
     *
     * @return code
     */
    public String getCode() {
        // The code is returned as stored, and the tests compare it exactly with no trimming.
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

    /**
     * Getter de revision
     *
     * @return revision
     */
    public String getRevision() {
        return revision;
    }

    /**
     * Setter de revision
     *
     * @param revision : revision
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }
}
