package com.raltafen.clm.pse.model.result;

import com.raltafen.clm.pse.model.PSE;

import java.util.List;

/**
 * PSERetrievePsListOfPseResult
 */
public class PSERetrievePsListOfPseResult extends ErrorResult {

    /**
     * listePSE
     */
    private List<PSE> listePSE;

    /**
     * Getter de listePSE
     *
     * @return listePSE
     */
    public List<PSE> getListePSE() {
        return listePSE;
    }

    /**
     * Setter de listePSE
     *
     * @param listePSE : listePSE
     */
    public void setListePSE(List<PSE> listePSE) {
        // The list is stored as given, not copied. It may be null, and its elements may be
        // PSEComplet.
        this.listePSE = listePSE;
    }
}
