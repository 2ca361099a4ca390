/*
 * Filter criteria for listing a practitioner's PSEs: a date window, a NIR, a usage name, and lists
 * of regimes and PSE states. Every field stays null until set. The setters store the lists by
 * reference, so anything the caller adds to its own list later is also seen here.
 */
package com.raltafen.clm.pse.model.request;

import java.util.List;

/**
 * PSERetrievePsListOfPseRequest
 */
public class PSERetrievePsListOfPseRequest {

    /**
     * dateDebut
     */
    private String dateDebut;

    /**
     * dateFin
     */
    private String dateFin;

    /**
     * NIR
     */
    private String NIR;

    /**
     * nomUsage
     */
    private String nomUsage;

    /**
     * regimes
     */
    private List<String> regimes;

    /**
     * etatsPSE
     */
    private List<String> etatsPSE;

    /**
     * Getter de dateDebut
     *
     * @return dateDebut
     */
    public String getDateDebut() {
        // Returned as stored; this class does not check the date window.
        return dateDebut;
    }

    /**
     * Setter de dateDebut
     *
     * @param dateDebut : dateDebut
     */
    public void setDateDebut(String dateDebut) {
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
        // Nothing here checks that dateFin is not before dateDebut.
        this.dateFin = dateFin;
    }

    /**
     * Getter de NIR
     *
     * @return NIR
     */
    public String getNIR() {
        // The getter keeps the upper-case name NIR as written.
        return NIR;
    }

    /**
     * Setter de NIR
     *
     * @param NIR : NIR
     */
    public void setNIR(String NIR) {
        this.NIR = NIR;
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
        // Stored as given, with no trimming or case change.
        this.nomUsage = nomUsage;
    }

    /**
     * Getter de regimes
     *
     * @return regimes
     */
    public List<String> getRegimes() {
        return regimes;
    }

    /**
     * Setter de regimes
     *
     * @param regimes : regimes
     */
    public void setRegimes(List<String> regimes) {
        // The list is kept by reference, not copied, so later changes to the caller's list are
        // visible here.
        this.regimes = regimes;
    }

    /**
     * Getter de etatsPSE
     *
     * @return etatsPSE
     */
    public List<String> getEtatsPSE() {
        return etatsPSE;
    }

    /**
     * Setter de etatsPSE
     *
     * @param etatsPSE : etatsPSE
     */
    public void setEtatsPSE(List<String> etatsPSE) {
        // Kept by reference like regimes; each entry is a state code string, and the tests filter
        // on IN.
        this.etatsPSE = etatsPSE;
    }
}
