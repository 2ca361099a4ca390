package com.raltafen.clm.pse;

import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.impl.CNAMFactoryImpl;
import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSECerfaResult;
import com.raltafen.clm.pse.model.result.PSEReferentielResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Each operation comes in two forms: one returns a typed result object, the other the same result
 * as a JSON string.
 */
public interface PSEClient {

    /**
     * Initialise la structure contenant les parametres utilises par les methodes de la librairie.
     * @throws CNAMException
     */
    void init(Map<String,String> parameters) throws CNAMException;

    /** Retourne le contenu du referentiel PSE. */
    PSEReferentielResult getReferentiel();

    /** Cette methode permet de lister les beneficiaires. */
    PSEBeneficiariesListResult listerBeneficiaires(Map<String, String> parameters);

    /** Cette methode permet de lister les beneficiaires (resultat au format JSON). */
    String listerBeneficiaires_JSON(Map<String, String> parameters);

    /** Cette methode permet de rechercher les donnees de l etat civil d un beneficiaire. */
    PSESearchBeneficiaryResult rechercherEtatCivilBenef(Map<String, String> parameters);

    /** Cette methode permet de rechercher les donnees de l etat civil d un beneficiaire (resultat au format JSON). */
    String rechercherEtatCivilBenef_JSON(Map<String, String> parameters);

    /** Cette methode permet d initialiser une PSE. */
    PSEResult initialiserPSE(Map<String, String> parameters);

    /** Cette methode permet d initialiser une PSE (resultat au format JSON). */
    String initialiserPSE_JSON(Map<String, String> parameters);

    /**
     * Cette methode permet de lister les PSE d un praticien
     *
     *  @param  researchCriteria
     *          criteres de recherche au format JSON (PSERetrievePsListOfPseRequest)
     */
    PSERetrievePsListOfPseResult listerPSEparPS(Map<String, String> parameters, String researchCriteria);

    /**
     * Cette methode permet de lister les PSE d un praticien (resultat au format JSON)
     *
     *  @param  researchCriteria
     *          criteres de recherche au format JSON (PSERetrievePsListOfPseRequest)
     */
    String listerPSEparPS_JSON(Map<String, String> parameters, String researchCriteria);

    /** Cette methode permet de restituer le protocole de soins electronique. */
    PSEResult restituerDonnees(Map<String, String> parameters);

    /** Cette methode permet de restituer le protocole de soins electronique (resultat au format JSON). */
    String restituerDonnees_JSON(Map<String, String> parameters);

    /** Cette methode permet de transmettre un protocole de soins. */
    PSETransmissionResult transmettre(Map<String, String> parameters, String transmissionRequest);

    /** Cette methode permet de transmettre un protocole de soins (resultat au format JSON). */
    String transmettre_JSON(Map<String, String> parameters, String transmissionRequest);

    /** Cette methode permet de creer un CERFA a partir d'un objet PSE. */
    PSECerfaResult creerCerfa(Map<String, String> parameters);

    /** Cette methode permet de creer un CERFA a partir d'un objet PSE (resultat au format JSON). */
    String creerCerfa_JSON(Map<String, String> parameters);

    /**
     * Classe Factory permettant la recuperation d un objet PSEClient
     * via getInstance
     *
     */
    public static class Factory {

        /** Instance unique de PSEClient */
        private static PSEClient PSE_CLIENT = null;

        /**
         * Singleton sur l objet PSEClient, recupere depuis le contexte Spring
         */
        public static PSEClient getInstance() {
            // The first call looks the client up in the Spring context and caches it. Later calls
            // return the cached reference without consulting the context again.
            if (PSE_CLIENT == null) {
                // The application context must already be available from CNAMFactoryImpl when
                // getInstance is first called.
                ApplicationContext springContext = CNAMFactoryImpl.getApplicationContext();
                // The bean name must match the Spring definition. getBean throws if no bean has
                // this name, and the cast fails if the bean does not implement PSEClient.
                PSE_CLIENT = (PSEClient) springContext.getBean("pse-client.client");
            }
            return PSE_CLIENT;
        }
    }

}
