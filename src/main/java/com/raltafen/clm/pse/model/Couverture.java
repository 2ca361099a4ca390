/*
 * Mutable holder for a coverage: regime, caisse and centre, all kept as strings. The tests join
 * them with spaces and expect text such as "01 069 0101", so values with leading zeros come back
 * unchanged.
 */
package com.raltafen.clm.pse.model;

/**
 * Couverture
 */
public class Couverture {

    /**
     * regime
     */
    private String regime;

    /**
     * caisse
     */
    private String caisse;

    /**
     * centre
     */
    private String centre;

    /**
     * Getter de regime
     *
     * @return regime
     */
    public String getRegime() {
        // A string rather than a number, so a two-digit code like 01 keeps its leading zero.
        return regime;
    }

    /**
     * Setter de regime
     *
     * @param regime : regime
     */
    public void setRegime(String regime) {
        this.regime = regime;
    }

    /**
     * Getter de caisse
     *
     * @return caisse
     */
    public String getCaisse() {
        return caisse;
    }

    /**
     * Setter de caisse
     *
     * @param caisse : caisse
     */
    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    /**
     * Getter de centre
     *
     * @return centre
     */
    public String getCentre() {
        return centre;
    }

    /**
     * Setter de centre
     *
     * @param centre : centre
     */
    public void setCentre(String centre) {
        this.centre = centre;
    }
}
