/*
 * Maps each SOAP response type onto a result object, one method per operation, all through one
 * PSEObjectFactory created in the constructor. Each builder chooses between a data branch and an
 * error branch: the service's report (MESSAGE or compteRendu) becomes an ErrorResult whose
 * properties Spring BeanUtils copies by name onto the result, so error code and message land there
 * only where names match. The JSON method serializes with Jackson and falls back to a fixed error
 * object.
 */
package com.raltafen.clm.pse.builder.impl;

import com.raltafen.clm.pse.builder.PSEResponseBuilder;
import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.factory.impl.PSEObjectFactory;
import com.raltafen.clm.pse.model.Beneficiaire;
import com.raltafen.clm.pse.model.Couverture;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.model.result.PSEBeneficiariesListResult;
import com.raltafen.clm.pse.model.result.PSEResult;
import com.raltafen.clm.pse.model.result.PSERetrievePsListOfPseResult;
import com.raltafen.clm.pse.model.result.PSESearchBeneficiaryResult;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cnamts.protocolesoinselectroniques.InitialiserResponse;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;
import fr.cnamts.protocolesoinselectroniques.TransmettreResponse;

import ir.expolps_infobenef.ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF;
import ir.expolps_listeinfobenef.ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

import siram.pse.ProtocoleDeSoinsSEREPLISTE;

