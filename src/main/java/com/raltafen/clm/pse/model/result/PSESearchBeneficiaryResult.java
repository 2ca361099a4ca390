package com.raltafen.clm.pse.model.result;

import com.raltafen.clm.pse.model.Beneficiaire;
import com.raltafen.clm.pse.model.Couverture;

/**
 * PSESearchBeneficiaryResult
 */
public class PSESearchBeneficiaryResult extends ErrorResult {

    /**
     * Beneficiaire
     */
    private Beneficiaire beneficiaire;

    /**
     * Couverture
     */
    private Couverture couverture;

    /**
     * Getter de beneficiaire
     *
     * @return beneficiaire
     */
    public Beneficiaire getBeneficiaire() {
        // Inherited error fields may be set alongside this value.
        return beneficiaire;
    }

    /**
     * Setter de beneficiaire
     *
     * @param beneficiaire : beneficiaire
     */
    public void setBeneficiaire(Beneficiaire beneficiaire) {
        // Beneficiaire and couverture are set independently. Nothing requires both, and either may
        // be null.
        this.beneficiaire = beneficiaire;
    }

    /**
     * Getter de couverture
     *
     * @return couverture
     */
    public Couverture getCouverture() {
        return couverture;
    }

    /**
     * Setter de couverture
     *
     * @param couverture : couverture
     */
    public void setCouverture(Couverture couverture) {
        this.couverture = couverture;
    }
}
