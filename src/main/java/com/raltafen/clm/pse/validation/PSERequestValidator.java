package com.raltafen.clm.pse.validation;

import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.request.PSERetrievePsListOfPseRequest;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;

import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;

import java.util.Map;

/**
 * Each check reports rejection only by throwing PSEException, so a normal return means the input
 * was accepted. The transmission checks are split in two: checkPseIdForPseTransmission needs only
 * the request, while checkParametersPseTransmission also takes the RestituerDonneesResponse and
 * the parameter map, and checkParametersCerfa needs only that response.
 * checkParametersRetrievePsListOfPse likewise checks both the generic map and the request object.
 */
public interface PSERequestValidator {

	/**
	 * Verify if the parameters needed for pseInit are correctly setted
	 * @param parameters the parameters to verify
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersInit(Map<String, String> parameters) throws PSEException;

	/**
	 * Verify if the parameters needed for pseDemandeBeneficiairesList are correctly setted
	 * @param parameters the parameters to verify
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersBeneficiariesList(Map<String, String> parameters) throws PSEException;

	/**
	 * Verify if the parameters needed for pseSearchBeneficiary are correctly setted
	 * @param parameters the parameters to verify
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersSearchBeneficiary(Map<String, String> parameters) throws PSEException;

	/**
	 * Verify if the parameters needed for pseInitPse are correctly setted
	 * @param parameters the parameters to verify
	 * @throws  PSEException throws if the parameters aren't conform
	 */
	void checkParametersInitPse(Map<String, String> parameters) throws PSEException;

	/**
	 * Verify if the parameters needed for pseRetrievePsListOfPse are correctly setted
	 * @param parameters the parameters to verify
	 * @param request specific parameters
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersRetrievePsListOfPse(Map<String, String> parameters, PSERetrievePsListOfPseRequest request) throws PSEException;

	/**
	 * Verify if the parameters needed for pseRetrieveAPse are correctly setted
	 * @param parameters the parameters to verify
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersRetrieveAPse(Map<String, String> parameters) throws PSEException;

	/**
	 * Verify if the parameter needed for pseTransmission are correctly setted, such as pseId
	 * @param pseRequest request containing the pseId
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkPseIdForPseTransmission(PSETransmissionRequest pseRequest) throws PSEException;

	/**
	 * Verify if the parameters needed for pseTransmission are correctly setted, like the xml declaration
	 * @param pseRequest request containing the informations needed for transmission
	 * @param pseResponse response containing the Cerfa and the xml declaration
	 * @param parameters parameters needed for transmission
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersPseTransmission(PSETransmissionRequest pseRequest, RestituerDonneesResponse pseResponse, Map<String, String> parameters) throws PSEException;


	/**
	 * Verify if the parameters needed for the transmission are correctly setted
	 * @param pseResponse response containing the Cerfa and the xml donneesMetier
	 * @throws PSEException throws if the parameters aren't conform
	 */
	void checkParametersCerfa(RestituerDonneesResponse pseResponse) throws PSEException;
}
