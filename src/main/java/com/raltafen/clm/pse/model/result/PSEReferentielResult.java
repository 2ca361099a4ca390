package com.raltafen.clm.pse.model.result;

/**
 * PSEReferentielResult
 */
public class PSEReferentielResult extends ErrorResult {

    /**
     * Kept as one raw string. This class does not parse or structure it.
     */
    private String referentiel;

    /**
     * Getter de referentiel
     *
     * @return referentiel
     */
    public String getReferentiel() {
        return referentiel;
    }

    /**
     * Setter de referentiel
     *
     * @param referentiel : referentiel
     */
    public void setReferentiel(String referentiel) {
        this.referentiel = referentiel;
    }
}
