/*
 * Runs two beneficiary lookups on the InfoBenef web service: listing a contract's beneficiaries
 * and searching one beneficiary's civil status. Both follow the same order: clean and format the
 * caller's map, check the AP or CV token and the operation's parameters, and create a provider.
 * They then derive BAM keys, merge the map into the current context, set up TLS, build the
 * request, set the SOAP action and run the CPS/TLS check before calling and mapping the response.
 * Neither throws: any exception becomes error fields on the returned result.
 */
package com.raltafen.clm.pse.manager;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMObjectFactory;
import com.raltafen.clm.cnam.core.CPSListenerAndTLSManager;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.raltafen.clm.pse.PSEUtils;
import com.raltafen.clm.pse.factory.impl.BeneficiaryServiceFactory;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;

import fr.cnamts.h8.InfoBenefEXPOLPSWS;

import ir.expolps_infobenef.ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF;
import ir.expolps_listeinfobenef.ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF;
import ir.expolps_reqinfobenef.ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF;
import ir.expolps_reqinfobenefnirod.ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD;

import java.util.Date;
import java.util.Map;

import javax.xml.ws.BindingProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;

/**
 * Manager pour les services concernants les beneficiaires
 */
@SuppressWarnings("javadoc")
public class PSEBeneficiaryManager extends PSEAbstractManager {

    private static final Logger LOGGER = LogManager.getLogger(PSEBeneficiaryManager.class);

    /**
     * Created once per manager and shared by both operations; each call derives a fresh provider
     * from it.
     */
    private InfoBenefEXPOLPSWS benefService;

    /**
     * Constructeur
     */
    public PSEBeneficiaryManager(CPSListenerAndTLSManager cpsListenerAndTLSManager) {
        // Sets the inherited manager field that initSSL and checkCPSTLS receive.
        this.cpsListenerAndTLSManager = cpsListenerAndTLSManager;
        BeneficiaryServiceFactory serviceFactory = new BeneficiaryServiceFactory();
        benefService = (InfoBenefEXPOLPSWS) serviceFactory.createService();
    }

    public PSEBeneficiariesListResult listerBeneficiaires(Map<String, String> parameters) {
        LOGGER.debug("listerBeneficiaires");
        CNAMContext cnamContext = CNAMContextHolder.currentContext();
        // Created before the try so the error path has a target; a successful call replaces it
        // with the mapped response.
        PSEBeneficiariesListResult result = new PSEBeneficiariesListResult();
        try {
            cleanEmptyParameters(parameters);
            formatParameters(parameters);
            // Verification presence du jeton Ap ou CV
            validateApCVToken(parameters);
            validator.checkParametersBeneficiariesList(parameters);

            BeneficiaryServiceFactory beneficiaryServiceFactory = new BeneficiaryServiceFactory();
            BindingProvider beneficiaryProvider = beneficiaryServiceFactory.createProvider(benefService);

            // Only the insured's keys are derived here; no beneficiary birth date or NIR keys are
            // added for listing.
            completeContexteBam(parameters, true, false, false);
            final Map<String, String> contextParameters = cnamContext.getParameters();
            // Merging overwrites same-named context entries, so caller values such as timeouts or
            // truststore settings are what initSSL then reads.
            contextParameters.putAll(parameters);
            validateVersionCommercialeParameter(contextParameters);
            initSSL(cpsListenerAndTLSManager, beneficiaryProvider, cnamContext);

            ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD request = requestBuilder.createBeneficiariesListRequest(parameters);
            // The SOAP action URN is set per operation on the provider's request context before
            // the call.
            beneficiaryProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_LISTER_BENEFICIAIRES.getUrn());
            // checkVitale is false for this lookup.
            checkCPSTLS(cpsListenerAndTLSManager, false, cnamContext);

            // The LPS and BAM contexts are built by the shared object factory, after the
            // parameters were merged into the current context.
            ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF response = benefService.listerBeneficiaires(null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), null,
                    CNAMObjectFactory.INSTANCE.createContexteBAMv2(), request);

            result = responseBuilder.createBeneficiariesListResult(response);
        } catch (Exception e) {
            ErrorResult errorResult = handleException(e);
            // Spring copies the same-named error properties onto the empty result, leaving its
            // other fields at their defaults.
            BeanUtils.copyProperties(errorResult, result);
        }
        return result;
    }

    public PSESearchBeneficiaryResult rechercherEtatCivilBenef(Map<String, String> parameters) {
        LOGGER.debug("rechercherEtatCivilBenef");
        CNAMContext cnamContext = CNAMContextHolder.currentContext();
        PSESearchBeneficiaryResult result = new PSESearchBeneficiaryResult();
        try {
            cleanEmptyParameters(parameters);
            formatParameters(parameters);
            // Verification presence du jeton Ap ou CV
            validateApCVToken(parameters);
            validator.checkParametersSearchBeneficiary(parameters);

            BeneficiaryServiceFactory beneficiaryServiceFactory = new BeneficiaryServiceFactory();
            BindingProvider beneficiaryProvider = beneficiaryServiceFactory.createProvider(benefService);

            // Today's date, in PSEUtils.US_FORMAT, is added before the merge so it also reaches
            // the context; only this search sets it.
            parameters.put("pse.date.evaluation", PSEUtils.parseDateToString(new Date(), PSEUtils.US_FORMAT));
            // The insured keys and the beneficiary birth date and rank keys are derived; NIR is
            // not.
            completeContexteBam(parameters, true, true, false);
            final Map<String, String> contextParameters = cnamContext.getParameters();
            contextParameters.putAll(parameters);
            validateVersionCommercialeParameter(contextParameters);
            initSSL(cpsListenerAndTLSManager, beneficiaryProvider, cnamContext);

            ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF request = requestBuilder.createSearchBeneficiaryRequest(parameters);

            // Same pattern, with the civil-status search action.
            beneficiaryProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_RECH_ETAT_CIVIL_BENEFICIAIRE.getUrn());
            checkCPSTLS(cpsListenerAndTLSManager, false, cnamContext);

            ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF response = benefService.rechercherEtatCivilBenef(null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), null,
                    CNAMObjectFactory.INSTANCE.createContexteBAMv2(), request);

            result = responseBuilder.createSearchBeneficiaryResult(response);
        } catch (Exception e) {
            ErrorResult errorResult = handleException(e);
            BeanUtils.copyProperties(errorResult, result);
        }
        return result;
    }

}
