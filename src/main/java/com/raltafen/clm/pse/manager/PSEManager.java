/*
 * Wraps the electronic care protocol (PSE) SOAP service: initialising a PSE, listing PSEs by
 * practitioner, restoring one PSE's data, transmitting it, and building the two cerfa volets from
 * restored data. Each public method reads the current CNAM context and normalises the caller's
 * parameter map with helpers inherited from PSEAbstractManager. It merges that map into the
 * context parameters, runs initSSL on a provider created from the shared pseService, sets the
 * operation's SOAP action URN, checks the CPS TLS state, calls the service and maps the response.
 * Any Exception is turned into an ErrorResult whose properties are copied onto the returned
 * result, so callers inspect the result instead of catching. transmettre and creerCerfa both
 * restore the PSE first through getRestituerDonneesResponse and stop early when that response
 * carries a compte rendu.
 */
package com.raltafen.clm.pse.manager;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CNAMObjectFactory;
import com.raltafen.clm.cnam.core.CPSListenerAndTLSManager;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.raltafen.clm.pse.cerfa.CreateAccuseDepot;
import com.raltafen.clm.pse.cerfa.CreateCerfa;
import com.raltafen.clm.pse.factory.impl.PSEObjectFactory;
import com.raltafen.clm.pse.factory.impl.PSEServiceFactory;
import com.raltafen.clm.pse.model.request.PSERetrievePsListOfPseRequest;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.model.result.PSECerfaResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cnamts.protocolesoinselectroniques.InitialiserRequest;
import fr.cnamts.protocolesoinselectroniques.InitialiserResponse;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSRequest;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.ProtocoleSoinsElectroniquesService;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesRequest;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;
import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;
import fr.cnamts.protocolesoinselectroniques.TransmettreResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.ws.BindingProvider;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class PSEManager extends PSEAbstractManager {

	private static final Logger LOGGER = LogManager.getLogger(PSEManager.class);
	/**
	 * One service proxy is created in the constructor and reused by every operation.
	 */
	private ProtocoleSoinsElectroniquesService pseService;
	private PSEObjectFactory pseObjectFactory = new PSEObjectFactory();

	public PSEManager(CPSListenerAndTLSManager cpsListenerAndTLSManager) {
		this.cpsListenerAndTLSManager = cpsListenerAndTLSManager;

		PSEServiceFactory serviceFactory = new PSEServiceFactory();
		this.pseService = (ProtocoleSoinsElectroniquesService) serviceFactory.createService();
	}

	public PSEResult initialiserPSE(final Map<String, String> parameters) {
		LOGGER.debug("initialiserPSE");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		PSEResult result = new PSEResult();

		try {
			// CPS names are added before validation, and the BAM context only after validation has
			// passed.
			completeParametersWithCPSNames(parameters);			
			validator.checkParametersInitPse(parameters);

			final PSEServiceFactory pseServiceFactory = new PSEServiceFactory();
			final BindingProvider pseProvider = pseServiceFactory.createProvider(pseService);

			completeContexteBam(parameters,true,true,true);
			cleanEmptyParameters(parameters);
			formatParameters(parameters);
			validateApCVToken(parameters);

			// putAll overwrites context entries whose keys also appear in the call parameters, so
			// per-call values win.
			final Map<String, String> contextParameters = cnamContext.getParameters();
			contextParameters.putAll(parameters);
			// This check runs on the merged context map, so a value present only in the context
			// still satisfies it.
			validateVersionCommercialeParameter(contextParameters);

			initSSL(cpsListenerAndTLSManager, pseProvider, cnamContext);

			InitialiserRequest request = requestBuilder.createInitPseRequest(parameters);
			pseProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_INITIALISER_PSE.getUrn());
			// The second argument is true only when the card's external serial number is present
			// and non-empty. Every other operation here passes false.
			checkCPSTLS(cpsListenerAndTLSManager,StringUtils.isNotEmpty(parameters.get("carte.identificationExterne.numSerie")),cnamContext);
			InitialiserResponse response = pseService.initialiser(request, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(),
					CNAMObjectFactory.INSTANCE.createContexteBAMv2(), null);

			// The result is replaced as a whole. On an exception the empty result created above is
			// kept instead.
			result = responseBuilder.createInitPseResult(response);

		} catch (Exception e) {
			final ErrorResult errorResult = this.handleException(e);
			// copyProperties copies matching readable properties from the error onto the result,
			// so the error code and message travel on the normal return type.
			BeanUtils.copyProperties(errorResult, result);
		}

		return result;
	}

	public PSERetrievePsListOfPseResult listerPseParPs(final Map<String, String> parameters, final String researchCriteria) {
		LOGGER.debug("listerPseParPs");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		PSERetrievePsListOfPseResult result = new PSERetrievePsListOfPseResult();

		try {

			PSERetrievePsListOfPseRequest listingRequest = new PSERetrievePsListOfPseRequest();
			// Blank or null criteria leave an empty request, which is still validated. Malformed
			// JSON makes readValue throw, and the catch below reports it as an error result.
			if (StringUtils.isNotBlank(researchCriteria)) {
				listingRequest = new ObjectMapper().readValue(researchCriteria, PSERetrievePsListOfPseRequest.class);
			}

			// Validation here sees the raw parameters, before cleaning and formatting.
			validator.checkParametersRetrievePsListOfPse(parameters, listingRequest);

			final PSEServiceFactory pseServiceFactory = new PSEServiceFactory();
			final BindingProvider pseProvider = pseServiceFactory.createProvider(pseService);

			cleanEmptyParameters(parameters);
			formatParameters(parameters);
			validateApCVToken(parameters);

			final Map<String, String> contextParameters = cnamContext.getParameters();
			contextParameters.putAll(parameters);

			initSSL(cpsListenerAndTLSManager, pseProvider, cnamContext);

			ListerPseParPsLPSRequest request = requestBuilder.createRetrievePsListOfPseRequest(parameters, listingRequest);
			pseProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_LISTER_PSE_PAR_PS.getUrn());
			checkCPSTLS(cpsListenerAndTLSManager,false,cnamContext);
			ListerPseParPsLPSResponse response = pseService.listerPseParPsLPS(request, null,
					CNAMObjectFactory.INSTANCE.createContextLPSv2(), null);

			result = responseBuilder.createRetrievePsListOfPseResult(response);

		} catch (Exception e) {
			final ErrorResult errorResult = this.handleException(e);
			BeanUtils.copyProperties(errorResult, result);
		}

		return result;
	}

	public PSEResult restituerDonnees(final Map<String, String> parameters) {
		LOGGER.debug("restituerDonnees");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		PSEResult result = new PSEResult();

		try {

			final PSEServiceFactory pseServiceFactory = new PSEServiceFactory();
			final BindingProvider pseProvider = pseServiceFactory.createProvider(pseService);

			// All preparation, validation and the SOAP call happen in the shared helper. Only the
			// mapping of the response is done here.
			RestituerDonneesResponse response = getRestituerDonneesResponse(parameters, pseProvider, cnamContext);

			result = responseBuilder.createRetrieveAPseResult(response);

		} catch (Exception e) {
			final ErrorResult errorResult = this.handleException(e);
			BeanUtils.copyProperties(errorResult, result);
		}

		return result;
	}

	public PSETransmissionResult transmettre(final Map<String, String> parameters, final String sTransmissionRequest) {
		LOGGER.debug("transmettre");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		PSETransmissionResult result = new PSETransmissionResult();

		try {

			PSETransmissionRequest transmissionRequest = new PSETransmissionRequest();

			if (StringUtils.isNotBlank(sTransmissionRequest)) {
				// Round-trip through JSON to drop empty properties, then turn empty objects into null
				ObjectMapper mapper = new ObjectMapper();
				// NON_EMPTY leaves out nulls, empty strings and empty collections or maps when
				// writing, which can leave objects with no fields as {}.
				mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
				String requestWithoutEmptyProperties = mapper.writeValueAsString(mapper.readValue(sTransmissionRequest, PSETransmissionRequest.class));
				// This is a text replacement, so {"b":{"c":{}}} becomes {"b":{"c":null}}: only the
				// innermost empty object is nulled. String values are matched first and kept as they are.
				String requestWithoutEmptyObjects = Pattern.compile("(\"(?:[^\"\\\\]|\\\\.)*\")|\\{\\}").matcher(requestWithoutEmptyProperties)
						.replaceAll(match -> match.group(1) != null ? Matcher.quoteReplacement(match.group(1)) : "null");

				// The second read is what turns the nulled empty objects into null fields on the
				// typed request.
				transmissionRequest = new ObjectMapper().readValue(requestWithoutEmptyObjects, PSETransmissionRequest.class);
			}
			
			final PSEServiceFactory pseServiceFactory = new PSEServiceFactory();
			final BindingProvider pseProvider = pseServiceFactory.createProvider(pseService);			

			// The PSE identifier is checked before it is copied into the restitution parameters.
			validator.checkPseIdForPseTransmission(transmissionRequest);

			// The copy keeps pse.identifiant, and whatever the helper does to the map, off the
			// caller's map. The later validation and request building use the caller's original
			// parameters.
			final Map<String, String> restoreDataParameters = new HashMap<>(parameters);
			restoreDataParameters.put("pse.identifiant", transmissionRequest.getIdentifiantPSE());

			RestituerDonneesResponse restituerDonneesResponse = getRestituerDonneesResponse(restoreDataParameters, pseProvider, cnamContext);

			// A compte rendu in the restitution response ends the operation. Its code and label are
			// returned on the result and nothing is transmitted.
			if (restituerDonneesResponse != null
					&& restituerDonneesResponse.getResponse() != null
					&& restituerDonneesResponse.getResponse().getCompteRendu() != null) {
				BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(restituerDonneesResponse.getResponse().getCompteRendu()), result);
				return result;
			}

			// Validation combines the parsed request, the restored PSE and the caller's parameters
			// before anything is sent.
			validator.checkParametersPseTransmission(transmissionRequest, restituerDonneesResponse,parameters);

			assert restituerDonneesResponse != null;
			// The outgoing request is built from the PSE data returned by restitution, not from
			// the caller's JSON alone.
			final TransmettreRequest request = requestBuilder.createPseTransmissionRequest(
					transmissionRequest,
					restituerDonneesResponse.getResponse().getPSE(),
					parameters);

			pseProvider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_TRANSMETTRE.getUrn());
			checkCPSTLS(cpsListenerAndTLSManager,false,cnamContext);
			TransmettreResponse response = pseService.transmettre(request, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), CNAMObjectFactory.INSTANCE.createContexteBAMv2(), null);

			// The transmit response is mapped through the same builder method as initialisation
			// and then copied onto the transmission result.
			PSEResult pseResult = responseBuilder.createInitPseResult(response);
			BeanUtils.copyProperties(pseResult, result);
			// The accusé de dépôt is built from the already populated result, so it must come
			// after the copy above.
			byte[] accuseDepot = CreateAccuseDepot.createAccuseDepot(result);
			result.setAccuseDepot(accuseDepot);
		} catch (Exception e) {
			final ErrorResult errorResult = this.handleException(e);
			BeanUtils.copyProperties(errorResult, result);
		}

		return result;
	}

	public PSECerfaResult creerCerfa(final Map<String, String> parameters) {
		LOGGER.debug("creerCerfa");

		final CNAMContext cnamContext = CNAMContextHolder.currentContext();
		final PSECerfaResult pseCerfaResult = new PSECerfaResult();

		try {
			final PSEServiceFactory pseServiceFactory = new PSEServiceFactory();
			final BindingProvider pseProvider = pseServiceFactory.createProvider(pseService);

			// Unlike transmettre, the caller's map is passed directly, so the helper works on it
			// in place.
			RestituerDonneesResponse restituerDonneesResponse = getRestituerDonneesResponse(parameters, pseProvider, cnamContext);

			if (restituerDonneesResponse != null
					&& restituerDonneesResponse.getResponse() != null
					&& restituerDonneesResponse.getResponse().getCompteRendu() != null) {
				BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(restituerDonneesResponse.getResponse().getCompteRendu()), pseCerfaResult);
				return pseCerfaResult;
			}

			validator.checkParametersCerfa(restituerDonneesResponse);

			// Both volets are built from the same restored PSE. If building the second one throws,
			// the first stays set alongside the copied error properties.
			pseCerfaResult.setVoletMedecin(CreateCerfa.createVoletMedecin(restituerDonneesResponse.getResponse().getPSE()).toByteArray());
			pseCerfaResult.setVoletPatient(CreateCerfa.createVoletPatient(restituerDonneesResponse.getResponse().getPSE()).toByteArray());

		} catch (Exception e) {
			final ErrorResult errorResult = this.handleException(e);
			BeanUtils.copyProperties(errorResult, pseCerfaResult);
		}

		return pseCerfaResult;

	}

	/**
	 * Shared restitution step. It throws instead of catching, so each caller's catch block reports
	 * the failure. The PSE identifier is expected in parameters under pse.identifiant, as
	 * transmettre's copy shows.
	 */
	private RestituerDonneesResponse getRestituerDonneesResponse(final Map<String, String> parameters, final BindingProvider provider, CNAMContext cnamContext)
			throws CNAMException {
		completeParametersWithCPSNames(parameters);
		completeContexteBam(parameters,true,true,true);
		cleanEmptyParameters(parameters);
		formatParameters(parameters);
		validateApCVToken(parameters);

		final Map<String, String> contextParameters = cnamContext.getParameters();
		contextParameters.putAll(parameters);

		// Validation runs after normalisation and the context merge, so it sees cleaned and
		// formatted values.
		validator.checkParametersRetrieveAPse(parameters);
		initSSL(cpsListenerAndTLSManager, provider, cnamContext);
		RestituerDonneesRequest request = requestBuilder.createRetrieveAPseRequest(parameters);

		provider.getRequestContext().put("javax.xml.ws.soap.http.soapaction.uri", TLSActions.PSE_RESTITUER_DONNEES.getUrn());
		checkCPSTLS(cpsListenerAndTLSManager,false,cnamContext);

		return pseService.restituerDonnees(request, null, CNAMObjectFactory.INSTANCE.createContextLPSv2(), CNAMObjectFactory.INSTANCE.createContexteBAMv2(), null);
	}

}
