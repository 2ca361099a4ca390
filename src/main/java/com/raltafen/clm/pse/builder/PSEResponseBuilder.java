/*
 * Declares the factory that converts the JAXB responses of the remote SOAP operations into the
 * library's result objects, and turns any result into a JSON string for the _JSON variants of the
 * client methods.
 */
package com.raltafen.clm.pse.builder;

import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;

import fr.cnamts.protocolesoinselectroniques.InitialiserResponse;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;
import fr.cnamts.protocolesoinselectroniques.TransmettreResponse;

import ir.expolps_infobenef.ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF;
import ir.expolps_listeinfobenef.ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF;

/**
 * Interface factory de creation des reponse des appels  via SOAP (JAXB)
 */
public interface PSEResponseBuilder {

	PSEBeneficiariesListResult createBeneficiariesListResult(ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF response);

	PSESearchBeneficiaryResult createSearchBeneficiaryResult(ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF response);

	PSEResult createInitPseResult(InitialiserResponse response);
	
	PSERetrievePsListOfPseResult createRetrievePsListOfPseResult(ListerPseParPsLPSResponse response);

	PSEResult createRetrieveAPseResult(RestituerDonneesResponse response);

	/**
	 * Overload of the initialisation method for the transmission response; the compiler picks
	 * between the two by argument type, and both return a plain PSEResult.
	 */
	PSEResult createInitPseResult(TransmettreResponse response);

	/**
	 * Takes any result object, so one method serves every JSON variant.
	 */
	String createJsonResult(Object result);
	
}
