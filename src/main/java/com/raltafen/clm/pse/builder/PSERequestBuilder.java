/*
 * Declares the factory that turns a caller's parameter map, and for some operations a typed
 * request model, into the JAXB request objects sent to the remote SOAP operations. The beneficiary
 * search, PSE listing and transmission builders declare ParseException and
 * DatatypeConfigurationException, the checked exceptions of parsing date strings and of creating
 * XML calendar values, so callers of those three must handle both.
 */
package com.raltafen.clm.pse.builder;

import com.raltafen.clm.pse.model.request.PSERetrievePsListOfPseRequest;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;

import fr.cnamts.protocolesoinselectroniques.InitialiserRequest;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSRequest;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesRequest;
import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;

import ir.expolps_reqinfobenef.ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF;
import ir.expolps_reqinfobenefnirod.ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD;

import java.text.ParseException;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;

import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;

/**
 * Interface factory pour la creation des requetes a envoyer aux services
 * distants via SOAP (JAXB)
 *
 */
@SuppressWarnings("unused")
public interface PSERequestBuilder {

	/**
	 * Takes only the parameter map and declares no checked exception.
	 */
	ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD createBeneficiariesListRequest(Map<String,String> parameters);

	ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF createSearchBeneficiaryRequest(Map<String,String> parameters) throws ParseException, DatatypeConfigurationException;

	InitialiserRequest createInitPseRequest(Map<String,String> parameters);

    /**
     * The listing request is the typed form of the JSON search criteria that
     * PSEClient.listerPSEparPS receives.
     */
    ListerPseParPsLPSRequest createRetrievePsListOfPseRequest(Map<String,String> parameters, PSERetrievePsListOfPseRequest listingRequest) throws ParseException, DatatypeConfigurationException;

	/**
	 * Builds the request for a single PSE from the parameter map alone.
	 */
	RestituerDonneesRequest createRetrieveAPseRequest(Map<String, String> parameters);

	/**
	 * Needs both the caller's transmission request and the PSE read from the service, plus the
	 * parameters.
	 */
	TransmettreRequest createPseTransmissionRequest(PSETransmissionRequest transmissionRequest, ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse, Map<String, String> parameters) throws ParseException, DatatypeConfigurationException;
	
}
