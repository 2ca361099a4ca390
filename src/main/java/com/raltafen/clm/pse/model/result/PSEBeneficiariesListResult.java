/*
 * Result of listing an insured's beneficiaries: the inherited error code and message, plus the
 * list in the order the service returned it. On success the tests see a null error code and
 * compare the list position by position.
 */
package com.raltafen.clm.pse.model.result;

import com.raltafen.clm.pse.model.Beneficiaire;

import java.util.List;

/**
 * PSEBeneficiariesListResult
 */
public class PSEBeneficiariesListResult extends ErrorResult {

    /**
     * beneficiaires
     */
    private List<Beneficiaire> beneficiaires;

    /**
     * Getter de beneficiaires
     *
     * @return beneficiaires
     */
    public List<Beneficiaire> getBeneficiaires() {
        return beneficiaires;
    }

    /**
     * Setter de beneficiaires
     *
     * @param beneficiaires : beneficiaires
     */
    public void setBeneficiaires(List<Beneficiaire> beneficiaires) {
        // The list is stored by reference, not copied.
        this.beneficiaires = beneficiaires;
    }
}