/**
 * Classe de creation des reponse des appels  via SOAP (Jaxb)
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PSEResponseBuilderImpl implements PSEResponseBuilder {

	// Shared by every builder method to convert PSE entries and service reports; it is not
	// replaced after construction.
	private PSEObjectFactory pseObjectFactory;
	
	public PSEResponseBuilderImpl() {
		pseObjectFactory = new PSEObjectFactory();
	}

	@Override
	public PSEBeneficiariesListResult createBeneficiariesListResult(ExpoLpsTranspListeInfoBenefEXPOLPSTRANSPLISTEINFOBENEF response) {
		PSEBeneficiariesListResult result = new PSEBeneficiariesListResult();
		// The response must not be null. A MESSAGE takes priority over any beneficiary entries,
		// and the report's code and label are returned on the list result.
		if(response.getMESSAGE() != null) {
			BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(response.getMESSAGE()), result);
			return result;
		}

		List<Beneficiaire> beneficiaires = new ArrayList<>();
		// Only first name, birth date and birth rank are carried over; an empty beneficiary list
		// gives an empty, non-null list on the result.
		response.getBENEFICIAIRE().forEach( beneficiaire -> {
			Beneficiaire newBeneficiaire = new Beneficiaire();
			newBeneficiaire.setPrenom(beneficiaire.getPrenom());
			newBeneficiaire.setDateNaissance(beneficiaire.getDateNai());
			newBeneficiaire.setRang(beneficiaire.getRangNai());
			beneficiaires.add(newBeneficiaire);
		});

		result.setBeneficiaires(beneficiaires);
		return result;
	}

	@Override
	public PSESearchBeneficiaryResult createSearchBeneficiaryResult(ExpoLpsTranspInfoBenefEXPOLPSTRANSPINFOBENEF response) {
		PSESearchBeneficiaryResult result = new PSESearchBeneficiaryResult();
		if(response.getMESSAGE() != null) {
			BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(response.getMESSAGE()), result);
			return result;
		}

		// Beneficiary creation
        if(response.getBENEFICIAIRE() != null) {
            result.setBeneficiaire(new Beneficiaire());
			// Copies every property whose name and type match between the JAXB beneficiary and
			// Beneficiaire; fields named differently stay unset.
			BeanUtils.copyProperties(response.getBENEFICIAIRE(), result.getBeneficiaire());
        }

        // Coverage creation
        if(response.getCOUVERTURE() != null) {
            // The three coverage fields are renamed: organisme becomes caisse, entiteGestion
            // becomes centre and grandRegime becomes regime.
            result.setCouverture(new Couverture());
			result.getCouverture().setCaisse(response.getCOUVERTURE().getOrganisme());
			result.getCouverture().setCentre(response.getCOUVERTURE().getEntiteGestion());
			result.getCouverture().setRegime(response.getCOUVERTURE().getGrandRegime());
        }

	    return result;
	}

	@Override
	public PSEResult createInitPseResult(InitialiserResponse response) {
		PSEResult result = new PSEResult();
		// The response argument must be non-null; a null inner response yields an empty PSEResult.
		// A returned PSE takes priority over the report, and only the first report entry is used,
		// so with two reports the second is dropped.
		if(response.getResponse() != null) {
			if(response.getResponse().getPSE() != null) {
				result.setPse(pseObjectFactory.createResponsePse(response.getResponse().getPSE()));
			} else if (CollectionUtils.isNotEmpty(response.getResponse().getCompteRendu())) {
				BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(response.getResponse().getCompteRendu().get(0)), result);
			}
		}
		return result;
	}

	@Override
	public PSEResult createInitPseResult(TransmettreResponse response) {
		// Same branching as the initialisation overload: PSE first, else the first report entry,
		// else an empty result.
		PSEResult result = new PSEResult();
		if(response.getResponse() != null) {
			if(response.getResponse().getPSE() != null) {
				result.setPse(pseObjectFactory.createResponsePse(response.getResponse().getPSE()));
			} else if (CollectionUtils.isNotEmpty(response.getResponse().getCompteRendu())) {
				BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(response.getResponse().getCompteRendu().get(0)), result);
			}
		}
		return result;
	}

	@Override
	public PSERetrievePsListOfPseResult createRetrievePsListOfPseResult(ListerPseParPsLPSResponse response) {
		PSERetrievePsListOfPseResult result = new PSERetrievePsListOfPseResult();
		// Starts as an empty list so that a null response, or one with neither PSE entries nor a
		// report, returns an empty list rather than null.
		result.setListePSE(new ArrayList<>());
		if(response != null && response.getResponse() != null) {
			List<ProtocoleDeSoinsSEREPLISTE> pseList = response.getResponse().getPSE();
			if(CollectionUtils.isNotEmpty(pseList)) {
                result.setListePSE(new ArrayList<>());
				for (ProtocoleDeSoinsSEREPLISTE protocoleDeSoinsSEREPLISTE : pseList) {
					result.getListePSE().add(pseObjectFactory.createResponsePse(protocoleDeSoinsSEREPLISTE));
				}
			} else if (CollectionUtils.isNotEmpty(response.getResponse().getCompteRendu())) {
				// A report clears the list to null, letting callers tell a service error (null
				// list plus error fields) from a search with no match (empty list).
				result.setListePSE(null);
				ErrorResult errorResult = pseObjectFactory.createResponseCompteRendu(response.getResponse().getCompteRendu().get(0));
				BeanUtils.copyProperties(errorResult,result);
			}
		}
		return result;
	}

	@Override
	public PSEResult createRetrieveAPseResult(RestituerDonneesResponse response) {
		PSEResult result = new PSEResult();
		// A null response or inner response gives an empty PSEResult with neither PSE nor error.
		if(response != null && response.getResponse() != null) {
			// PSE complete : patient et redacteur renseignes
			if(response.getResponse().getPSE() != null && response.getResponse().getPSE().getPatient() != null && response.getResponse().getPSE().getRedacteur() != null) {
				// The complete conversion is used only when both patient and redacteur are
				// present; a PSE missing either falls through to the error branches.
				result.setPse(pseObjectFactory.createResponsePseComplet(response.getResponse().getPSE()));
			} else {
				// si compte rendu : cas d'erreurs
				if(response.getResponse().getCompteRendu() != null) {
                    // Here the report is a single object, not a list as in the other responses.
                    BeanUtils.copyProperties(pseObjectFactory.createResponseCompteRendu(response.getResponse().getCompteRendu()), result);
                } else {
					// With neither a complete PSE nor a report, the result still carries an error:
					// the code and message of PSE_CLIENT_046.
					PSEException exception = new PSEException("PSE_CLIENT_046");
					result.setErreurMessage(exception.getMessage());
					result.setErreurCode(exception.getErrorCode());
				}
			}
		}
		return result;
	}

	@Override
	public String createJsonResult(Object result) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(result);
		} catch (JsonProcessingException e) {
			PSEException pseException = new PSEException("PSE_CLIENT_089");
			// The fallback is a hand-built JSON object with a single erreurMessage field holding
			// the message of PSE_CLIENT_089, so callers still receive JSON.
			return StringUtils.join(new String[] {"{ \"erreurMessage\":\"", pseException.getMessage(), "\" }"}, "");
		}
	}

}
