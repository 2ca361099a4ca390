/*
 * Base for the managers that call the CNAM web services. It creates the validator and the request
 * and response builders that subclasses use. It also offers steps they chain around each call:
 * copying LPS keys, deriving BAM context keys from contract and beneficiary keys, adding the CPS
 * holder's names, configuring TLS with timeouts and a server certificate check, and running the
 * inherited CPS/TLS check. When a call fails, handleException turns the exception into an
 * ErrorResult with a code, a message and an optional detail.
 */
package com.raltafen.clm.pse.manager;

import com.raltafen.clm.cnam.core.CNAMContext;
import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.CNAMCoreException;
import com.raltafen.clm.cnam.core.CNAMException;
import com.raltafen.clm.cnam.core.CPSListenerAndTLSManager;
import com.raltafen.clm.cnam.core.impl.AbstractCNAMService;
import com.raltafen.clm.cnam.core.impl.TLSActions;
import com.raltafen.clm.cryptolib.model.CPSCard;
import com.raltafen.clm.pse.builder.PSERequestBuilder;
import com.raltafen.clm.pse.builder.PSEResponseBuilder;
import com.raltafen.clm.pse.builder.impl.PSERequestBuilderImpl;
import com.raltafen.clm.pse.builder.impl.PSEResponseBuilderImpl;
import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.validation.PSERequestValidator;
import com.raltafen.clm.pse.validation.impl.PSERequestValidatorImpl;
import com.raltafen.clm.security.CLMSecurityException;
import com.raltafen.clm.security.CertificateChecker;

import java.net.SocketTimeoutException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Classe abstraite hérité par les classes qui font des appels aux WS
 */
@SuppressWarnings("javadoc")
public abstract class PSEAbstractManager extends AbstractCNAMService {

    private static final Logger LOGGER = LogManager.getLogger(PSEAbstractManager.class);
    /**
     * Generic error code used by every handleException branch except the timeout one.
     */
    private static final String PSE_CLIENT_001 = "PSE_CLIENT_001";

    protected PSERequestValidator validator;
    protected PSERequestBuilder requestBuilder;
    protected PSEResponseBuilder responseBuilder;

    /**
     * Constructeur
     */
    protected PSEAbstractManager() {
        // Each manager gets its own instances; subclasses use them for validation, request
        // building and result mapping.
        validator = new PSERequestValidatorImpl();
        requestBuilder = new PSERequestBuilderImpl();
        responseBuilder = new PSEResponseBuilderImpl();
    }

    /**
     * Recopie des parametres LPS sous les noms de cles utilises par le contexte LPS.
     * Indispensable pour la construction des requetes LPS
     * 
     * @param parameters contexte
     */
    protected void completeContexteLps(Map<String, String> parameters) {
        // Each line copies a lowercase-key value to its uppercase-key twin and leaves the source
        // in place; for example contexteLPS.lps.id=A adds contexteLPS.LPS.id=A, and an absent
        // source puts null.
        parameters.put("contexteLPS.LPS.version", parameters.get("contexteLPS.lps.version"));
        parameters.put("contexteLPS.LPS.IDAM.value", parameters.get("contexteLPS.lps.idam.value"));
        parameters.put("contexteLPS.LPS.id", parameters.get("contexteLPS.lps.id"));
        parameters.put("contexteLPS.LPS.nom", parameters.get("contexteLPS.lps.nom"));
        parameters.put("contexteLPS.LPS.instance", parameters.get("contexteLPS.lps.instance"));
        parameters.put("contexteLPS.LPS.versionCommerciale", parameters.get("contexteLPS.lps.versionCommerciale"));
    }

