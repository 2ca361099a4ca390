/**
 * Stand-in for the maker's CNAM core library: the service actions, each with the SOAP action URN
 * of its operation (they match the soapAction values of the WSDLs).
 */
package com.raltafen.clm.cnam.core.impl;

/**
 * Actions des services appeles, avec l'URN de l'action SOAP correspondante.
 */
public enum TLSActions {

    /** Initialisation d'un PSE */
    PSE_INITIALISER_PSE("urn:ProtocoleSoinsElectroniques:initialiser"),
    /** Liste des PSE d'un praticien */
    PSE_LISTER_PSE_PAR_PS("urn:ProtocoleSoinsElectroniques:listerPseParPsLPS"),
    /** Restitution des donnees d'un PSE */
    PSE_RESTITUER_DONNEES("urn:ProtocoleSoinsElectroniques:restituerDonnees"),
    /** Transmission d'un PSE */
    PSE_TRANSMETTRE("urn:ProtocoleSoinsElectroniques:transmettre"),
    /** Liste des beneficiaires */
    PSE_LISTER_BENEFICIAIRES("urn:InfoBenef:listerBeneficiaires"),
    /** Recherche de l'etat civil d'un beneficiaire */
    PSE_RECH_ETAT_CIVIL_BENEFICIAIRE("urn:InfoBenef:rechercherEtatCivilBenef"),
    /** Version du referentiel */
    PSE_OBTENIR_VERSION_REFERENTIEL("urn:Thesaurus:obtenirVersionReferentiel"),
    /** Telechargement du referentiel */
    PSE_OBTENIR_REFERENTIEL("urn:Thesaurus:obtenirReferentiel");

    private final String urn;

    TLSActions(String urn) {
        this.urn = urn;
    }

    /**
     * Retourne l'URN de l'action SOAP.
     *
     * @return l'URN de l'action
     */
    public String getUrn() {
        return urn;
    }
}
