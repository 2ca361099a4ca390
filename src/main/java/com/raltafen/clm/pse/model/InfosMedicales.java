package com.raltafen.clm.pse.model;

import java.util.List;

/**
 * InfosMedicales
 */
public class InfosMedicales {

    /**
     * version
     */
    private String version;

    /**
     * pathologies
     */
    private List<Pathologie> pathologies;

    /**
     * observationsSM
     */
    private String observationsSM;

    /**
     * Getter de version
     *
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setter de version
     *
     * @param version : version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Getter de pathologies
     *
     * @return pathologies
     */
    public List<Pathologie> getPathologies() {
        // Returns the stored list itself, so a caller that edits it changes this object's state.
        return pathologies;
    }

    /**
     * Setter de pathologies
     *
     * @param pathologies : pathologies
     */
    public void setPathologies(List<Pathologie> pathologies) {
        // The list reference is kept, not copied, so later changes by the caller show through. It
        // may also be null.
        this.pathologies = pathologies;
    }

    /**
     * Getter de observationsSM
     *
     * @return observationsSM
     */
    public String getObservationsSM() {
        return observationsSM;
    }

    /**
     * Setter de observationsSM
     *
     * @param observationsSM : observationsSM
     */
    public void setObservationsSM(String observationsSM) {
        this.observationsSM = observationsSM;
    }
}
