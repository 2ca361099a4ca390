/*
 * Mutable holder for the insured person: family name, usage name, first name and NIR. All are
 * unchecked strings that stay null until set. Keeping the NIR as a string keeps any leading zeros
 * and avoids numeric overflow on thirteen digits.
 */
package com.raltafen.clm.pse.model;

/**
 * Assure
 */
public class Assure {

    /**
     * nomFamille
     */
    private String nomFamille;

    /**
     * nomUsage
     */
    private String nomUsage;

    /**
     * prenom
     */
    private String prenom;

    /**
     * nir
     */
    private String nir;

    /**
     * Getter de nomFamille
     *
     * @return nomFamille
     */
    public String getNomFamille() {
        return nomFamille;
    }

    /**
     * Setter de nomFamille
     *
     * @param nomFamille : nomFamille
     */
    public void setNomFamille(String nomFamille) {
        this.nomFamille = nomFamille;
    }

    /**
     * Getter de nomUsage
     *
     * @return nomUsage
     */
    public String getNomUsage() {
        return nomUsage;
    }

    /**
     * Setter de nomUsage
     *
     * @param nomUsage : nomUsage
     */
    public void setNomUsage(String nomUsage) {
        this.nomUsage = nomUsage;
    }

    /**
     * Getter de prenom
     *
     * @return prenom
     */
    public String getPrenom() {
        return prenom;
    }

    /**
     * Setter de prenom
     *
     * @param prenom : prenom
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * Getter de nir
     *
     * @return nir
     */
    public String getNir() {
        // The tests compare this value with a thirteen-character string, so it is returned exactly
        // as stored, with no formatting.
        return nir;
    }

    /**
     * Setter de nir
     *
     * @param nir : nir
     */
    public void setNir(String nir) {
        // Stored as given, with no length or key check; a null clears the field.
        this.nir = nir;
    }
}
