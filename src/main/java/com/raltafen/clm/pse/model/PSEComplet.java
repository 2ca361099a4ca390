package com.raltafen.clm.pse.model;

import java.util.List;

/**
 * PSEComplet
 */
public class PSEComplet extends PSE {

    /**
     * Free text stored as given. Nothing in this class ties it to the PSE state.
     */
    private String motifAnnulation;

    /**
     * This is the same type that PSETransmissionRequest carries under the name remuneration.
     */
    private DemandeRemuneration demandeRemuneration;

    /**
     * questions
     */
    private List<Question> questions;

    /**
     * informationsMaladieVolet3
     */
    private String informationsMaladieVolet3;

    /**
     * infosMedicales
     */
    private InfosMedicales infosMedicales;

    /**
     * informationSignature
     */
    private InformationSignature informationSignature;

    /**
     * Getter de motifAnnulation
     *
     * @return motifAnnulation
     */
    public String getMotifAnnulation() {
        return motifAnnulation;
    }

    /**
     * Setter de motifAnnulation
     *
     * @param motifAnnulation : motifAnnulation
     */
    public void setMotifAnnulation(String motifAnnulation) {
        this.motifAnnulation = motifAnnulation;
    }

    /**
     * Getter de demandeRemuneration
     *
     * @return demandeRemuneration
     */
    public DemandeRemuneration getDemandeRemuneration() {
        return demandeRemuneration;
    }

    /**
     * Setter de demandeRemuneration
     *
     * @param demandeRemuneration : demandeRemuneration
     */
    public void setDemandeRemuneration(DemandeRemuneration demandeRemuneration) {
        this.demandeRemuneration = demandeRemuneration;
    }

    /**
     * Getter de questions
     *
     * @return questions
     */
    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Setter de questions
     *
     * @param questions : questions
     */
    public void setQuestions(List<Question> questions) {
        // The list reference is stored directly, not copied, and may be null.
        this.questions = questions;
    }

    /**
     * Getter de informationsMaladieVolet3
     *
     * @return informationsMaladieVolet3
     */
    public String getInformationsMaladieVolet3() {
        return informationsMaladieVolet3;
    }

    /**
     * Setter de informationsMaladieVolet3
     *
     * @param informationsMaladieVolet3 : informationsMaladieVolet3
     */
    public void setInformationsMaladieVolet3(String informationsMaladieVolet3) {
        this.informationsMaladieVolet3 = informationsMaladieVolet3;
    }

    /**
     * Getter de infosMedicales
     *
     * @return infosMedicales
     */
    public InfosMedicales getInfosMedicales() {
        return infosMedicales;
    }

    /**
     * Setter de infosMedicales
     *
     * @param infosMedicales : infosMedicales
     */
    public void setInfosMedicales(InfosMedicales infosMedicales) {
        // This is a structured object here, whereas Finalisation carries a field of the same name
        // as a plain string.
        this.infosMedicales = infosMedicales;
    }

    /**
     * Getter de informationSignature
     *
     * @return informationSignature
     */
    public InformationSignature getInformationSignature() {
        return informationSignature;
    }

    /**
     * Setter de informationSignature
     *
     * @param informationSignature : informationSignature
     */
    public void setInformationSignature(InformationSignature informationSignature) {
        // Each nested part is independent and may be null. Nothing requires them to be set
        // together.
        this.informationSignature = informationSignature;
    }
}