    /**
     * Ajout au context BAM des parametres necessaires en fonction de la requete
     * 
     * @param parameters contexte
     * @param assure boolean indiquant si il faut ajouter les informations de l'assure
     * @param beneficiaire boolean indiquant si il faut ajouter la date de naissance et le rang du beneficiaire
     * @param beneficiaireNIR boolean indiquant si il faut ajouter les informations de NIR du beneficiaire
     */
    protected void completeContexteBam(Map<String, String> parameters, Boolean assure, Boolean beneficiaire, Boolean beneficiaireNIR) {
        // The flags are Boolean objects, so passing null for any of them throws
        // NullPointerException on unboxing.
        if (assure) {
            // The insured number and key come from the AMO contract matricule entries.
            parameters.put("contexteBAM.COUVERTURE.ASSURE.id.num", parameters.get("contratAMO.matriculeAssure.value"));
            parameters.put("contexteBAM.COUVERTURE.ASSURE.id.cle", parameters.get("contratAMO.matriculeAssure.cle"));
        }
        if (beneficiaire) {
            parameters.put("contexteBAM.COUVERTURE.BENEFICIAIRE.dateNai", parameters.get("beneficiaire.identite.dateNaissance.value"));
            // The rank is read from the key nested under dateNaissance.
            parameters.put("contexteBAM.COUVERTURE.BENEFICIAIRE.rang", parameters.get("beneficiaire.identite.dateNaissance.rang"));
        }
        if (beneficiaireNIR) {
            parameters.put("contexteBAM.COUVERTURE.BENEFICIAIRE.nir.num", parameters.get("beneficiaire.identite.NIRcertifie.value"));
        }
    }

    /**
     * Definition des noms et prenoms du porteur de la carte CPS pour la signature
     * 
     * @param parameters le contexte d'execution de la requete
     * @throws PSEException si aucune carte CPS n'est presente dans le contexte
     */
    protected void completeParametersWithCPSNames(Map<String, String> parameters) throws PSEException {
        // The card comes from the current context's CPS session; without one, nothing is added and
        // PSE_CLIENT_092 is thrown.
        CPSCard cpsCard = CNAMContextHolder.currentContext().getCpsSessionInfo();
        if (cpsCard == null) {
            throw new PSEException("PSE_CLIENT_092");
        }

        parameters.put("porteur.nomPatronymique", cpsCard.getInfosPS().getNomPatronym());
        parameters.put("porteur.prenomUsuel", cpsCard.getInfosPS().getPrenomUsuel());
    }

    /**
     * Initialisation avec certificats SSL
     *
     * @throws CNAMException
     */
    protected void initSSL(CPSListenerAndTLSManager cpsListenerAndTLSManager, BindingProvider provider, CNAMContext cnamContext) throws CNAMException {
        final Map<String, String> contextParameters = cnamContext.getParameters();
        final SSLContext sslContext = cpsListenerAndTLSManager.createSSLContext(null, cnamContext);
        // Read and connect timeouts default to 15000 and 1000 when their keys are absent;
        // Long.parseLong throws NumberFormatException on a non-numeric value, before setTLS runs.
        String timeout = cnamContext.getParameters().getOrDefault("cnam.timeout.value", "15000");
        String connectTimeout = cnamContext.getParameters().getOrDefault("cnam.connect.timeout.value", "1000");
        // setTLS takes the connect timeout before the read timeout.
        cpsListenerAndTLSManager.setTLS(provider, sslContext, Long.parseLong(connectTimeout), Long.parseLong(timeout));
        // The server certificate is checked against the truststore named in the context
        // parameters, using the same SSLContext passed to setTLS, at the pse.client.prefixUrl
        // address.
        final CertificateChecker certificateChecker = new CertificateChecker(contextParameters.get("javax.net.ssl.trustStore"), contextParameters.get("javax.net.ssl.trustStorePassword"));
        try {
            certificateChecker.checkServerCertificate(sslContext, contextParameters.get("pse.client.prefixUrl"));
        } catch (CLMSecurityException e) {
            LOGGER.error("Failed to validate certificate", e);
            throw new WebServiceException("Failed to validate certificate", e);
        }
    }

    /**
     * Vérification du certificat du PS dans la CPS et de l'atteinte du WS avec les valeurs du parametrage
     *
     * @param checkVitale un boolean indiquant si la carte vitale doit etre controlle
     * @param cnamContext Contexte d'execution
     * @throws CNAMException
     */
    protected void checkCPSTLS(CPSListenerAndTLSManager cpsListenerAndTLSManager, boolean checkVitale, CNAMContext cnamContext) throws CNAMException {
        // Delegates to the inherited check with the PSE_INITIALISER_PSE action, whichever
        // operation calls it; checkVitale is passed through.
        check(cnamContext, checkVitale, TLSActions.PSE_INITIALISER_PSE);
    }

