/*
 * Mutable holder for the practitioner: family name, first name, email and three identifier strings
 * (rpps, am, adeli). None of them is required or checked by this class. In the tests, the
 * practitioner of a newly initialised PSE is the card holder, identified by an rpps taken from
 * cnam.client.ps.
 */
package com.raltafen.clm.pse.model;

/**
 * Praticien
 */
public class Praticien {

    /**
     * nomFamille
     */
    private String nomFamille;

    /**
     * prenom
     */
    private String prenom;

    /**
     * email
     */
    private String email;

    /**
     * rpps
     */
    private String rpps;

    /**
     * am
     */
    private String am;

    /**
     * adeli
     */
    private String adeli;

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
     * Getter de email
     *
     * @return email
     */
    public String getEmail() {
        // Returned as stored; the email format is not checked.
        return email;
    }

    /**
     * Setter de email
     *
     * @param email : email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Getter de rpps
     *
     * @return rpps
     */
    public String getRpps() {
        // Kept as a string, so leading zeros survive; the tests compare it as an eleven-digit
        // text.
        return rpps;
    }

    /**
     * Setter de rpps
     *
     * @param rpps : rpps
     */
    public void setRpps(String rpps) {
        // No length or format check; setting it has no effect on am or adeli.
        this.rpps = rpps;
    }

    /**
     * Getter de am
     *
     * @return am
     */
    public String getAm() {
        return am;
    }

    /**
     * Setter de am
     *
     * @param am : am
     */
    public void setAm(String am) {
        // Stored as given, independent of the other identifiers.
        this.am = am;
    }

    /**
     * Getter de adeli
     *
     * @return adeli
     */
    public String getAdeli() {
        return adeli;
    }

    /**
     * Setter de adeli
     *
     * @param adeli : adeli
     */
    public void setAdeli(String adeli) {
        // Stored as given; null is allowed.
        this.adeli = adeli;
    }
}
