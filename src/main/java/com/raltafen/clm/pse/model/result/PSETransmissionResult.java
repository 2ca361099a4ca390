package com.raltafen.clm.pse.model.result;

/**
 * PSETransmissionResult
 */
public class PSETransmissionResult extends PSEResult {

    /**
     * AccuseDepot
     */
    private byte[] accuseDepot;

    /**
     * Getter de accuseDepot
     *
     * @return accuseDepot
     */
    public byte[] getAccuseDepot() {
        return accuseDepot;
    }

    /**
     * Setter de accuseDepot
     *
     * @param accuseDepot : accuseDepot
     */
    public void setAccuseDepot(byte[] accuseDepot) {
        // Inherits pse and the error fields from PSEResult. The array is stored without copying.
        this.accuseDepot = accuseDepot;
    }
}
