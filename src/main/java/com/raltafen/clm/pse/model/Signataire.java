package com.raltafen.clm.pse.model;

/**
 * Signataire
 */
public class Signataire {

    /**
     * nomFamille
     */
    private String nomFamille;

    /**
     * prenom
     */
    private String prenom;

    /**
     * numAgent
     */
    private String numAgent;

    /**
     * codeELSM
     */
    private String codeELSM;

    /**
     * typeAgent
     */
    private String typeAgent;

    /**
     * regime
     */
    private String regime;

    /**
     * centre
     */
    private String centre;

    /**
     * Getter de nomFamille
     *
     * @return nomFamille
     */
    public String getNomFamille() {
        return nomFamille;
    }

    /**
     * Setter de nomFamille
     *
     * @param nomFamille : nomFamille
     */
    public void setNomFamille(String nomFamille) {
        // Every field is free text stored as given. None is trimmed, validated or defaulted.
        this.nomFamille = nomFamille;
    }

    /**
     * Getter de prenom
     *
     * @return prenom
     */
    public String getPrenom() {
        return prenom;
    }

    /**
     * Setter de prenom
     *
     * @param prenom : prenom
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * Getter de numAgent
     *
     * @return numAgent
     */
    public String getNumAgent() {
        return numAgent;
    }

    /**
     * Setter de numAgent
     *
     * @param numAgent : numAgent
     */
    public void setNumAgent(String numAgent) {
        // Kept as a string, so its exact characters are preserved rather than converted to a
        // number.
        this.numAgent = numAgent;
    }

    /**
     * Getter de codeELSM
     *
     * @return codeELSM
     */
    public String getCodeELSM() {
        return codeELSM;
    }

    /**
     * Setter de codeELSM
     *
     * @param codeELSM : codeELSM
     */
    public void setCodeELSM(String codeELSM) {
        // Nothing here links codeELSM to regime or centre; each setter works on its own.
        this.codeELSM = codeELSM;
    }

    /**
     * Getter de typeAgent
     *
     * @return typeAgent
     */
    public String getTypeAgent() {
        return typeAgent;
    }

    /**
     * Setter de typeAgent
     *
     * @param typeAgent : typeAgent
     */
    public void setTypeAgent(String typeAgent) {
        // Any text is accepted. No list of agent types is enforced in this class.
        this.typeAgent = typeAgent;
    }

    /**
     * Getter de regime
     *
     * @return regime
     */
    public String getRegime() {
        return regime;
    }

    /**
     * Setter de regime
     *
     * @param regime : regime
     */
    public void setRegime(String regime) {
        this.regime = regime;
    }

    /**
     * Getter de centre
     *
     * @return centre
     */
    public String getCentre() {
        return centre;
    }

    /**
     * Setter de centre
     *
     * @param centre : centre
     */
    public void setCentre(String centre) {
        this.centre = centre;
    }
}
