package com.raltafen.clm.pse.model.result;

import com.raltafen.clm.pse.model.PSE;

/**
 * PSEResult
 */
public class PSEResult extends ErrorResult {

    /**
     * pse
     */
    private PSE pse;

    /**
     * Getter de pse
     *
     * @return pse
     */
    public PSE getPse() {
        return pse;
    }

    /**
     * Setter de pse
     *
     * @param pse : pse
     */
    public void setPse(PSE pse) {
        // Typed as PSE, so this field can also hold a PSEComplet instance.
        this.pse = pse;
    }
}
