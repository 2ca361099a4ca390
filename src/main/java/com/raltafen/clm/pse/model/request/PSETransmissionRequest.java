package com.raltafen.clm.pse.model.request;

import com.raltafen.clm.pse.model.Concertation;
import com.raltafen.clm.pse.model.DemandeRemuneration;
import com.raltafen.clm.pse.model.Finalisation;
import com.raltafen.clm.pse.model.PathologieTransmission;

import java.util.List;

/**
 * PSETransmissionRequest
 */
public class PSETransmissionRequest {

    /**
     * identifiantPSE
     */
    private String identifiantPSE;

    /**
     * concertation
     */
    private Concertation concertation;

    /**
     * remuneration
     */
    private DemandeRemuneration remuneration;

    /**
     * finalisation
     */
    private Finalisation finalisation;

    /**
     * pathologies
     */
    private List<PathologieTransmission> pathologies;

    /**
     * consentementPatient
     */
    private String consentementPatient;

    /**
     * Getter de identifiantPSE
     *
     * @return identifiantPSE
     */
    public String getIdentifiantPSE() {
        return identifiantPSE;
    }

    /**
     * Setter de identifiantPSE
     *
     * @param identifiantPSE : identifiantPSE
     */
    public void setIdentifiantPSE(String identifiantPSE) {
        // Plain text with no check. The class never validates that it is set before use.
        this.identifiantPSE = identifiantPSE;
    }

    /**
     * Getter de concertation
     *
     * @return concertation
     */
    public Concertation getConcertation() {
        return concertation;
    }

    /**
     * Setter de concertation
     *
     * @param concertation : concertation
     */
    public void setConcertation(Concertation concertation) {
        this.concertation = concertation;
    }

    /**
     * Getter de remuneration
     *
     * @return remuneration
     */
    public DemandeRemuneration getRemuneration() {
        return remuneration;
    }

    /**
     * Setter de remuneration
     *
     * @param remuneration : remuneration
     */
    public void setRemuneration(DemandeRemuneration remuneration) {
        // This is the same DemandeRemuneration type that PSEComplet exposes as
        // demandeRemuneration.
        this.remuneration = remuneration;
    }

    /**
     * Getter de finalisation
     *
     * @return finalisation
     */
    public Finalisation getFinalisation() {
        return finalisation;
    }

    /**
     * Setter de finalisation
     *
     * @param finalisation : finalisation
     */
    public void setFinalisation(Finalisation finalisation) {
        // Finalisation carries medical information as a single string, not as the structured
        // InfosMedicales object.
        this.finalisation = finalisation;
    }

    /**
     * Getter de pathologies
     *
     * @return pathologies
     */
    public List<PathologieTransmission> getPathologies() {
        return pathologies;
    }

    /**
     * Setter de pathologies
     *
     * @param pathologies : pathologies
     */
    public void setPathologies(List<PathologieTransmission> pathologies) {
        // Elements are PathologieTransmission, so each carries two type fields on top of the
        // Pathologie data. The list is stored, not copied.
        this.pathologies = pathologies;
    }

    /**
     * Getter de consentementPatient
     *
     * @return consentementPatient
     */
    public String getConsentementPatient() {
        return consentementPatient;
    }

    /**
     * Setter de consentementPatient
     *
     * @param consentementPatient : consentementPatient
     */
    public void setConsentementPatient(String consentementPatient) {
        // Held as text rather than a boolean, so any value is accepted unchanged.
        this.consentementPatient = consentementPatient;
    }
}
