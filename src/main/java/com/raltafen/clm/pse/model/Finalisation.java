package com.raltafen.clm.pse.model;

/**
 * Finalisation
 */
public class Finalisation {

    /**
     * infosMedicales
     */
    private String infosMedicales;

    /**
     * Getter de infosMedicales
     *
     * @return infosMedicales
     */
    public String getInfosMedicales() {
        return infosMedicales;
    }

    /**
     * Setter de infosMedicales
     *
     * @param infosMedicales : infosMedicales
     */
    public void setInfosMedicales(String infosMedicales) {
        // This is a plain string here, unlike the structured InfosMedicales object that PSEComplet
        // holds under the same name.
        this.infosMedicales = infosMedicales;
    }
}
