/*
 * Exposes the PSE operations to callers. init normalizes and validates the parameter map, loads it
 * into the current CNAM context and prepares the inherited CPS/TLS manager. It must run before
 * getReferentiel, whose manager is only created there. Every other operation builds a fresh
 * beneficiary or PSE manager around that same CPS/TLS manager and delegates to it. Each _JSON
 * method calls its typed twin and serializes the result with this class's response builder.
 */
package com.raltafen.clm.pse.impl;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.pse.PSEClient;
import com.raltafen.clm.pse.builder.PSEResponseBuilder;
import com.raltafen.clm.pse.builder.impl.PSEResponseBuilderImpl;
import com.raltafen.clm.pse.manager.PSEAbstractManager;
import com.raltafen.clm.pse.manager.PSEBeneficiaryManager;
import com.raltafen.clm.pse.manager.PSEManager;
import com.raltafen.clm.pse.manager.PSEReferentielManager;
import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSECerfaResult;
import com.raltafen.clm.pse.model.result.PSEReferentielResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;
import com.raltafen.clm.pse.validation.PSERequestValidator;
import com.raltafen.clm.pse.validation.impl.PSERequestValidatorImpl;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implémentation de l'API du PSE
 */
@SuppressWarnings("javadoc")
public class PSEClientImpl extends PSEAbstractManager implements PSEClient {

    private static final Logger LOGGER = LogManager.getLogger(PSEClientImpl.class);

    /**
     * Held apart from the inherited validator; in this class only init uses it, for the
     * init-specific parameter check.
     */
    private PSERequestValidator requestValidator;
    /**
     * Null until the first init; later init calls keep the instance built then.
     */
    private PSEReferentielManager referentielManager;
    /**
     * Hides the inherited responseBuilder field; the _JSON methods serialize through this
     * instance.
     */
    private PSEResponseBuilder responseBuilder;

    public PSEClientImpl() {
        requestValidator = new PSERequestValidatorImpl();
        responseBuilder = new PSEResponseBuilderImpl();
    }

    @Override
    public void init(Map<String, String> parameters) throws CNAMException {
        // Logged before the map is changed, so the entry shows the caller's original keys, passed
        // through the inherited anonymizing helper.
        LOGGER.info("init parameters : " + anonymizeLogsForParameters(parameters));

        CNAMContext cnamContext = CNAMContextHolder.currentContext();

        // Order matters: the uppercase LPS keys are copied in first so the cleaning step and both
        // validations below see them; a missing lowercase key yields a null entry under the new
        // key.
        completeContexteLps(parameters);
        cleanEmptyParameters(parameters);
        validateVersionCommercialeParameter(parameters);
        requestValidator.checkParametersInit(parameters);

        // The context is filled only after all checks pass, so a rejected init throws before the
        // context is cleared.
        cnamContext.clear();
        cnamContext.getParameters().putAll(parameters);
        // The CPS/TLS manager receives the freshly filled context, first through init and then
        // through initPSParams.
        cpsListenerAndTLSManager.init(parameters, cnamContext);
        cpsListenerAndTLSManager.initPSParams(cnamContext);

        if (referentielManager == null) {
            referentielManager = new PSEReferentielManager(cpsListenerAndTLSManager);
        }
    }

    @Override
    public PSEReferentielResult getReferentiel() {
        // Throws NullPointerException if init has not run, since the manager is created there.
        return referentielManager.getReferentiel();
    }

    @Override
    public PSEBeneficiariesListResult listerBeneficiaires(Map<String, String> parameters) {
        // A new manager per call, which also creates a new beneficiary service object, so no
        // manager instance is reused between calls.
        PSEBeneficiaryManager pseBeneficiaryManager = new PSEBeneficiaryManager(cpsListenerAndTLSManager);
        return pseBeneficiaryManager.listerBeneficiaires(parameters);
    }

    @Override
    public String listerBeneficiaires_JSON(Map<String, String> parameters) {
        // Errors caught by the manager come back as fields of the result, so they are serialized
        // like data rather than thrown.
        PSEBeneficiariesListResult result = listerBeneficiaires(parameters);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSESearchBeneficiaryResult rechercherEtatCivilBenef(Map<String, String> parameters) {
        PSEBeneficiaryManager pseBeneficiaryManager = new PSEBeneficiaryManager(cpsListenerAndTLSManager);
        return pseBeneficiaryManager.rechercherEtatCivilBenef(parameters);
    }

    @Override
    public String rechercherEtatCivilBenef_JSON(Map<String, String> parameters) {
        PSESearchBeneficiaryResult result = rechercherEtatCivilBenef(parameters);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSEResult initialiserPSE(Map<String, String> parameters) {
        // Each PSE operation below likewise builds its own PSEManager around the shared CPS/TLS
        // manager.
        PSEManager pseManager = new PSEManager(cpsListenerAndTLSManager);
        return pseManager.initialiserPSE(parameters);
    }

    @Override
    public String initialiserPSE_JSON(Map<String, String> parameters) {
        PSEResult result = initialiserPSE(parameters);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSERetrievePsListOfPseResult listerPSEparPS(Map<String, String> parameters, String researchCriteria) {
        PSEManager pseManager = new PSEManager(cpsListenerAndTLSManager);
        return pseManager.listerPseParPs(parameters, researchCriteria);
    }

    @Override
    public String listerPSEparPS_JSON(Map<String, String> parameters, String researchCriteria) {
        PSERetrievePsListOfPseResult result = listerPSEparPS(parameters, researchCriteria);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSEResult restituerDonnees(Map<String, String> parameters) {
        PSEManager pseManager = new PSEManager(cpsListenerAndTLSManager);
        return pseManager.restituerDonnees(parameters);
    }

    @Override
    public String restituerDonnees_JSON(Map<String, String> parameters) {
        PSEResult result = restituerDonnees(parameters);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSETransmissionResult transmettre(Map<String, String> parameters, String transmissionRequest) {
        PSEManager pseManager = new PSEManager(cpsListenerAndTLSManager);
        return pseManager.transmettre(parameters, transmissionRequest);
    }

    @Override
    public String transmettre_JSON(Map<String, String> parameters, String transmissionRequest) {
        PSETransmissionResult result = transmettre(parameters, transmissionRequest);
        return responseBuilder.createJsonResult(result);
    }

    @Override
    public PSECerfaResult creerCerfa(Map<String, String> parameters) {
        PSEManager pseManager = new PSEManager(cpsListenerAndTLSManager);
        return pseManager.creerCerfa(parameters);
    }

    @Override
    public String creerCerfa_JSON(Map<String, String> parameters) {
        PSECerfaResult result = creerCerfa(parameters);
        return responseBuilder.createJsonResult(result);
    }

}
