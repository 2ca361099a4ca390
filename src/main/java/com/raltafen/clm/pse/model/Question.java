/*
 * Holder for one concertation question: a numeric identifier, the question label, the sending
 * date, the signataireConcertation and the reponse. In the tests, a question is asked on the
 * server side and answered through transmettre by quoting its identifier in
 * concertation.identifiantQuestion. After that, restituerDonnees shows the question label and the
 * answer label through getReponse().getLibelle().
 */
package com.raltafen.clm.pse.model;

import java.math.BigInteger;

/**
 * Question
 */
public class Question {

    /**
     * identifiant
     */
    private BigInteger identifiant;

    /**
     * libelle
     */
    private String libelle;

    /**
     * dateEnvoi
     */
    private String dateEnvoi;

    /**
     * signataireConcertation
     */
    private Signataire signataireConcertation;

    /**
     * reponse
     */
    private Reponse reponse;

    /**
     * Getter de identifiant
     *
     * @return identifiant
     */
    public BigInteger getIdentifiant() {
        // This is the value a concertation answer must quote as identifiantQuestion for the answer
        // to reach this question.
        return identifiant;
    }

    /**
     * Setter de identifiant
     *
     * @param identifiant : identifiant
     */
    public void setIdentifiant(BigInteger identifiant) {
        // A BigInteger with no range check; null is accepted.
        this.identifiant = identifiant;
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
     * Getter de dateEnvoi
     *
     * @return dateEnvoi
     */
    public String getDateEnvoi() {
        // A string returned unchanged; it is not parsed.
        return dateEnvoi;
    }

    /**
     * Setter de dateEnvoi
     *
     * @param dateEnvoi : dateEnvoi
     */
    public void setDateEnvoi(String dateEnvoi) {
        this.dateEnvoi = dateEnvoi;
    }

    /**
     * Getter de signataireConcertation
     *
     * @return signataireConcertation
     */
    public Signataire getSignataireConcertation() {
        return signataireConcertation;
    }

    /**
     * Setter de signataireConcertation
     *
     * @param signataireConcertation : signataireConcertation
     */
    public void setSignataireConcertation(Signataire signataireConcertation) {
        // Stored by reference, not copied.
        this.signataireConcertation = signataireConcertation;
    }

    /**
     * Getter de reponse
     *
     * @return reponse
     */
    public Reponse getReponse() {
        // The tests read the answer label through this object once an answer has been transmitted.
        return reponse;
    }

    /**
     * Setter de reponse
     *
     * @param reponse : reponse
     */
    public void setReponse(Reponse reponse) {
        // Stored by reference; replacing it swaps the whole answer.
        this.reponse = reponse;
    }
}
