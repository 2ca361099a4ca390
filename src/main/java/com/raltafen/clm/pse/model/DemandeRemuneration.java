package com.raltafen.clm.pse.model;

/**
 * DemandeRemuneration
 */
public class DemandeRemuneration {

    /**
     * IBAN
     */
    private String iban;

    /**
     * Déjà indiqué dans le Volet 4 (Déclaration d’arrêt de travail) ?
     */
    private String volet4;

    /**
     * Information
     */
    private String information;

    /**
     * Getter de iban
     *
     * @return iban
     */
    public String getIban() {
        return iban;
    }

    /**
     * Setter de iban
     *
     * @param iban : iban
     */
    public void setIban(String iban) {
        // Stored as given. The IBAN format and check digits are not validated in this class.
        this.iban = iban;
    }

    /**
     * Getter de volet4
     *
     * @return volet4
     */
    public String getVolet4() {
        return volet4;
    }

    /**
     * Setter de volet4
     *
     * @param volet4 : volet4
     */
    public void setVolet4(String volet4) {
        // Held as text rather than a boolean, so any value passes through unchanged.
        this.volet4 = volet4;
    }

    /**
     * Getter de information
     *
     * @return information
     */
    public String getInformation() {
        return information;
    }

    /**
     * Setter de information
     *
     * @param information : information
     */
    public void setInformation(String information) {
        this.information = information;
    }
}