    /**
     * Branch order matters: SOAPFaultException is itself a WebServiceException, so it must be
     * tested first to get its fault-specific mapping. Each branch sets a code and a message field
     * on a new result.
     */
    protected ErrorResult handleException(Exception e) {
        ErrorResult result = new ErrorResult();
        if (e instanceof SOAPFaultException) {
            LOGGER.error(e.getMessage());
            String errorCode = null;
            String detailCode = null;
            String detailLabel = null;
            // With a CXF SoapFault cause, the fault subcode's local name becomes the error code.
            // The detail's first child supplies the detail code from its code attribute and the
            // label from its text.
            if (e.getCause() instanceof SoapFault) {
                SoapFault soapFault = (SoapFault) e.getCause();
                if (soapFault.getSubCode() != null) {
                    errorCode = soapFault.getSubCode().getLocalPart();
                }
                if (soapFault.getDetail() != null) {
                    // If the detail lacks a first child or a code attribute, the resulting
                    // exception is swallowed and only the subcode is kept.
                    try {
                        Element detail = soapFault.getDetail();
                        detailCode = detail.getFirstChild().getAttributes().getNamedItem("code").getNodeValue();
                        detailLabel = detail.getFirstChild().getTextContent();
                        LOGGER.error(errorCode + " - " + detailCode + " - " + detailLabel);
                    } catch (Exception ee) {
                        // detail au format inattendu : ignore
                    }
                }
            } else {
                if (e.getCause() != null) {
                    detailLabel = e.getCause().getMessage();
                }
            }
            // Without a subcode, the fault falls back to PSE_CLIENT_001 and any detail gathered is
            // dropped; the exception message is still reported.
            if (StringUtils.isBlank(errorCode)) {
                errorCode = PSE_CLIENT_001;
                detailCode = null;
                detailLabel = null;
            }
            result.setErreurCode(errorCode);
            result.setErreurMessage(e.getMessage());
            result.setErreurDetailCode(detailCode);
            result.setErreurDetailLabel(detailLabel);
        } else if (e instanceof WebServiceException) {
            String cause = e.getMessage();
            // The deepest cause's message replaces the wrapper's when one is found.
            Throwable rootCause = ExceptionUtils.getRootCause(e);
            if (rootCause != null) {
                cause = rootCause.getMessage();
            }
            LOGGER.error(e.getMessage(), e);

            // A timeout is recognized only two levels down, when the cause's cause is a
            // SocketTimeoutException. It is reported as CNAM_CORE_TIMEOUT carrying the configured
            // read timeout, which defaults to 15000 as in initSSL, with no detail code.
            if (e.getCause() != null && e.getCause().getCause() instanceof SocketTimeoutException) {
                String timeout = CNAMContextHolder.currentContext().getParameters().getOrDefault("cnam.timeout.value", "15000");
                CNAMException cnamException = new CNAMCoreException("CNAM_CORE_TIMEOUT", new String[]{timeout});
                result.setErreurMessage(cnamException.getMessage());
                result.setErreurCode(cnamException.getErrorCode());
            } else {
                result.setErreurCode(PSE_CLIENT_001);
                result.setErreurMessage(PSEException.getError(PSE_CLIENT_001, cause));
                // The detail code is whatever error code the current context holds at this point.
                result.setErreurDetailCode(CNAMContextHolder.currentContext().getErrorCode());
            }
        } else if (e instanceof CNAMException) {
            // CNAMException messages are passed through unchanged, with no detail code.
            LOGGER.error(e.getMessage(), e);
            result.setErreurCode(PSE_CLIENT_001);
            result.setErreurMessage(e.getMessage());
        } else {
            // Any other exception gets PSE_CLIENT_001 with a message built from its own message,
            // and the context's error code as detail.
            LOGGER.error(e.getMessage(), e);
            result.setErreurCode(PSE_CLIENT_001);
            result.setErreurMessage(PSEException.getError(PSE_CLIENT_001, e.getMessage()));
            result.setErreurDetailCode(CNAMContextHolder.currentContext().getErrorCode());
        }
        return result;
    }
}
