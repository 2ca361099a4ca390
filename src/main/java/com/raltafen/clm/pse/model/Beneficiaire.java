/*
 * Mutable holder for one beneficiary: names, birth date, rang and individual NIR. The birth date
 * is a string, which the tests read in year-month-day form with dashes. The rang is what tells
 * apart beneficiaries who share a birth date. In the tests, two children born on the same day come
 * back with rang 1 and rang 2.
 */
package com.raltafen.clm.pse.model;

import java.math.BigInteger;

/**
 * Beneficiaire
 */
public class Beneficiaire {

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
     * dateNaissance
     */
    private String dateNaissance;

    /**
     * rang
     */
    private BigInteger rang;

    /**
     * nirIndividu
     */
    private String nirIndividu;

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
     * Getter de dateNaissance
     *
     * @return dateNaissance
     */
    public String getDateNaissance() {
        // Returned exactly as received, with no parsing, so the caller sees the same text the
        // service sent.
        return dateNaissance;
    }

    /**
     * Setter de dateNaissance
     *
     * @param dateNaissance : dateNaissance
     */
    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    /**
     * Getter de rang
     *
     * @return rang
     */
    public BigInteger getRang() {
        // A BigInteger, so there is no fixed upper bound; when it is unset, string concatenation
        // prints null.
        return rang;
    }

    /**
     * Setter de rang
     *
     * @param rang : rang
     */
    public void setRang(BigInteger rang) {
        // No range check here: zero, negative or null values are all accepted.
        this.rang = rang;
    }

    /**
     * Getter de nirIndividu
     *
     * @return nirIndividu
     */
    public String getNirIndividu() {
        return nirIndividu;
    }

    /**
     * Setter de nirIndividu
     *
     * @param nirIndividu : nirIndividu
     */
    public void setNirIndividu(String nirIndividu) {
        // Kept apart from the insured's NIR in Assure; for a patient who is their own insured the
        // tests find the same value in both.
        this.nirIndividu = nirIndividu;
    }
}
